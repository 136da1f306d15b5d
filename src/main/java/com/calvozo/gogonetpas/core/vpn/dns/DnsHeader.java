/*
 * Reads the 12-byte DNS header starting at the buffer's current position. The ID and flags are
 * consumed and dropped, then the four section counts are kept, which leaves the buffer at the
 * first question.
 */
package com.calvozo.gogonetpas.core.vpn.dns;

import java.nio.ByteBuffer;

public class DnsHeader {
    /**
     * Stored as signed shorts, so a count above 32767 reads as negative; mask it with 0xFFFF
     * before comparing.
     */
    public short QuestionCount; // 16bit;
    public short ResourceCount; // 16bit;
    public short AResourceCount;// 16bit
    public short EResourceCount;// 16bit

    public DnsHeader(byte[] data, int offset) {
    }

    public static DnsHeader parse(ByteBuffer buffer) {
        byte[] _data = buffer.array();
        int _offset = buffer.arrayOffset() + buffer.position();
        DnsHeader header = new DnsHeader(_data, _offset);

        buffer.getShort(); // ID
        DnsFlags.parse(buffer.getShort());
        header.QuestionCount = buffer.getShort();
        header.ResourceCount = buffer.getShort();
        header.AResourceCount = buffer.getShort();
        header.EResourceCount = buffer.getShort();

        return header;
    }
}
