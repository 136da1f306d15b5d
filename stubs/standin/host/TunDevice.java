package standin.host;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.calvozo.gogonetpas.core.vpn.tcpip.IpHeader;
import com.calvozo.gogonetpas.core.vpn.tcpip.UdpHeader;
import com.calvozo.gogonetpas.core.vpn.util.ByteUtils;

/**
 * Stands in for the tun device the kernel gives a VPN app. It is a pair of connected loopback
 * datagram sockets: one read or write is one IP packet on either side, as on a tun. The service
 * gets one end's file descriptor (a ParcelFileDescriptor from ShadowVpnServiceBuilder.establish);
 * tests and the start command use the other end through write and read. It also keeps what the
 * service configured on the builder.
 * <p>
 * Like the kernel, it delivers a UDP datagram the service writes to the tun's own address and to a
 * port that a socket on this machine holds (the service's local direct tunnel) to that socket, sent
 * from 127.0.0.1 and the datagram's source port; answers to it come back into the tun addressed to
 * the datagram's source. Everything else the service writes is for the apps: read returns it.
 */
public class TunDevice {
    private static volatile TunDevice current;
    private static final List<TunDevice> opened = Collections.synchronizedList(new ArrayList<TunDevice>());

    private final DatagramChannel serviceEnd;
    private final DatagramChannel hostEnd;
    private volatile boolean closed;
    private final BlockingQueue<byte[]> forApps = new LinkedBlockingQueue<>();
    private final Map<Integer, DatagramSocket> localSockets = new ConcurrentHashMap<>();
    private final int tunAddress;

    public final List<String> addresses;
    public final List<String> routes;
    public final List<String> dnsServers;
    public final List<String> allowedApps;
    public final List<String> disallowedApps;
    public final String session;
    public final int mtu;

    private TunDevice(ShadowVpnServiceBuilder config) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        serviceEnd = DatagramChannel.open();
        hostEnd = DatagramChannel.open();
        serviceEnd.bind(new InetSocketAddress(loopback, 0));
        hostEnd.bind(new InetSocketAddress(loopback, 0));
        serviceEnd.connect(hostEnd.getLocalAddress());
        hostEnd.connect(serviceEnd.getLocalAddress());
        addresses = new ArrayList<>(config.addresses);
        routes = new ArrayList<>(config.routes);
        dnsServers = new ArrayList<>(config.dnsServers);
        allowedApps = new ArrayList<>(config.allowedApps);
        disallowedApps = new ArrayList<>(config.disallowedApps);
        session = config.session;
        mtu = config.mtu;
        tunAddress = addresses.isEmpty() ? 0 : ByteUtils.ipToInt(addresses.get(0).split("/")[0]);
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readFromService();
            }
        }, "TunDevice-host");
        reader.setDaemon(true);
        reader.start();
    }

    private void readFromService() {
        ByteBuffer buffer = ByteBuffer.allocate(65535);
        while (!closed) {
            buffer.clear();
            try {
                hostEnd.read(buffer);
            } catch (IOException e) {
                return;
            }
            buffer.flip();
            byte[] packet = new byte[buffer.remaining()];
            buffer.get(packet);
            if (packet.length >= 28 && !deliverLocally(packet)) {
                forApps.add(packet);
            }
        }
    }

    /**
     * True when packet is a UDP datagram to the tun's address and a port bound on this machine
     * (other than the ones this device holds for answers); it is then sent there.
     */
    private boolean deliverLocally(byte[] packet) {
        IpHeader ip = new IpHeader(packet, 0);
        if (ip.getProtocol() != 17 || ip.getDestinationIp() != tunAddress) {
            return false;
        }
        UdpHeader udp = new UdpHeader(packet, ip.getHeaderLength());
        final int port = udp.getDestinationPort() & 0xFFFF;
        final int sourcePort = udp.getSourcePort() & 0xFFFF;
        if (localSockets.containsKey(port) || !isBound(port)) {
            return false;
        }
        try {
            DatagramSocket socket = localSockets.get(sourcePort);
            if (socket == null) {
                socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), sourcePort));
                localSockets.put(sourcePort, socket);
                answerInto(socket, ip.getSourceIp(), sourcePort);
            }
            int at = ip.getHeaderLength() + 8;
            socket.send(new DatagramPacket(packet, at, ip.getTotalLength() - at, InetAddress.getByName("127.0.0.1"), port));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    private static boolean isBound(int port) {
        try {
            new DatagramSocket(port).close();
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Answers reaching socket go into the tun from the tun's address and the answering port to
     * peerIp:peerPort, as the kernel routes them.
     */
    private void answerInto(final DatagramSocket socket, final int peerIp, final int peerPort) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = new byte[65535];
                while (!closed) {
                    DatagramPacket answer = new DatagramPacket(data, data.length);
                    try {
                        socket.receive(answer);
                    } catch (IOException e) {
                        return;
                    }
                    int size = answer.getLength();
                    byte[] packet = new byte[28 + size];
                    packet[0] = 0x45;
                    ByteUtils.writeShort(packet, 2, (short) (28 + size));
                    packet[8] = 64;
                    packet[9] = 17;
                    IpHeader ip = new IpHeader(packet, 0);
                    ip.setSourceIp(tunAddress);
                    ip.setDestinationIp(peerIp);
                    UdpHeader udp = new UdpHeader(packet, 20);
                    udp.setSourcePort((short) answer.getPort());
                    udp.setDestinationPort((short) peerPort);
                    ByteUtils.writeShort(packet, 24, (short) (8 + size));
                    System.arraycopy(data, 0, packet, 28, size);
                    ByteUtils.computeUdpChecksum(ip, udp);
                    try {
                        write(packet, packet.length);
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "TunDevice-local-" + peerPort);
        thread.setDaemon(true);
        thread.start();
    }

    static ParcelFileDescriptor open(ShadowVpnServiceBuilder config) throws IOException {
        final TunDevice device = new TunDevice(config);
        final FileDescriptor fd = descriptorOf(device.serviceEnd);
        File file = File.createTempFile("tun", null);
        file.deleteOnExit();
        final ParcelFileDescriptor base = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        ParcelFileDescriptor pfd = new ParcelFileDescriptor(base) {
            @Override
            public FileDescriptor getFileDescriptor() {
                return fd;
            }

            @Override
            public void close() {
                device.closeServiceEnd();
                try {
                    base.close();
                } catch (Throwable ignored) {
                }
            }
        };
        opened.add(device);
        current = device;
        return pfd;
    }

    /**
     * The device the service established last (null before the first establish()).
     */
    public static TunDevice current() {
        return current;
    }

    /**
     * Waits up to timeoutMillis for the service to establish a device newer than previous.
     */
    public static TunDevice awaitNew(TunDevice previous, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            TunDevice device = current;
            if (device != null && device != previous && !device.closed) {
                return device;
            }
            Thread.sleep(20);
        }
        return null;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Writes one IP packet into the tun, as an app's traffic.
     */
    public void write(byte[] packet, int length) throws IOException {
        hostEnd.write(ByteBuffer.wrap(packet, 0, length));
    }

    /**
     * Reads the next IP packet the service wrote into the tun for the apps, or null after
     * timeoutMillis.
     */
    public byte[] read(long timeoutMillis) throws InterruptedException {
        return forApps.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * The service closes its descriptor. A read blocked on it is woken by a one-byte datagram (a
     * closed tun ends a blocked read too; the service reads nothing more once it stops), and this
     * end is closed.
     */
    private void closeServiceEnd() {
        if (closed) {
            return;
        }
        closed = true;
        try {
            hostEnd.write(ByteBuffer.allocate(1));
        } catch (IOException ignored) {
        }
        // The service end's descriptor is the service's: its streams close it.
        try {
            Thread.sleep(20);
            hostEnd.close();
        } catch (IOException | InterruptedException ignored) {
        }
        for (DatagramSocket socket : localSockets.values()) {
            socket.close();
        }
    }

    /**
     * The descriptor behind a JDK datagram channel. The field is not public, so it is read through
     * Unsafe (no --add-opens needed).
     */
    private static FileDescriptor descriptorOf(DatagramChannel channel) throws IOException {
        try {
            Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Object unsafe = unsafeField.get(null);
            Field fdField = channel.getClass().getDeclaredField("fd");
            long offset = (Long) unsafe.getClass().getMethod("objectFieldOffset", Field.class).invoke(unsafe, fdField);
            return (FileDescriptor) unsafe.getClass().getMethod("getObject", Object.class, long.class).invoke(unsafe, channel, offset);
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }
}
