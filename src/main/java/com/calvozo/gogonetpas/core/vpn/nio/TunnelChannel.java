/*
 * Pairs a TCP connection pool and a UDP connection to one proxy entrance and chooses, per frame,
 * which of them carries a packet whose header the caller has already filled. In send() the static
 * allUdp and allTcp switches decide first, then the mode bitmask, then the IP protocol number.
 * bindNetwork attaches both transports to an Android Network and marks the channel ready.
 * setReady(false) closes the connections but keeps the pool's timer, and close() ends everything.
 */
package com.calvozo.gogonetpas.core.vpn.nio;

import android.net.Network;

import com.calvozo.gogonetpas.api.model.start.ProxyTunnel;
import com.calvozo.gogonetpas.core.vpn.packet.PacketHeader;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.Selector;

// VPN隧道客户端:建立TCP、UDP隧道连接,转发IP数据包
public class TunnelChannel {
    /**
     * Static switches shared by every channel. With allUdp true, send() always takes the UDP
     * path and mode is ignored.
     */
    public static boolean allUdp = true;
    public static boolean allTcp = true;
    private ConnectionPool tcpTunnel;
    private UdpConnection udpTunnel;
    private Selector selector;
    private boolean ready;
    /**
     * Bitmask in which bit 1 alone means TCP only and bit 2 alone means UDP only; 3, the start
     * value, and 0 let the protocol number decide in send().
     */
    private int mode;

    public TunnelChannel(ProxyTunnel proxyTunnel, Selector selector, boolean isGame) {
        this.selector = selector;
        this.ready = false;
        // Both transports use the entrance IP but the proxy's separate TCP and UDP ports.
        InetSocketAddress tcpAddr = new InetSocketAddress(proxyTunnel.getEntrance_ip(), proxyTunnel.getTcp_port());
        InetSocketAddress udpAddr = new InetSocketAddress(proxyTunnel.getEntrance_ip(), proxyTunnel.getUdp_port());

        this.tcpTunnel = new ConnectionPool(tcpAddr, isGame);
        this.udpTunnel = new UdpConnection(udpAddr, selector, isGame);
        this.mode = 3;
    }

    private void sendViaTcp(byte[] readBuffer, int length, int copies, PacketHeader header, int appPort, byte protocol) {
        // Clears the 0x30 bits of the version byte before nextPacket, so TCP frames never carry
        // the copy bits that TunnelDispatcher.applyState puts in baseFlags.
        byte version = (byte) (header.getVersion() & (byte) ~0x30);
        header.setVersion(version);
        header.nextPacket();
        // appPort acts as the pool's routing hash; when the pool reports that nothing was sent,
        // the frame goes out once over UDP.
        if (!tcpTunnel.sendRouted(readBuffer, length, appPort)) {
            udpTunnel.send(readBuffer, length);
        }
    }


    // 按 copies 给出的份数（1~3）重复发送同一个包
    private void sendViaUdp(byte[] readBuffer, int length, int copies, PacketHeader header, int appPort, byte protocol) {
        // Between copies, prepareBody and nextPacket run again on the same header before each
        // further send.
        if (copies == 1) {
            header.nextPacket();
            udpTunnel.send(readBuffer, length);
        } else if (copies == 2) {
            header.nextPacket();
            udpTunnel.send(readBuffer, length);
            header.prepareBody();
            header.nextPacket();
            udpTunnel.send(readBuffer, length);
        } else if (copies == 3) {
            header.nextPacket();
            udpTunnel.send(readBuffer, length);
            header.prepareBody();
            header.nextPacket();
            udpTunnel.send(readBuffer, length);
            header.prepareBody();
            header.nextPacket();
            udpTunnel.send(readBuffer, length);
        } else {
            header.nextPacket();
        }
    }

    /**
     * copies is unused and appPort is the routing hash. The TCP result is ignored, so unlike sendViaTcp
     * there is no UDP fallback.
     */
    public void sendByProtocol(byte[] payload, int length, int copies, PacketHeader header, int appPort, byte protocol) {
        // 6 is the IP protocol number for TCP; every other value, including 17 for UDP, goes over
        // UDP.
        if (protocol == 6) {
            header.setVersion((byte) (header.getVersion() & (byte) ~0x30));
            header.nextPacket();
            tcpTunnel.sendRouted(payload, length, appPort);
        } else {
            header.nextPacket();
            udpTunnel.send(payload, length);
        }
    }

    /**
     * state 1 sets bit 0, and any other value is ANDed in: -2 clears bit 0 (mode 3 becomes 2, UDP
     * only), while 0 clears both bits.
     */
    public void setTcpMode(int state) {
        if (state == 1) {
            mode = state | mode;
        } else {
            mode = state & mode;
        }
    }

    /**
     * state 2 sets bit 1, and any other value is ANDed in: -3 clears bit 1, so mode 3 becomes 1,
     * TCP only.
     */
    public void setUdpMode(int state) {
        if (state == 2) {
            mode = state | mode;
        } else {
            mode = state & mode;
        }
    }

    public boolean isReady() {
        return this.ready;
    }

    public void send(byte[] payload, int length, int copies, PacketHeader header, int appPort, byte protocol) {
        if (allUdp) {
            sendViaUdp(payload, length, copies, header, appPort, protocol);
        } else if (allTcp) {
            sendViaTcp(payload, length, copies, header, appPort, protocol);
        } else {
            // Only reached when allUdp and allTcp are both false; modes 0 and 3 fall through to
            // the protocol check below.
            if (mode == 2) {
                sendViaUdp(payload, length, copies, header, appPort, protocol);
            } else if (mode == 1) {
                sendViaTcp(payload, length, copies, header, appPort, protocol);
            } else {
                if (protocol == 6) {
                    sendViaTcp(payload, length, copies, header, appPort, protocol);
                } else if (protocol == 17) {
                    sendViaUdp(payload, length, copies, header, appPort, protocol);
                } else {
                    sendViaUdp(payload, length, copies, header, appPort, protocol);
                }
            }
        }
    }

    /**
     * Sends the same bytes on TCP slot 0 and on UDP regardless of the TCP result. copies,
     * appPort and protocol are unused.
     */
    public void sendTcpAndUdp(byte[] payload, int length, int copies, PacketHeader header, int appPort, byte protocol) {
        byte version = (byte) (header.getVersion() & (byte) ~0x30);
        header.setVersion(version);
        header.nextPacket();
        tcpTunnel.sendRouted(payload, length, 0);
        udpTunnel.send(payload, length);
    }

    /**
     * Clearing ready closes the UDP connection and all pooled TCP connections but leaves the
     * pool's timer running, so bindNetwork can open them again later.
     */
    public void setReady(boolean state) {
        this.ready = state;
        if (!this.ready) {
            this.tcpTunnel.cleanup();
            this.udpTunnel.close();
        }
    }

    public void close() {
        if (tcpTunnel != null) {
            tcpTunnel.close();
        }
        if (udpTunnel != null) {
            udpTunnel.close();
        }
    }

    /**
     * ready becomes true only if udpTunnel.open succeeds. On IOException the trace is printed and
     * ready keeps its old value, though the pool already holds the new network. wakeup returns a
     * thread blocked in select() so that it can pick up the change.
     */
    public void bindNetwork(Network network) {
        try {
            tcpTunnel.setNetwork(network);
            udpTunnel.open(network);
            this.ready = true;
            selector.wakeup();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
