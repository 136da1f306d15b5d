/*
 * Accepts redirected TCP connections on a local server socket and joins each one to a new
 * protected connection to its real destination. The accept loop runs on the daemon thread that
 * start() launches. For each accepted socket it looks up the session filed in TcpSessionRegistry
 * under the peer's port, connects outward, and hands the pair to two copy threads, one for each
 * direction. The sockets set is shared with those threads, and stop() closes the server socket and
 * every tracked socket, which ends the blocked accept and reads.
 */
package com.calvozo.gogonetpas.core.vpn.proxy.tunnel;

import com.calvozo.gogonetpas.core.vpn.LocalVpnService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Local direct TCP tunnel. Black-listed connections are turned back into the tun addressed to this
 * server socket and arrive from (real destination, app port). The session of that app port gives
 * the real destination, which is reached over a protected socket (outside the VPN), and bytes are
 * copied both ways.
 */
public class TcpTunnelManager implements Runnable {
    /**
     * Holds the bound port as a signed short, so a port above 32767 comes out negative: 40000
     * reads as -25536. Mask it with 0xFFFF to get the port back.
     */
    public static short port;
    private ServerSocket server;
    private volatile boolean running;
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();

    public TcpTunnelManager(int port) throws IOException {
        server = new ServerSocket();
        server.bind(new InetSocketAddress(port));
        // The port is read back from the socket because binding port 0 gets an ephemeral port
        // chosen by the system.
        TcpTunnelManager.port = (short) server.getLocalPort();
    }

    public void start() {
        running = true;
        Thread thread = new Thread(this, "TcpTunnelManager");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (Socket socket : sockets) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        sockets.clear();
    }

    @Override
    public void run() {
        while (running) {
            try {
                Socket local = server.accept();
                // local.getPort() is the peer's port, which arrives as the app's source port and
                // so serves as the registry key. An accepted socket with no session is closed and
                // dropped.
                TcpSession session = TcpSessionRegistry.getSession(local.getPort());
                if (session == null) {
                    local.close();
                    continue;
                }
                Socket remote = new Socket();
                LocalVpnService.instance.protect(remote);
                // The connect runs on the accept thread, so the next accept waits for it, for up
                // to the 10000 ms timeout.
                remote.connect(new InetSocketAddress(UdpTunnelManager.address(session.remoteIp), session.remotePort), 10000);
                sockets.add(local);
                sockets.add(remote);
                copy(local, remote);
                copy(remote, local);
            } catch (IOException e) {
                if (running) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void copy(final Socket from, final Socket to) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    // End of input from one side half-closes the other side's output, so the peer
                    // sees EOF while the opposite direction keeps copying.
                    to.shutdownOutput();
                } catch (IOException ignored) {
                } finally {
                    sockets.remove(from);
                }
            }
        }, "TcpTunnelManager-copy");
        thread.setDaemon(true);
        thread.start();
    }
}
