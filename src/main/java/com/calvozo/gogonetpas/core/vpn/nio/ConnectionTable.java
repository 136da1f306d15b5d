/*
 * Maps port numbers to TCP connections in a 65536-slot array and keeps a count of stored entries,
 * with every instance method synchronized. removeUnusedPorts closes the entries whose port can be
 * bound locally again, and closeAll closes every entry.
 */
package com.calvozo.gogonetpas.core.vpn.nio;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

public class ConnectionTable
{
	private TcpConnection[] connections = new TcpConnection[65536];
	private int count = 0;

	public synchronized TcpConnection getConnection(int port)
	{
		return connections[port];
	}

	public synchronized void closeAll()
	{
		for (int i = 0; i < connections.length; i++)
		{
			if (connections[i] != null)
			{
				connections[i].close();
				connections[i] = null;
			}
		}
		count = 0;
	}

	public synchronized int getCount()
	{
		return count;
	}

	public synchronized void setConnection(int port, TcpConnection conn)
	{
		connections[port] = conn;
		if (conn != null)
		{
			count++;
		}
	}

	public synchronized void removeUnusedPorts()
	{
		// Starts at 1 because binding port 0 lets the system pick any free port, so port 0 would
		// always look free.
		for (int i = 1; i < 65536; i++)
		{
			if (connections[i] != null && isPortFree(i))
			{
				connections[i].close();
				connections[i] = null;
				count--;
			}
		}
	}

	/**
	 * True only when a fresh channel can bind the port on all interfaces; the try-with-resources
	 * closes that probe channel at once.
	 */
	public static boolean isPortFree(int port)
	{
		try (SocketChannel _channel = SocketChannel.open())
		{
			_channel.socket()
					.bind(new InetSocketAddress("0.0.0.0",
							port));
			return true;
		}
		catch (IOException e){
			return false;
		}
	}
}
