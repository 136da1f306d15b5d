// The apps and the name server behind the tun, for the start command: builds the IP packets that an app on the
// phone would send into the VPN (an ICMP echo, a UDP datagram, a DNS query), describes what comes back out of the
// tun, and runs the hosts behind it on this machine (it has no other network): a name server on 127.0.0.1:53 that
// answers A queries for *.test names with a loopback address, and a UDP echo service (port 7) on each such address,
// so that DNS answers can teach the engine its rules and datagrams get their replies.
package standin.console;

import com.calvozo.gogonetpas.core.vpn.tcpip.IcmpHeader;
import com.calvozo.gogonetpas.core.vpn.tcpip.IpHeader;
import com.calvozo.gogonetpas.core.vpn.tcpip.UdpHeader;
import com.calvozo.gogonetpas.core.vpn.util.ByteUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class Packets {

    static final String PHONE = "198.18.0.3";

    private Packets() {
    }

    static byte[] ping(String destination, int sequence) {
        byte[] packet = ip(1, destination, 16);
        packet[20] = 8;
        ByteUtils.writeShort(packet, 26, (short) sequence);
        ByteUtils.swapIcmpAddresses(new IpHeader(packet, 0), new IcmpHeader(packet, 20));
        return packet;
    }

    static byte[] udp(String destination, int sourcePort, int destinationPort, byte[] payload) {
        byte[] packet = ip(17, destination, 8 + payload.length);
        UdpHeader udp = new UdpHeader(packet, 20);
        udp.setSourcePort((short) sourcePort);
        udp.setDestinationPort((short) destinationPort);
        ByteUtils.writeShort(packet, 24, (short) (8 + payload.length));
        System.arraycopy(payload, 0, packet, 28, payload.length);
        ByteUtils.computeUdpChecksum(new IpHeader(packet, 0), udp);
        return packet;
    }

    static byte[] dnsQuery(String name, int id) {
        byte[] query = new byte[12 + name.length() + 2 + 4];
        ByteUtils.writeShort(query, 0, (short) id);
        query[2] = 1;
        query[5] = 1;
        int at = 12;
        for (String label : name.split("\\.")) {
            query[at++] = (byte) label.length();
            for (char c : label.toCharArray()) query[at++] = (byte) c;
        }
        query[at + 2] = 1;
        query[at + 4] = 1;
        return query;
    }

    private static byte[] ip(int protocol, String destination, int payloadLength) {
        byte[] packet = new byte[20 + payloadLength];
        packet[0] = 0x45;
        ByteUtils.writeShort(packet, 2, (short) packet.length);
        packet[8] = 64;
        packet[9] = (byte) protocol;
        IpHeader ip = new IpHeader(packet, 0);
        ip.setSourceIp(ByteUtils.ipToInt(PHONE));
        ip.setDestinationIp(ByteUtils.ipToInt(destination));
        ByteUtils.computeIpChecksum(ip);
        return packet;
    }

    /** One line for a packet that came out of the tun. */
    static String describe(byte[] packet) {
        IpHeader ip = new IpHeader(packet, 0);
        String from = ByteUtils.ipToString(ip.getSourceIp());
        if (packet[9] == 1) {
            return (packet[20] == 0 ? "ICMP echo reply from " : "ICMP type " + packet[20] + " from ") + from
                    + " seq " + ByteUtils.readUnsignedShort(packet, 26);
        }
        if (packet[9] == 17) {
            UdpHeader udp = new UdpHeader(packet, 20);
            int sourcePort = udp.getSourcePort() & 0xFFFF;
            byte[] payload = Arrays.copyOfRange(packet, 28, packet.length);
            if (sourcePort == 53) return "DNS answer from " + from + ": " + answers(payload);
            return "UDP from " + from + ":" + sourcePort + " to port " + (udp.getDestinationPort() & 0xFFFF)
                    + " \"" + new String(payload, StandardCharsets.UTF_8) + "\"";
        }
        return "IP protocol " + packet[9] + " from " + from + ", " + packet.length + " bytes";
    }

    private static String answers(byte[] message) {
        int count = ByteUtils.readUnsignedShort(message, 6);
        if ((message[3] & 0x0F) != 0) return "no such name";
        StringBuilder out = new StringBuilder();
        for (int i = message.length - 4; i >= 12 && count > 0; i -= 16, count--) {
            out.append(i == message.length - 4 ? "" : ", ").append(message[i] & 0xFF).append('.')
                    .append(message[i + 1] & 0xFF).append('.').append(message[i + 2] & 0xFF).append('.')
                    .append(message[i + 3] & 0xFF);
        }
        return out.toString();
    }

    /** The name server: *.test names get 127.0.0.x (x from the name), anything else "no such name". */
    static void startNameServer() throws Exception {
        serve("127.0.0.1", 53, true);
    }

    /** A UDP echo service on port 7 of a loopback address, started once per address. */
    static synchronized void ensureEcho(String address) throws Exception {
        if (address.startsWith("127.") && ECHOES.add(address)) serve(address, 7, false);
    }

    private static final java.util.Set<String> ECHOES = new java.util.HashSet<>();

    private static void serve(String address, int port, final boolean names) throws Exception {
        final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(address), port));
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[2048];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                    socket.receive(request);
                    byte[] answer = Arrays.copyOf(buffer, request.getLength());
                    if (names) answer = answer(answer);
                    socket.send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
                } catch (Exception e) {
                    return;
                }
            }
        }, (names ? "name-server " : "echo ") + address);
        thread.setDaemon(true);
        thread.start();
    }

    private static byte[] answer(byte[] query) throws Exception {
        StringBuilder name = new StringBuilder();
        int at = 12;
        while (at < query.length && query[at] != 0) {
            int length = query[at] & 0xFF;
            name.append(name.length() == 0 ? "" : ".").append(new String(query, at + 1, length, StandardCharsets.US_ASCII));
            at += length + 1;
        }
        byte[] answer = Arrays.copyOf(query, query.length + 16);
        answer[2] = (byte) 0x81;
        answer[3] = (byte) 0x80;
        if (!name.toString().toLowerCase().endsWith(".test")) {
            answer = Arrays.copyOf(query, query.length);
            answer[2] = (byte) 0x81;
            answer[3] = (byte) 0x83;
            return answer;
        }
        answer[7] = 1;
        int host = 10 + Math.floorMod(name.toString().toLowerCase().hashCode(), 240);
        byte[] record = {(byte) 0xC0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4, 127, 0, 0, (byte) host};
        System.arraycopy(record, 0, answer, query.length, 16);
        ensureEcho("127.0.0." + host);
        return answer;
    }
}
