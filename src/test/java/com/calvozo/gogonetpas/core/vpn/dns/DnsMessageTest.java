/*
 * Builds DNS messages byte by byte and checks that DnsMessage.parse reads compressed names, CNAME
 * and A answers and an OPT additional record, and returns null for malformed input. name() and
 * bytes() append to a ByteArrayOutputStream, and response() assembles from them a fixed 65-byte
 * reply. The question count is the only variable part of that reply, so a test can make the header
 * claim more questions than the body holds.
 */
package com.calvozo.gogonetpas.core.vpn.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class DnsMessageTest {

    private static void name(ByteArrayOutputStream out, String name) {
        for (String label : name.split("\\.")) {
            out.write(label.length());
            out.write(label.getBytes(), 0, label.length());
        }
        out.write(0);
    }

    private static void bytes(ByteArrayOutputStream out, int... values) {
        for (int v : values) {
            out.write(v);
        }
    }

    /** A response for www.game.test: a CNAME (by pointer) to cdn.game.test and its A record. */
    private static byte[] response(int questions) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Header: ID 0x1234, flags 0x8180, the given question count, two answers, and no authority
        // or additional records.
        bytes(out, 0x12, 0x34, 0x81, 0x80, 0, questions, 0, 2, 0, 0, 0, 0);
        name(out, "www.game.test");
        bytes(out, 0, 1, 0, 1);
        bytes(out, 0xC0, 12, 0, 5, 0, 1, 0, 0, 0, 60, 0, 6);
        // "cdn" plus a pointer to offset 16 spells cdn.game.test, and the next record's pointer to
        // offset 43 reuses it.
        bytes(out, 3, 'c', 'd', 'n', 0xC0, 16);
        bytes(out, 0xC0, 43, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4, 100, 64, 0, 200);
        return out.toByteArray();
    }

    @Test
    public void compressedCnameAndAddressAnswersAreRead() {
        DnsMessage message = DnsMessage.parse(ByteBuffer.wrap(response(1)));
        assertEquals("www.game.test", message.questions[0].Domain);
        assertEquals(2, message.header.ResourceCount);
        assertEquals(5, message.answers[0].Type);
        assertEquals("www.game.test", message.answers[0].Domain);
        assertEquals("cdn.game.test", message.answers[0].CNAME);
        assertEquals(1, message.answers[1].Type);
        assertEquals("cdn.game.test", message.answers[1].Domain);
        assertEquals(0x644000C8, message.answers[1].IP);
    }

    @Test
    public void truncatedOrOverlongMessagesGiveNull() {
        byte[] whole = response(1);
        // The slice has a capacity three bytes short, which cuts into the A record's address, so
        // the parser cannot read past its end into the rest of the array.
        ByteBuffer cut = ByteBuffer.wrap(whole, 0, whole.length - 3).slice();
        assertNull(DnsMessage.parse(cut));
        // The header announces three questions but only one is present, so parsing runs out of
        // data.
        assertNull(DnsMessage.parse(ByteBuffer.wrap(response(3))));
        // All counts are zero, so the length alone (513, one over the 512-byte UDP DNS size) sets
        // this apart.
        assertNull(DnsMessage.parse(ByteBuffer.wrap(new byte[513])));
        // Byte 10 makes the additional count 0x8000, with no records following the 12-byte header.
        assertNull(DnsMessage.parse(ByteBuffer.wrap(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0x80, 0})));
    }

    @Test
    public void emptyOptRecordIsRead() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] whole = response(1);
        // Byte 11 is the low byte of the additional count, which now becomes 1.
        whole[11] = 1;
        out.write(whole, 0, whole.length);
        // OPT record: root name, type 41, class 4096, TTL 0 and data length 0, which is 11 bytes.
        bytes(out, 0, 0, 41, 16, 0, 0, 0, 0, 0, 0, 0);
        DnsMessage message = DnsMessage.parse(ByteBuffer.wrap(out.toByteArray()));
        assertEquals(41, message.additionals[0].Type);
        // The answers must still be read when an additional record follows them.
        assertEquals(0x644000C8, message.answers[1].IP);
    }
}
