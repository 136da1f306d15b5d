/*
 * Reads one DNS question at the buffer's current position. The name is read through
 * DnsMessage.readName, which resolves compression pointers from the buffer's arrayOffset. Then the
 * 4 bytes of TYPE and CLASS are skipped, leaving the buffer at the next entry.
 */
package com.calvozo.gogonetpas.core.vpn.dns;

import java.nio.ByteBuffer;

public class DnsQuestion {
    public String Domain;

    public static DnsQuestion parse(ByteBuffer buffer) {
        DnsQuestion question = new DnsQuestion();
        question.mOffset = buffer.arrayOffset() + buffer.position();
        question.Domain = DnsMessage.readName(buffer, buffer.arrayOffset());
        buffer.getShort(); // TYPE
        buffer.getShort(); // CLASS
        buffer.arrayOffset();
        buffer.position();
        return question;
    }

    private int mOffset;   // start position in the backing array
}
