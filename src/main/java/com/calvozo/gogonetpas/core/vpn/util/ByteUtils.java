package com.calvozo.gogonetpas.core.vpn.util;

import com.calvozo.gogonetpas.core.vpn.tcpip.IcmpHeader;
import com.calvozo.gogonetpas.core.vpn.tcpip.IpHeader;
import com.calvozo.gogonetpas.core.vpn.tcpip.TcpHeader;
import com.calvozo.gogonetpas.core.vpn.tcpip.UdpHeader;

/**
 * Byte, address and checksum helpers shared by the tunnel header, the probes, the DNS records, the
 * rule trees and the IPv4 views. Every multi-byte value is big-endian (network order), and an IPv4
 * address is an int with its first octet in the high byte.
 */
public class ByteUtils {

    public static short readShort(byte[] data, int offset) {
        return (short) (((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF));
    }

    public static int readUnsignedShort(byte[] data, int offset) {
        return readShort(data, offset) & 0xFFFF;
    }

    public static void writeShort(byte[] data, int offset, short value) {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }

    public static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }

    public static void writeInt(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >> 24);
        data[offset + 1] = (byte) (value >> 16);
        data[offset + 2] = (byte) (value >> 8);
        data[offset + 3] = (byte) value;
    }

    public static long readLong(byte[] data, int offset) {
        return ((long) readInt(data, offset) << 32) | (readInt(data, offset + 4) & 0xFFFFFFFFL);
    }

    public static void writeLong(byte[] data, int offset, long value) {
        writeInt(data, offset, (int) (value >> 32));
        writeInt(data, offset + 4, (int) value);
    }

    /**
     * True for four dot-separated decimal octets, each 0 to 255.
     */
    public static boolean isIpAddress(String text) {
        if (text == null) {
            return false;
        }
        String[] parts = text.trim().split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.isEmpty() || part.length() > 3) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                if (!Character.isDigit(part.charAt(i))) {
                    return false;
                }
            }
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /**
     * "1.2.3.4" gives 0x01020304. Text that is not an address gives 0.
     */
    public static int ipToInt(String ip) {
        if (!isIpAddress(ip)) {
            return 0;
        }
        String[] parts = ip.trim().split("\\.");
        int value = 0;
        for (String part : parts) {
            value = (value << 8) | Integer.parseInt(part);
        }
        return value;
    }

    public static String ipToString(int ip) {
        return ((ip >>> 24) & 0xFF) + "." + ((ip >>> 16) & 0xFF) + "." + ((ip >>> 8) & 0xFF) + "." + (ip & 0xFF);
    }

    /**
     * One's-complement sum of length bytes from offset, added to sum; an odd last byte is padded
     * with zero.
     */
    private static long sum(byte[] data, int offset, int length, long sum) {
        int i = offset;
        while (length > 1) {
            sum += ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
            i += 2;
            length -= 2;
        }
        if (length > 0) {
            sum += (data[i] & 0xFF) << 8;
        }
        return sum;
    }

    private static short fold(long sum) {
        while ((sum >> 16) != 0) {
            sum = (sum & 0xFFFF) + (sum >> 16);
        }
        return (short) ~sum;
    }

    /**
     * Rewrites the IPv4 header checksum for the header's current fields.
     */
    public static void computeIpChecksum(IpHeader ip) {
        ip.setChecksum((short) 0);
        ip.setChecksum(fold(sum(ip.data, ip.offset, ip.getHeaderLength(), 0)));
    }

    /**
     * Sum of the pseudo-header: source, destination, protocol and transport length.
     */
    private static long pseudoSum(IpHeader ip) {
        long sum = sum(ip.data, ip.offset + 12, 8, 0);
        return sum + (ip.getProtocol() & 0xFF) + ip.getDataLength();
    }

    /**
     * Rewrites the IPv4 and TCP checksums after addresses or ports were changed.
     */
    public static void computeTcpChecksum(IpHeader ip, TcpHeader tcp) {
        computeIpChecksum(ip);
        tcp.setChecksum((short) 0);
        tcp.setChecksum(fold(sum(ip.data, tcp.offset, ip.getDataLength(), pseudoSum(ip))));
    }

    /**
     * Rewrites the IPv4 and UDP checksums after addresses or ports were changed.
     */
    public static void computeUdpChecksum(IpHeader ip, UdpHeader udp) {
        computeIpChecksum(ip);
        udp.setChecksum((short) 0);
        short checksum = fold(sum(ip.data, udp.offset, ip.getDataLength(), pseudoSum(ip)));
        // A computed 0 is sent as 0xFFFF; 0 means "no checksum" in UDP over IPv4.
        udp.setChecksum(checksum == 0 ? (short) 0xFFFF : checksum);
    }

    /**
     * A reply from the relay is an IPv4 packet already addressed from the remote end to the tun
     * address (the relay swaps source and destination of the request when it builds it). Before it
     * goes into the tun its checksums are made valid for the addresses it carries.
     */
    public static void swapTcpAddresses(IpHeader ip, TcpHeader tcp) {
        computeTcpChecksum(ip, tcp);
    }

    /**
     * As swapTcpAddresses, for the IP header alone; the caller clears the UDP checksum.
     */
    public static void swapIpAddresses(IpHeader ip) {
        computeIpChecksum(ip);
    }

    /**
     * As swapTcpAddresses, for an ICMP message (its checksum covers only the ICMP bytes).
     */
    public static void swapIcmpAddresses(IpHeader ip, IcmpHeader icmp) {
        computeIpChecksum(ip);
        icmp.setChecksum((short) 0);
        icmp.setChecksum(fold(sum(ip.data, icmp.offset, ip.getDataLength(), 0)));
    }
}
