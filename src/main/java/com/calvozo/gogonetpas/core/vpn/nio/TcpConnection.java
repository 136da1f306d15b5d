/*
 * Wraps a non-blocking TCP socket channel to a fixed address, opened on a chosen network and
 * protected through LocalVpnService. connect opens the channel and offers the tunnel to
 * AbstractTunnel.instances; start then registers it with a selector for connect readiness, with
 * itself as the attachment. send writes raw payload bytes, close shuts the channel at most once,
 * and reset prepares a recycled connection for reuse, which needs the read buffer that connect
 * allocates.
 */
package com.calvozo.gogonetpas.core.vpn.nio;

import android.net.Network;

import com.calvozo.gogonetpas.core.vpn.LocalVpnService;
import com.calvozo.gogonetpas.core.vpn.packet.PacketHeader;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class TcpConnection extends AbstractTunnel
{

	public PacketHeader packet;
	public int packetSize;
	public boolean recycled;
	public SocketChannel channel;
	public ByteBuffer readBuffer = null;

	public TcpConnection(InetSocketAddress address, boolean isGame)
	{
		super(address, true,isGame);
		connected = false;
		stopped = false;
	}

	/**
	 * Loops until every byte from index 0 to payloadLen has been written; I/O errors are printed
	 * and swallowed, so the caller is not told of a failed write.
	 */
	public synchronized void send(byte[] appPacket, int payloadLen)
	{
		try
		{
			final ByteBuffer outputBuffer = ByteBuffer.wrap(
					appPacket,
					0,
					payloadLen);
			while (outputBuffer.hasRemaining())
			{
				channel.write(outputBuffer);
			}
		} catch (NotYetConnectedException e1)
		{
			e1.printStackTrace();
		}  catch (ClosedChannelException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public boolean isReady()
	{
		return !active && connected && !stopped;
	}

	public void close()
	{
		// Returning early on stopped makes repeated calls close the channel only once.
		if (stopped)
		{
			return;
		}
		stopped = true;
		active = false;
		connected = false;

		if (channel != null)
		{
			try
			{
				channel.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void touch()
	{
		System.nanoTime();
	}

	@Override
	public void start(Selector selector)
	{
		if (connected)
			return;
		try
		{
			// Set before registering, so a second start returns at once even when registration
			// throws.
			connected = true;
			channel.register(
					selector,
					SelectionKey.OP_CONNECT,
					this);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void reset()
	{
		this.active = false;
		this.stopped = false;
		System.nanoTime();
		System.nanoTime();
		this.recycled = true;
		this.packetSize = PacketHeader.headerSize;
		// readBuffer is created only in connect, so calling reset before a first connect throws
		// NullPointerException.
		this.readBuffer.clear();
	}

	public void connect(Network currentNetwork)
	{
		System.nanoTime();
		System.nanoTime();
		try
		{
			// Skips when a connect is already in progress, or when the connection has been started
			// and not stopped.
			if (active || !active && !stopped && connected)
			{
				return;
			}
			if (channel != null)
			{
				channel.close();
				channel = null;
			}
			active = true;
			// Initiating asynchronous connection
			channel = SocketChannel.open();
			channel.configureBlocking(false);
			channel.socket()
					.setTcpNoDelay(true);
			currentNetwork.bindSocket(channel.socket());
			channel.connect(address);
			LocalVpnService.instance.protect(channel.socket());
			if (readBuffer == null)
			{
				readBuffer = ByteBuffer.allocate(2000);
				packet = new PacketHeader(new byte[PacketHeader.headerSize]);
			}
			AbstractTunnel.instances.offer(this);
			connected = false;
			stopped = false;
		} catch (IOException e)
		{
			// Cleared so close() does its work even after an earlier close had set stopped.
			stopped = false;
			close();
			e.printStackTrace();
		}
	}

}
