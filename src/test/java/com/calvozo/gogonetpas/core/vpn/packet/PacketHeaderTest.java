/*
 * Checks that a frame masked by PacketHeader.nextPacket on the sending side is restored by
 * prepareBody on the receiving side, with version, sequence and length intact. This is checked for
 * a bare 10000-byte frame and for the header inside an EchoPacket. The sender builds the header
 * over its buffer with an explicit length, while the receiver gets only the bytes and must read
 * the length from them.
 */
package com.calvozo.gogonetpas.core.vpn.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calvozo.gogonetpas.core.detection.EchoPacket;

import org.junit.Test;

import java.util.Arrays;

public class PacketHeaderTest {

    @Test
    public void dataFrameEncodesAndDecodesAtFullBufferSize() {
        int length = 10000;
        byte[] frame = new byte[length];
        // Each body byte gets the low byte of its index, so a masked body visibly differs; the
        // header bytes stay zero.
        for (int i = PacketHeader.headerSize; i < length; i++) {
            frame[i] = (byte) i;
        }
        byte[] body = Arrays.copyOfRange(frame, PacketHeader.headerSize, length);
        PacketHeader header = new PacketHeader(frame, length);
        header.setVersion((byte) 0x10);
        header.setMaskKey((byte) 0xFE);
        // 0xFFFFFF00 is negative as an int, yet the receiver below expects getSequence to return
        // the unsigned long 0xFFFFFF00L.
        header.setSequence(0xFFFFFF00);
        header.nextPacket();
        // nextPacket must have changed the body bytes in place.
        assertFalse(Arrays.equals(body, Arrays.copyOfRange(frame, PacketHeader.headerSize, length)));

        PacketHeader received = new PacketHeader(frame);
        received.prepareBody();
        assertEquals(length, received.getLength());
        assertEquals(0xFFFFFF00L, received.getSequence());
        assertEquals(0x10, received.getVersion());
        assertArrayEquals(body, Arrays.copyOfRange(frame, PacketHeader.headerSize, length));
    }

    @Test
    public void echoReturnedVerbatimDecodesToItsFields() {
        EchoPacket echo = new EchoPacket(new byte[EchoPacket.ECHO_SIZE]);
        // 40000 does not fit a signed short, so it is stored as -25536 and compared below in the
        // same cast form.
        echo.setPacketId((short) 40000);
        echo.setTunnelId((short) 3);
        echo.setTimestamp(1765000000123L);
        echo.calvozoHeader.setVersion((byte) 0x80);
        echo.calvozoHeader.setMaskKey((byte) 0x50);
        echo.calvozoHeader.nextPacket();

        // The clone is what a peer echoing the packet back unchanged would return.
        EchoPacket reply = new EchoPacket(echo.bytes.clone());
        reply.calvozoHeader.prepareBody();
        // 0x80 must come back as 128, not as the signed byte -128.
        assertEquals(0x80, reply.calvozoHeader.getVersion());
        assertEquals(EchoPacket.ECHO_SIZE, reply.calvozoHeader.getLength());
        assertEquals((short) 40000, reply.getPacketId());
        assertEquals(3, reply.getTunnelId());
        assertEquals(1765000000123L, reply.getTimestamp());
    }
}
