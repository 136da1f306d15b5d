/*
 * Probes one proxy route by sending echo packets over a non-blocking UDP or TCP channel. The
 * constructor opens the channel, connects it to the route's entrance address and registers it with
 * the caller's selector, attaching this tunnel so the selector loop can find it. Callers protect
 * the channel from the VPN, then call either send method for each probe. Both methods fill the
 * same fixed-size send buffer in place and differ only in which route addresses the header names.
 * Packet ids come from the inherited initPacket, and shutdown closes whichever channel was opened.
 */
package com.calvozo.gogonetpas.core.detection;

import com.orhanobut.logger.Logger;

import com.calvozo.gogonetpas.api.model.start.ProxyTunnel;
import com.calvozo.gogonetpas.data.LocalDataStore;
import com.calvozo.gogonetpas.core.vpn.LocalVpnService;
import com.calvozo.netpascore.util.IpUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class DetectionTunnel extends PacketRepository {
    /**
     * 服务器地址
     */
    private InetSocketAddress serverAddress;
    /**
     *  通道
    */
    private SocketChannel tcpChannel = null;
    private DatagramChannel udpChannel = null;
    /**
     *  协议：0 UDP，1 TCP
     */
    private int protocol;
    /**
     *  节点id
     */
    private int pid;
    /**
     *  发送缓存
     */
    private ByteBuffer sendBuffer;
    /**
     *  uid
     */
    private int uid;
    /**
     * Route addresses are converted to ints once, so each probe header can take them without
     * parsing them again.
     */
    private int entrance_ip;
    private int transit_ip;
    private int exit_ip;


    /**
     * Any protocol string other than exactly "udp" selects TCP. A UDP channel is connected at once
     * and registered for reads. A non-blocking TCP connect usually only starts here, so that
     * channel is registered for OP_CONNECT and the selector's owner must finish the connection
     * before probes go out.
     */
    public DetectionTunnel(ProxyTunnel proxyTunnel, String protocol, Selector selector, int type) throws IOException {
        super();
        uid = LocalDataStore.Local().getUserInfo().getUid();
        serverAddress = new InetSocketAddress(proxyTunnel.getEntrance_ip(), proxyTunnel.getPort());
        entrance_ip = IpUtils.ip2Int(proxyTunnel.getEntrance_ip());
        transit_ip = IpUtils.ip2Int(proxyTunnel.getTransfer_ip());
        exit_ip = IpUtils.ip2Int(proxyTunnel.getExit_ip());
        this.pid = proxyTunnel.getPid();
        try {
            if(protocol.equals("udp")){
                this.protocol = 0;
                udpChannel = DatagramChannel.open();
                udpChannel.configureBlocking(false);
                udpChannel.connect(serverAddress);
                udpChannel.register(selector, SelectionKey.OP_READ, this);// 注册读事件
            }
            else{
                this.protocol = 1;
                tcpChannel = SocketChannel.open();
                tcpChannel.configureBlocking(false);
                tcpChannel.connect(serverAddress);
                tcpChannel.register(selector, SelectionKey.OP_CONNECT, this);
            }
        } catch (IOException e) {
            // The channel opened above is closed before the failure goes to the caller.
            shutdown();
            throw e;
        }
        // Allocated after channel setup, so a failed setup leaves it unset; every probe reuses its
        // backing array.
        sendBuffer = ByteBuffer.allocate(EchoPacket.ECHO_SIZE);
    }

    public int getPid() {
        return pid;
    }

    public int getProtocol() {
        return protocol;
    }

    public InetSocketAddress getServerAddress() {
        return serverAddress;
    }

    public InetSocketAddress getSocketAddr() {
        return serverAddress;
    }
    /**
     * 保护隧道的通道
     */
    public void protect() {
        // Needs LocalVpnService.instance to be set and the constructor to have completed, since
        // protocol picks which channel's socket is passed on.
        if(protocol == 0)
            LocalVpnService.instance.protect(udpChannel.socket());
        else
            LocalVpnService.instance.protect(tcpChannel.socket());
    }

    /**
     * Sends a probe whose header names the full entrance, transfer and exit route. The header is
     * written straight into sendBuffer's backing array through EchoPacket. Positioning at
     * ECHO_SIZE and then flipping gives limit ECHO_SIZE and position 0, so the whole packet is
     * written from its start.
     */
    public void sendABEchoPacket() throws Exception {

        final int id = initPacket();

        EchoPacket echoPacket = new EchoPacket(sendBuffer.array());
        // For a non-negative id the packet id wraps into 0..119; for example, an initPacket result
        // of 245 gives 5.
        echoPacket.setPacketId((short) (id % 120));
        echoPacket.setTimestamp(System.currentTimeMillis());
        echoPacket.calvozoHeader.setUID(uid);
        echoPacket.calvozoHeader.setEntranceIP(entrance_ip);
        echoPacket.calvozoHeader.setTransferIP(transit_ip);
        echoPacket.calvozoHeader.setExportIP(exit_ip);
        echoPacket.calvozoHeader.setLimiteSpeed((short)0);
        echoPacket.calvozoHeader.setMagic((byte) 0x50);
        echoPacket.calvozoHeader.setDev((byte) 2);
        echoPacket.calvozoHeader.setDir((byte)0);
        echoPacket.calvozoHeader.setType((byte)3);
        echoPacket.calvozoHeader.Encode();

        if (protocol == 0) {
            ((Buffer) sendBuffer).position(EchoPacket.ECHO_SIZE);
            ((Buffer) sendBuffer).flip();
            udpChannel.write(sendBuffer);
        } else if (protocol == 1) {
            // A TCP probe goes out only after the connect has completed; before that it is logged
            // and dropped, not queued.
            if (tcpChannel.isConnected()) {
                Logger.i("发送TCP探测");
                ((Buffer) sendBuffer).position(EchoPacket.ECHO_SIZE);
                ((Buffer) sendBuffer).flip();
                tcpChannel.write(sendBuffer);
            }
            else
                Logger.i("未连接 未发送");
        }
    }

    /**
     * Same as sendABEchoPacket, except the header sets transfer IP to 0 and uses the entrance
     * address as the exit, so the probe describes only the entrance hop.
     */
    public void sendEchoPacket() throws Exception {
        final int id = initPacket();
        EchoPacket echoPacket = new EchoPacket(sendBuffer.array());
        echoPacket.setPacketId((short) (id % 120));
        echoPacket.setTimestamp(System.currentTimeMillis());
        echoPacket.calvozoHeader.setUID(uid);
        echoPacket.calvozoHeader.setEntranceIP(entrance_ip);
        echoPacket.calvozoHeader.setTransferIP(0);
        echoPacket.calvozoHeader.setExportIP(entrance_ip);
        echoPacket.calvozoHeader.setLimiteSpeed((short)0);
        echoPacket.calvozoHeader.setMagic((byte) 0x50);
        echoPacket.calvozoHeader.setDev((byte) 2);
        echoPacket.calvozoHeader.setDir((byte)0);
        echoPacket.calvozoHeader.setType((byte)3);
        echoPacket.calvozoHeader.Encode();

        if (protocol == 0) {
            ((Buffer) sendBuffer).position(EchoPacket.ECHO_SIZE);
            ((Buffer) sendBuffer).flip();
            udpChannel.write(sendBuffer);
        } else if (protocol == 1) {
            if (tcpChannel.isConnected()) {
                Logger.i("发送TCP探测");
                ((Buffer) sendBuffer).position(EchoPacket.ECHO_SIZE);
                ((Buffer) sendBuffer).flip();
                tcpChannel.write(sendBuffer);
            }
            else
                Logger.i("未连接 未发送");
        }
    }

    public void setPid(int p) {
        this.pid = p;
    }

    /**
     * Null checks on both channels let the constructor call this when setup fails partway; close
     * errors are printed and not rethrown.
     */
    public void shutdown() {
        if (tcpChannel != null) {
            try {
                tcpChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (udpChannel != null) {
            try {
                udpChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
