/*
 * Pairs a TCP probe's SocketChannel with its own 44-byte buffer, so partial reads of one reply
 * accumulate per connection.
 */
package com.calvozo.gogonetpas.core.detection;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class DetectionSocketChannel {
    public SocketChannel channel;
    public ByteBuffer recvBuffer;

    public DetectionSocketChannel(SocketChannel channel) {
        this.channel = channel;
        recvBuffer = ByteBuffer.allocate(EchoPacket.ECHO_SIZE);
    }
}
