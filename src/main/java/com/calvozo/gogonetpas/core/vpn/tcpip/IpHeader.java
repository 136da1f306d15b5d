package com.calvozo.gogonetpas.core.vpn.tcpip;

import com.calvozo.gogonetpas.core.vpn.util.ByteUtils;

/**
 * View of an IPv4 header at offset in data; it reads and writes the array in place.
 */
public class IpHeader {
    public byte[] data;
    public int offset;

    public IpHeader(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }

    public int getHeaderLength() {
        return (data[offset] & 0x0F) * 4;
    }

    public int getTotalLength() {
        return ByteUtils.readUnsignedShort(data, offset + 2);
    }

    /**
     * Bytes after the IP header: total length minus header length.
     */
    public int getDataLength() {
        return getTotalLength() - getHeaderLength();
    }

    /**
     * Flags (3 bits) and fragment offset (13 bits).
     */
    public int getFragmentField() {
        return ByteUtils.readUnsignedShort(data, offset + 6);
    }

    public byte getProtocol() {
        return data[offset + 9];
    }

    public void setChecksum(short checksum) {
        ByteUtils.writeShort(data, offset + 10, checksum);
    }

    public int getSourceIp() {
        return ByteUtils.readInt(data, offset + 12);
    }

    public void setSourceIp(int ip) {
        ByteUtils.writeInt(data, offset + 12, ip);
    }

    public int getDestinationIp() {
        return ByteUtils.readInt(data, offset + 16);
    }

    public void setDestinationIp(int ip) {
        ByteUtils.writeInt(data, offset + 16, ip);
    }
}
