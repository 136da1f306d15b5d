/*
 * Views a byte array in place as an echo packet, reading and writing packet id, tunnel id and
 * timestamp at the EchoFields offsets through ByteUtils, with a PacketHeader built over the same
 * array.
 */
package com.calvozo.gogonetpas.core.detection;

import com.calvozo.gogonetpas.core.vpn.packet.PacketHeader;
import com.calvozo.gogonetpas.core.vpn.util.ByteUtils;

public class EchoPacket implements EchoFields {

    /**
     * 36 + 8 = 44 bytes, the size of every probe and receive buffer in this package.
     */
    public static int ECHO_SIZE = ECHO_TIME_ID_POS + ECHO_TIME_ID_LEN;

    public byte[] bytes;
    public PacketHeader calvozoHeader;

    public EchoPacket(byte[] bytes) {
        this.bytes = bytes;
        this.calvozoHeader = new PacketHeader(this.bytes, ECHO_SIZE);
    }

    public short getPacketId() {
        return ByteUtils.readShort(bytes, ECHO_PACKET_ID_POS);
    }

    public long getTimestamp() {
        return ByteUtils.readLong(bytes, ECHO_TIME_ID_POS);
    }

    public short getTunnelId() {
        return ByteUtils.readShort(bytes, ECHO_TUNNEL_ID_POS);
    }

    public void setPacketId(short packetId) {
        ByteUtils.writeShort(bytes, ECHO_PACKET_ID_POS, packetId);
    }

    public void setTimestamp(long timestamp) {
        ByteUtils.writeLong(bytes, ECHO_TIME_ID_POS, timestamp);
    }

    public void setTunnelId(short tunnelId) {
        ByteUtils.writeShort(bytes, ECHO_TUNNEL_ID_POS, tunnelId);
    }

}
