/*
 * Measures round-trip delay and loss from this client to each entrance IP on each configured UDP
 * and TCP port, using 44-byte echo packets that carry their own send time. init creates a channel
 * and a Result per target, then starts a worker thread running run() and a timer that sends UDP
 * probes. The worker connects the channels and selects on them, timing replies into the matching
 * Result and, for TCP, sending the next probe when the connection completes or a reply arrives.
 * getResult stops all of this and converts each Result, so init must run first.
 */
package com.calvozo.gogonetpas.core.detection;

import com.calvozo.gogonetpas.api.model.login.logindata.Ports;
import com.calvozo.gogonetpas.api.model.start.Delay;
import com.calvozo.gogonetpas.api.model.start.DetectionDelayInfo;
import com.calvozo.gogonetpas.remote.AppStorage;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class DetectionManager implements Runnable {
    private int uid;
    /**
     * Volatile because shutdown clears it on the caller's thread while run() polls it on the
     * worker thread.
     */
    private volatile boolean isRunning;
    private Thread worker;
    private Selector selector;
    private Timer sendPacketTimer;
    private int sendPacketCount;

    /**
     * Each path has its own buffer: udpSendBuffer for timer-driven UDP probes, tcpSendBuffer for
     * TCP probes sent by the worker, recvBuffer for incoming datagrams.
     */
    private ByteBuffer udpSendBuffer;
    private ByteBuffer tcpSendBuffer;
    private ByteBuffer recvBuffer;

    /**
     * Index i of udpChannels and udpResults is the same target, and run and sendUdpPacket pair
     * them by index; tcpChannels and tcpResults follow the same rule.
     */
    private ArrayList<DatagramChannel> udpChannels;
    private ArrayList<Result> udpResults;

    private ArrayList<DetectionSocketChannel> tcpChannels;
    private ArrayList<Result> tcpResults;

    /**
     * A completed connect sends the first probe, and each full reply is timed and followed at once
     * by the next, so TCP probes go out one after another, each after the previous reply.
     */
    private void processTcp(SelectionKey key, Result result) throws IOException {
        DetectionSocketChannel c = result.channel;
        if (key.isAcceptable()) {
            return;
        } else if (key.isReadable()) {
            c.channel.read(c.recvBuffer);
            // Reads gather in recvBuffer until it holds ECHO_SIZE bytes, one whole reply.
            if (!c.recvBuffer.hasRemaining()) {
                ((Buffer) c.recvBuffer).clear();
                // clear resets only position and limit, so the array still holds the reply here
                // while the next read starts at offset 0.
                EchoPacket req = new EchoPacket(c.recvBuffer.array());
                req.calvozoHeader.prepareBody();
                // The reply echoes the send timestamp; sent at 5000 ms and received at 5042 ms
                // gives 42, stored under the reply's packet id.
                long sub = System.currentTimeMillis() - req.getTimestamp();
                result.addPacket(req.getPacketId(), (int) sub);

                tcpSendEchoPacket(c.channel, result);
            }
        } else if (key.isWritable()) {
            return;
        } else if (key.isConnectable()) {
            // finishConnect is true once the non-blocking connect started in run() completes; if
            // no connect is pending, one is started to the Result's address.
            if (c.channel.finishConnect()) {
                tcpSendEchoPacket(c.channel, result);
            } else {
                if (!c.channel.isConnectionPending()) {
                    c.channel.connect(result.getSocketAddr());
                }
            }
        } else {
            return;
        }
    }

    /**
     * Only times UDP replies, since the timer does the sending. The shared recvBuffer is cleared
     * so each datagram lands at offset 0, and a read of any length other than ECHO_SIZE is
     * ignored.
     */
    private void processUdp(SelectionKey key, Result result) throws IOException {
        DatagramChannel c = (DatagramChannel) key.channel();
        if (key.isAcceptable()) {
            return;
        } else if (key.isReadable()) {
            ((Buffer) recvBuffer).clear();
            int r = c.read(recvBuffer);
            if (r == EchoPacket.ECHO_SIZE) {
                EchoPacket req = new EchoPacket(recvBuffer.array());
                req.calvozoHeader.prepareBody();
                long sub = System.currentTimeMillis() - req.getTimestamp();
                result.addPacket(req.getPacketId(), (int) sub);
            }
        } else if (key.isWritable()) {
            return;
        } else if (key.isConnectable()) {
            return;
        } else {
            return;
        }
    }

    /**
     * Clearing the flag before closing the selector lets the worker, woken by the close, leave its
     * loop; the Result lists are kept for getResult.
     */
    private void shutdown() {
        isRunning = false;

        try {
            if (selector != null) {
                selector.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        sendPacketTimer.cancel();

        if (udpChannels != null) {
            for (DatagramChannel c : udpChannels) {
                try {
                    c.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            udpChannels = null;
        }

        if (tcpChannels != null) {
            for (DetectionSocketChannel c : tcpChannels) {
                try {
                    c.channel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            tcpChannels = null;
        }
    }

    /**
     * Shuts down first so no probe or reply changes the counts while they are summarised; entries
     * keep the order init created them in, per IP by port.
     */
    public Delay getResult() {
        shutdown();

        Delay res = new Delay();
        ArrayList<DetectionDelayInfo> tcpInfoList = new ArrayList<>();
        ArrayList<DetectionDelayInfo> udpInfoList = new ArrayList<>();
        for (Result r : tcpResults) {
            tcpInfoList.add(r.getResult());
        }
        for (Result r : udpResults) {
            udpInfoList.add(r.getResult());
        }

        res.setTcp(tcpInfoList);
        res.setUdp(udpInfoList);

        return res;
    }

    /**
     * Reads the user id, entrance IPs and port lists from the AppStorage cache; if the selector
     * cannot be opened it returns before creating channels, worker or timer.
     */
    public void init() {
        try {
            selector = Selector.open();
        } catch (IOException e) {
            return;
        }
        uid = AppStorage.getCache().getUserInfo().getUid();
        ArrayList<String> ips = AppStorage.getCache().getEntranceInfo();
        Ports ports = AppStorage.getCache().getPorts();

        udpChannels = new ArrayList<>();
        udpResults = new ArrayList<>();
        tcpChannels = new ArrayList<>();
        tcpResults = new ArrayList<>();

        recvBuffer = ByteBuffer.allocate(EchoPacket.ECHO_SIZE);
        udpSendBuffer = ByteBuffer.allocate(EchoPacket.ECHO_SIZE);
        tcpSendBuffer = ByteBuffer.allocate(EchoPacket.ECHO_SIZE);

        for (String ip : ips) {
            for (int udp_port : ports.getUdp_ports()) {
                try {
                    DatagramChannel c = DatagramChannel.open();
                    c.configureBlocking(false);
                    Result o = new Result(ip, udp_port, false);
                    // The Result is attached to the key so run() can dispatch by its isTcp flag;
                    // only OP_READ is registered because UDP sends come from the timer.
                    c.register(selector, SelectionKey.OP_READ, o);
                    c.socket().setReceiveBufferSize(64 << 10);
                    c.socket().setSendBufferSize(64 << 10);

                    // Both lists are appended last in the try, so a target whose setup throws is
                    // in neither and the indices stay paired.
                    udpResults.add(o);
                    udpChannels.add(c);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            for (int tcp_port : ports.getTcp_ports()) {
                try {
                    SocketChannel c = SocketChannel.open();
                    c.configureBlocking(false);
                    Result o = new Result(ip, tcp_port, true);
                    // OP_CONNECT tells the worker when the non-blocking connect finishes.
                    c.register(selector, SelectionKey.OP_READ | SelectionKey.OP_CONNECT, o);
                    c.socket().setReceiveBufferSize(64 << 10);
                    c.socket().setSendBufferSize(64 << 10);

                    tcpResults.add(o);
                    DetectionSocketChannel dc = new DetectionSocketChannel(c);
                    tcpChannels.add(dc);
                    o.channel = dc;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        isRunning = true;
        worker = new Thread(this);
        worker.start();
        sendPacketTimer = new Timer();
        // First round after 20 ms, then every 25 ms; with 100 probes per target the last goes out
        // about 20 + 99 × 25 = 2495 ms after init.
        sendPacketTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendUdpPacket();
            }
        }, 20, 25);
        sendPacketCount = 0;
    }

    @Override
    public void run() {
        for (int i = 0; i < udpChannels.size(); i++) {
            try {
                DatagramChannel c = udpChannels.get(i);
                c.connect(udpResults.get(i).getSocketAddr());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < tcpChannels.size(); i++) {
            try {
                DetectionSocketChannel c = tcpChannels.get(i);
                c.channel.connect(tcpResults.get(i).getSocketAddr());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Ends once shutdown clears isRunning; closing the selector makes select throw, which the
        // outer catch prints before the flag is checked.
        while (isRunning) {
            try {
                if (selector.select() == 0) continue;
                Iterator<SelectionKey> keyIterator = selector.selectedKeys().iterator();
                while (keyIterator.hasNext()) {
                    SelectionKey key = keyIterator.next();
                    Result result = (Result) key.attachment();
                    try {
                        if (result.isTcp()) {
                            processTcp(key, result);
                        } else {
                            processUdp(key, result);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // A handled key must leave the selected set, or the next pass would process it
                    // again.
                    keyIterator.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the timer thread, sending one probe to every UDP target; an exception ends this
     * round silently and the next tick starts over.
     */
    public void sendUdpPacket() {
        sendPacketCount++;
        try {
            for (int i = 0; i < udpResults.size(); i++) {
                Result result = udpResults.get(i);
                DatagramChannel c = udpChannels.get(i);

                udpSendEchoPacket(c, result);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The id is count before sendPacket increments it, so it names the slot sendPacket marks
     * unanswered: with count 3, id 3 is sent, slot 3 becomes 1000 and count 4, and the reply later
     * overwrites slot 3.
     */
    public void tcpSendEchoPacket(SocketChannel channel, Result result) throws IOException {
        if (result.getCount() >= PacketRepository.MAX_PACKETS) return;
        short packetId = (short) result.getCount();
        long nowTime = System.currentTimeMillis();

        EchoPacket req = new EchoPacket(tcpSendBuffer.array());
        req.setPacketId(packetId);
        req.setTimestamp(nowTime);
        req.calvozoHeader.setUid(uid);
        // The target IP, as an int, goes into both the entrance and the exit field.
        req.calvozoHeader.setEntranceIp(result.getIP());
        req.calvozoHeader.setTransferIp(0);
        req.calvozoHeader.setExitIp(result.getIP());
        req.calvozoHeader.setSpeed((byte) 0x00);
        req.calvozoHeader.setMaskKey((byte) 0x50);
        req.calvozoHeader.setFlags((byte) 0x02);
        req.calvozoHeader.setCheck((byte) 0);
        req.calvozoHeader.setVersion((byte) 0x80);
        req.calvozoHeader.setSequence(0);
        req.calvozoHeader.setSourcePort((short) 0);
        req.calvozoHeader.setDestPort((short) 0);

        req.calvozoHeader.nextPacket();

        result.sendPacket();

        ((Buffer) tcpSendBuffer).position(EchoPacket.ECHO_SIZE);
        ((Buffer) tcpSendBuffer).flip();
        // position(ECHO_SIZE) then flip gives position 0 and limit 44, so the whole packet is
        // written.
        channel.write(tcpSendBuffer);
    }

    /**
     * Same layout and id scheme as the TCP probe, but the slot is reserved before the connected
     * check, so a tick before run() connects the channel counts as loss; write errors are printed
     * so the round continues.
     */
    public void udpSendEchoPacket(DatagramChannel channel, Result result) {
        if (result.getCount() >= PacketRepository.MAX_PACKETS) return;
        short packetId = (short) result.getCount();
        long nowTime = System.currentTimeMillis();

        EchoPacket req = new EchoPacket(udpSendBuffer.array());
        req.setPacketId(packetId);
        req.setTimestamp(nowTime);
        req.calvozoHeader.setUid(uid);
        req.calvozoHeader.setEntranceIp(result.getIP());
        req.calvozoHeader.setTransferIp(0);
        req.calvozoHeader.setExitIp(result.getIP());
        req.calvozoHeader.setSpeed((byte) 0x00);
        req.calvozoHeader.setMaskKey((byte) 0x50);
        req.calvozoHeader.setFlags((byte) 0x02);
        req.calvozoHeader.setCheck((byte) 0);
        req.calvozoHeader.setVersion((byte) 0x80);
        req.calvozoHeader.setSequence(0);
        req.calvozoHeader.setSourcePort((short) 0);
        req.calvozoHeader.setDestPort((short) 0);

        req.calvozoHeader.nextPacket();

        result.sendPacket();

        if (!channel.isConnected()) return;
        ((Buffer) udpSendBuffer).position(EchoPacket.ECHO_SIZE);
        ((Buffer) udpSendBuffer).flip();
        try {
            channel.write(udpSendBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
