/*
 * Wraps a non-blocking datagram channel connected to one address, bound to a chosen network and
 * protected through LocalVpnService. open must run before start, which registers the channel for
 * reads with this tunnel as the attachment; send writes one datagram per call.
 */
package com.calvozo.gogonetpas.core.vpn.nio;

import android.net.Network;

import com.calvozo.gogonetpas.core.vpn.LocalVpnService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

public class UdpConnection extends AbstractTunnel
{
	private DatagramChannel channel;

	public UdpConnection(InetSocketAddress address, Selector selector, boolean isGame) {
		super(address, false,isGame);
	}

	public void open(Network currentNetwork) throws IOException
	{
		// Closing any earlier channel first lets open be called again without leaving the old
		// socket open.
		if (channel != null)
			channel.close();
		channel = DatagramChannel
				.open();
		channel.configureBlocking(false);
		channel.socket().setReceiveBufferSize(1024 * 1024);
		channel.socket().setSendBufferSize(1024 * 1024);
		currentNetwork.bindSocket(channel.socket());
		// Connecting the datagram channel lets write be used without a target address and limits
		// reads to datagrams from that address.
		channel.connect(address);
		LocalVpnService.instance.protect(channel.socket());
		AbstractTunnel.instances.offer(this);
	}

	public synchronized void send(byte[] appPacket, int payloadLen)
	{
		try
		{
			channel.write(ByteBuffer.wrap(
					appPacket,
					0,
					payloadLen));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void start(Selector selector)
	{
		try
		{
			channel.register(selector,
					SelectionKey.OP_READ,
					this);
			LocalVpnService.instance.protect(channel.socket());
		} catch (IOException e)
		{
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void close()
	{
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

}
