package com.calvozo.gogonetpas.core.vpn.tcpip;

import com.calvozo.gogonetpas.core.vpn.util.ByteUtils;

/**
 * View of an ICMP header at offset in data (after an IPv4 header without options).
 */
public class IcmpHeader {
    public byte[] data;
    public int offset;

    public IcmpHeader(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }

    public void setChecksum(short checksum) {
        ByteUtils.writeShort(data, offset + 2, checksum);
    }
}
