/*
 * One send method per probe tunnel; each takes a buffer and a byte count and may throw
 * IOException.
 */
package com.calvozo.gogonetpas.core.vpn.nio;

import java.io.IOException;

/*
探测网络质量的报文
 */
public interface PacketSender {
    void sendGame(byte[] payload, int length) throws IOException;

    void sendMovie(byte[] payload, int length) throws IOException;

    void sendDefault(byte[] payload, int length) throws IOException;

    void sendSpare(byte[] payload, int length) throws IOException;
}
