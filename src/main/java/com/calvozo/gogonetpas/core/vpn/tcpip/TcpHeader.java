/*
 * Reads and writes the ports and checksum of a TCP header in place, big-endian, at byte offsets 0,
 * 2 and 16 from offset.
 */
package com.calvozo.gogonetpas.core.vpn.tcpip;

import com.calvozo.gogonetpas.core.vpn.util.ByteUtils;

/**
 * View of a TCP header at offset in data (after an IPv4 header without options).
 */
public class TcpHeader {
    public byte[] data;
    public int offset;

    public TcpHeader(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }

    /**
     * Ports come back as signed shorts: port 443 reads as 443, but port 50000 reads as -15536.
     * Mask with 0xFFFF for the unsigned value.
     */
    public short getSourcePort() {
        return ByteUtils.readShort(data, offset);
    }

    public void setSourcePort(short port) {
        ByteUtils.writeShort(data, offset, port);
    }

    public short getDestinationPort() {
        return ByteUtils.readShort(data, offset + 2);
    }

    public void setDestinationPort(short port) {
        ByteUtils.writeShort(data, offset + 2, port);
    }

    public void setChecksum(short checksum) {
        ByteUtils.writeShort(data, offset + 16, checksum);
    }
}
