/*
 * Relays redirected UDP datagrams between apps and their real destinations through one local
 * socket and one protected outbound socket per app port. The receive loop on the start() thread
 * maps each datagram's source port to a UdpSession, keeps an outbound socket in the outbound map
 * under that port, and sends the payload through it. A separate thread per outbound socket carries
 * answers back to the app's address. stop() closes the local socket and all outbound sockets,
 * which ends the blocked receives on both kinds of thread.
 */
package com.calvozo.gogonetpas.core.vpn.proxy.tunnel;

import com.calvozo.gogonetpas.core.vpn.LocalVpnService;
import com.calvozo.gogonetpas.core.vpn.util.ByteUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Local direct UDP tunnel. Black-listed datagrams are turned back into the tun addressed to this
 * socket; each arrives from (real destination, app port). The session of that app port gives the
 * real destination, which gets the payload from a protected socket (outside the VPN); its answers
 * go back from this socket to the app port, re-enter the tun and are rewritten there to come from
 * the real destination.
 */
public class UdpTunnelManager implements Runnable {
    /**
     * This is an instance field, unlike the TCP manager's static port. It holds the bound port in
     * the same signed-short form.
     */
    public short port;
    private DatagramSocket socket;
    private volatile boolean running;
    private final Map<Integer, DatagramSocket> outbound = new ConcurrentHashMap<>();

    public UdpTunnelManager(int port) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(port));
        this.port = (short) socket.getLocalPort();
    }

    public void start() {
        running = true;
        Thread thread = new Thread(this, "UdpTunnelManager");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        running = false;
        socket.close();
        for (DatagramSocket remote : outbound.values()) {
            remote.close();
        }
        outbound.clear();
    }

    @Override
    public void run() {
        // One buffer serves every received datagram, because each payload is sent before the next
        // receive overwrites it. The answer threads keep buffers of their own.
        byte[] buffer = new byte[65535];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                final SocketAddress appAddress = packet.getSocketAddress();
                int appPort = packet.getPort();
                UdpSession session = UdpSessionRegistry.getSession(appPort);
                if (session == null) {
                    continue;
                }
                DatagramSocket remote = outbound.get(appPort);
                if (remote == null || remote.isClosed() || !remote.getInetAddress().equals(address(session.remoteIp)) || remote.getPort() != session.remotePort) {
                    if (remote != null) {
                        remote.close();
                    }
                    remote = new DatagramSocket();
                    LocalVpnService.instance.protect(remote);
                    remote.connect(address(session.remoteIp), session.remotePort);
                    outbound.put(appPort, remote);
                    relayAnswers(remote, appAddress);
                }
                // The packet carries no address, so the connected socket sends it to its connected
                // destination.
                remote.send(new DatagramPacket(buffer, packet.getLength()));
            } catch (IOException e) {
                if (running) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void relayAnswers(final DatagramSocket remote, final SocketAddress appAddress) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[65535];
                while (running && !remote.isClosed()) {
                    DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                    try {
                        remote.receive(answer);
                        // Sent from the local tunnel socket to the app address that was captured
                        // when this thread started.
                        socket.send(new DatagramPacket(buffer, answer.getLength(), appAddress));
                    } catch (IOException e) {
                        // Any error, including the one raised when the socket is closed, ends this
                        // thread.
                        return;
                    }
                }
            }
        }, "UdpTunnelManager-answers");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Builds the address from its dotted text, and a literal address needs no name lookup.
     * TcpTunnelManager uses it too.
     */
    static InetAddress address(int ip) throws IOException {
        return InetAddress.getByName(ByteUtils.ipToString(ip));
    }
}
