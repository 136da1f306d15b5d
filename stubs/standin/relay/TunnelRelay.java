package standin.relay;

import com.calvozo.gogonetpas.core.vpn.packet.PacketHeader;
import com.calvozo.gogonetpas.core.vpn.tcpip.IcmpHeader;
import com.calvozo.gogonetpas.core.vpn.tcpip.IpHeader;
import com.calvozo.gogonetpas.core.vpn.tcpip.UdpHeader;
import com.calvozo.gogonetpas.core.vpn.util.ByteUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the tunnel relay and echo server at the entrance addresses the API server hands out
 * (127.0.0.1 and the ports given here). It speaks the app's frame format through the project's own
 * PacketHeader:
 * <ul>
 * <li>probe frames (version bit 0x80) are sent back byte for byte, on UDP and on TCP;</li>
 * <li>data frames are decoded; their IPv4 body is handled as the far end would: an ICMP echo
 * request is answered here, a UDP datagram to a loopback address is forwarded to that address and
 * port and each answer comes back; other traffic (TCP, UDP to other hosts) is dropped;</li>
 * <li>each reply is an IPv4 packet addressed from the remote end to the sender's tun address, framed
 * with a fresh sequence number, on the same UDP peer or TCP connection the request came on.</li>
 * </ul>
 * Copies of one frame (same sequence) are handled once.
 */
public class TunnelRelay {
    private final List<DatagramSocket> udpSockets = new ArrayList<>();
    private final List<ServerSocket> tcpSockets = new ArrayList<>();
    private final List<Socket> connections = new ArrayList<>();
    private final Map<String, DatagramSocket> udpSessions = new ConcurrentHashMap<>();
    private final LinkedHashSet<Long> recentSequences = new LinkedHashSet<>();
    private final AtomicInteger sequence = new AtomicInteger(1);
    private volatile boolean running;
    /** Counters the tests and the start command read: frames seen per kind. */
    public final AtomicInteger echoFrames = new AtomicInteger();
    public final AtomicInteger dataFrames = new AtomicInteger();
    /** Tunnel type byte (12 game, 2 movies, +0x20 secondary) of the last data frame per destination. */
    public final Map<String, Integer> tunnelTypes = new ConcurrentHashMap<>();

    /** Where a reply frame goes: back to a UDP peer or onto a TCP connection. */
    private interface ReplyPath {
        void send(byte[] frame, int length) throws IOException;
    }

    /**
     * Listens on 127.0.0.1 at each port (0 picks a free one; see udpPort/tcpPort).
     */
    public TunnelRelay(int[] udpPorts, int[] tcpPorts) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        for (int port : udpPorts) {
            udpSockets.add(new DatagramSocket(new InetSocketAddress(loopback, port)));
        }
        for (int port : tcpPorts) {
            ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(loopback, port));
            tcpSockets.add(server);
        }
    }

    public int udpPort(int index) {
        return udpSockets.get(index).getLocalPort();
    }

    public int tcpPort(int index) {
        return tcpSockets.get(index).getLocalPort();
    }

    public void start() {
        running = true;
        for (final DatagramSocket socket : udpSockets) {
            daemon("relay-udp-" + socket.getLocalPort(), () -> serveUdp(socket));
        }
        for (final ServerSocket server : tcpSockets) {
            daemon("relay-tcp-" + server.getLocalPort(), () -> acceptTcp(server));
        }
    }

    public void stop() {
        running = false;
        for (DatagramSocket socket : udpSockets) {
            socket.close();
        }
        for (ServerSocket server : tcpSockets) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
        }
        synchronized (connections) {
            for (Socket socket : connections) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
        for (DatagramSocket socket : udpSessions.values()) {
            socket.close();
        }
    }

    private static void daemon(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void serveUdp(final DatagramSocket socket) {
        byte[] buffer = new byte[20000];
        while (running) {
            final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                return;
            }
            final SocketAddress peer = packet.getSocketAddress();
            handleFrame(Arrays.copyOf(buffer, packet.getLength()), packet.getLength(),
                    (frame, length) -> socket.send(new DatagramPacket(frame, length, peer)));
        }
    }

    private void acceptTcp(ServerSocket server) {
        while (running) {
            final Socket socket;
            try {
                socket = server.accept();
                socket.setTcpNoDelay(true);
            } catch (IOException e) {
                return;
            }
            synchronized (connections) {
                connections.add(socket);
            }
            daemon("relay-conn-" + socket.getPort(), () -> serveTcp(socket));
        }
    }

    private void serveTcp(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            final OutputStream out = socket.getOutputStream();
            ReplyPath path = (frame, length) -> {
                synchronized (out) {
                    out.write(frame, 0, length);
                    out.flush();
                }
            };
            byte[] head = new byte[PacketHeader.headerSize];
            while (running) {
                in.readFully(head);
                byte[] plain = head.clone();
                PacketHeader header = new PacketHeader(plain);
                header.unmaskHeader();
                int length = header.getLength();
                if (length < PacketHeader.headerSize || length > 10000) {
                    break;
                }
                byte[] frame = Arrays.copyOf(head, length);
                in.readFully(frame, PacketHeader.headerSize, length - PacketHeader.headerSize);
                handleFrame(frame, length, path);
            }
        } catch (IOException ignored) {
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * frame holds one encoded frame as received; it is decoded here.
     */
    private void handleFrame(byte[] frame, int length, ReplyPath path) {
        try {
            byte[] raw = Arrays.copyOf(frame, length);
            PacketHeader header = new PacketHeader(frame, length);
            header.prepareBody();
            if ((header.getVersion() & 0x80) != 0) {
                echoFrames.incrementAndGet();
                path.send(raw, length);
                return;
            }
            if (header.getLength() != length || length < PacketHeader.headerSize + 20) {
                return;
            }
            synchronized (recentSequences) {
                long key = (header.getSequence() << 16) ^ ((frame[6] & 0xFFL) << 8) ^ length;
                if (!recentSequences.add(key)) {
                    return;
                }
                if (recentSequences.size() > 4096) {
                    recentSequences.remove(recentSequences.iterator().next());
                }
            }
            dataFrames.incrementAndGet();
            IpHeader ip = new IpHeader(frame, PacketHeader.headerSize);
            tunnelTypes.put(ByteUtils.ipToString(ip.getDestinationIp()), frame[6] & 0xFF);
            if (ip.getProtocol() == 1) {
                answerIcmp(frame, ip, path);
            } else if (ip.getProtocol() == 17) {
                forwardUdp(frame, ip, path);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void answerIcmp(byte[] frame, IpHeader ip, ReplyPath path) throws IOException {
        int at = PacketHeader.headerSize + ip.getHeaderLength();
        if (frame[at] != 8) {
            return;
        }
        byte[] reply = new byte[PacketHeader.headerSize + ip.getTotalLength()];
        System.arraycopy(frame, PacketHeader.headerSize, reply, PacketHeader.headerSize, ip.getTotalLength());
        IpHeader replyIp = new IpHeader(reply, PacketHeader.headerSize);
        replyIp.setSourceIp(ip.getDestinationIp());
        replyIp.setDestinationIp(ip.getSourceIp());
        reply[at] = 0;
        ByteUtils.swapIcmpAddresses(replyIp, new IcmpHeader(reply, at));
        sendReply(reply, frame[6], path);
    }

    private void forwardUdp(byte[] frame, IpHeader ip, final ReplyPath path) throws IOException {
        final int at = PacketHeader.headerSize + ip.getHeaderLength();
        UdpHeader udp = new UdpHeader(frame, at);
        InetAddress destination = InetAddress.getByAddress(Arrays.copyOfRange(frame, PacketHeader.headerSize + 16, PacketHeader.headerSize + 20));
        if (!destination.isLoopbackAddress()) {
            return;
        }
        final int remoteIp = ip.getDestinationIp();
        final int localIp = ip.getSourceIp();
        final short remotePort = udp.getDestinationPort();
        final short localPort = udp.getSourcePort();
        final byte tunnelType = frame[6];
        String key = localIp + ":" + localPort + ">" + remoteIp + ":" + remotePort;
        DatagramSocket socket = udpSessions.get(key);
        if (socket == null || socket.isClosed()) {
            final DatagramSocket session = new DatagramSocket();
            session.connect(destination, remotePort & 0xFFFF);
            udpSessions.put(key, session);
            socket = session;
            daemon("relay-session-" + session.getLocalPort(), () -> {
                byte[] buffer = new byte[10000];
                while (running && !session.isClosed()) {
                    DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                    try {
                        session.receive(answer);
                        int size = answer.getLength();
                        byte[] reply = new byte[PacketHeader.headerSize + 28 + size];
                        reply[PacketHeader.headerSize] = 0x45;
                        ByteUtils.writeShort(reply, PacketHeader.headerSize + 2, (short) (28 + size));
                        reply[PacketHeader.headerSize + 8] = 64;
                        reply[PacketHeader.headerSize + 9] = 17;
                        IpHeader replyIp = new IpHeader(reply, PacketHeader.headerSize);
                        replyIp.setSourceIp(remoteIp);
                        replyIp.setDestinationIp(localIp);
                        UdpHeader replyUdp = new UdpHeader(reply, PacketHeader.headerSize + 20);
                        replyUdp.setSourcePort(remotePort);
                        replyUdp.setDestinationPort(localPort);
                        ByteUtils.writeShort(reply, PacketHeader.headerSize + 24, (short) (8 + size));
                        System.arraycopy(buffer, 0, reply, PacketHeader.headerSize + 28, size);
                        ByteUtils.computeUdpChecksum(replyIp, replyUdp);
                        sendReply(reply, tunnelType, path);
                    } catch (IOException e) {
                        return;
                    }
                }
            });
        }
        int payload = ip.getDataLength() - 8;
        socket.send(new DatagramPacket(frame, at + 8, payload));
    }

    /**
     * reply holds the IPv4 packet after a 32-byte header slot; the header is written, the frame
     * encoded and sent.
     */
    private void sendReply(byte[] reply, byte tunnelType, ReplyPath path) throws IOException {
        PacketHeader header = new PacketHeader(reply, reply.length);
        header.setVersion((byte) 0);
        header.setFlags(tunnelType);
        header.setSequence(sequence.getAndIncrement());
        header.setMaskKey((byte) 0x33);
        header.nextPacket();
        path.send(reply, reply.length);
    }

    /**
     * Runs the relay until killed: {@code TunnelRelay udpPort[,udpPort...] tcpPort[,tcpPort...]}.
     */
    public static void main(String[] args) throws Exception {
        TunnelRelay relay = new TunnelRelay(ports(args[0]), ports(args[1]));
        relay.start();
        System.out.println("relay on 127.0.0.1 udp " + args[0] + " tcp " + args[1]);
        Thread.currentThread().join();
    }

    private static int[] ports(String list) {
        String[] parts = list.split(",");
        int[] ports = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            ports[i] = Integer.parseInt(parts[i].trim());
        }
        return ports;
    }
}
