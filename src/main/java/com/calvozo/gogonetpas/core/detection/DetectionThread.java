/*
 * Measures delay and loss on the current game and movies proxy tunnels and maps the loss to a
 * sending multiple. The constructor runs init, which builds a normal and an AB DetectionTunnel for
 * each configured proxy, all on one shared Selector. start waits 10 seconds, protects the sockets,
 * then starts recvThread (the selector loop in run) and sendThread (echoes about once a second,
 * then checkDetection), but only for "udp". Replies are timed and handed to their tunnel. shutdown
 * stops both loops and releases every tunnel.
 */
package com.calvozo.gogonetpas.core.detection;

import com.orhanobut.logger.Logger;

import com.calvozo.gogonetpas.api.model.start.LossConfig;
import com.calvozo.gogonetpas.api.model.start.ProxyConfig;
import com.calvozo.gogonetpas.api.model.start.ProxyTunnel;
import com.calvozo.gogonetpas.data.LocalDataStore;
import com.calvozo.gogonetpas.core.vpn.LocalVpnService;
import com.calvozo.gogonetpas.core.vpn.tunnel.index.TunnelIndex;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class DetectionThread implements Runnable {

    private int uid;

    /**
     * One selector serves every tunnel in all four lists. run casts each key's attachment to
     * DetectionTunnel, so every registered key must carry its tunnel.
     */
    private Selector selector;

    //接收缓冲区
    private ByteBuffer recvBuffer;

    private String protocol;

    /**
     * Entry i in each list comes from the i-th configured proxy and may be null if setup failed.
     * TunnelIndex picks the entry in use.
     */
    private ArrayList<DetectionTunnel> gameTunnels;
    private ArrayList<DetectionTunnel> moviesTunnels;
    private ArrayList<DetectionTunnel> gameABTunnels;
    private ArrayList<DetectionTunnel> moviesABTunnels;
    /**
     * Gates the AB echoes in sendPacket. It starts true and this class never changes it.
     */
    private boolean isABDetection = true;

    private LossConfig lossConfig;

    private Thread recvThread;
    private Thread sendThread;

    /**
     * Both loop threads read this; start sets it and shutdown clears it, so the loops only run
     * between those calls.
     */
    private volatile boolean isRunning; //是否需要启动循环


    public DetectionThread() {
        init();
    }

    /**
     * Handles one ready key per pass through an if/else chain, so only the first matching
     * readiness state is acted on. A successful connect switches the key to reading. A read that
     * is not exactly one echo switches it back to connecting, and the connect branch re-issues
     * connect when no connection is pending.
     */
    private void processTcp(SelectionKey key, DetectionTunnel tunnel) throws IOException {
        SocketChannel socketChannel = (SocketChannel) key.channel();

        //是否已经准备好接受数据包了
        if (key.isAcceptable()) { //是否可接收状态

        } else if (key.isReadable()) { //是否可读状态
            recvBuffer.clear();
            int read = socketChannel.read(recvBuffer);
            // The buffer holds exactly ECHO_SIZE bytes, so only a full echo is timed. A short read
            // or -1 at end of stream falls to the else branch.
            if (read == EchoPacket.ECHO_SIZE) {
                EchoPacket echo = new EchoPacket(recvBuffer.array());
                echo.calvozoHeader.Decode();
                long receiveTime = System.currentTimeMillis();
                // Delay is local arrival time minus the timestamp carried in the echo. For
                // example, sent at 1000 ms and received at 1045 ms gives 45, recorded under the
                // echo's packet id.
                int delay = (int) (receiveTime - echo.getTimestamp());
                tunnel.addPacket(echo.getPacketId(), delay);
            } else {
                key.interestOps(SelectionKey.OP_CONNECT);
            }
        } else if (key.isWritable()) { //是否可写入状态

        } else if (key.isConnectable()) { //是否已经准备好接受连接状态
            if (socketChannel.finishConnect()) { //是否完成了连接
                key.interestOps(SelectionKey.OP_READ); //重新定义切换状态
            } else if (socketChannel.isConnectionPending()) { //是否正在准备
                Logger.i("\u6b63\u5728\u51c6\u5907\u94fe\u63a5");
            } else {
                socketChannel.connect(tunnel.getSocketAddr());
            }
        }
    }

    /**
     * Only the readable state does anything for UDP. A read of any size other than ECHO_SIZE is
     * dropped without changing the key.
     */
    private void processUdp(SelectionKey key, DetectionTunnel tunnel) throws IOException {
        DatagramChannel udpChannel = (DatagramChannel) key.channel();

        //是否已经准备好接受数据包了
        if (key.isAcceptable()) { //是否可接收状态

        } else if (key.isReadable()) { //是否可读状态
            recvBuffer.clear();
            // DatagramChannel.read discards the part of a datagram that does not fit, so an
            // oversized reply is cut to ECHO_SIZE bytes.
            int read = udpChannel.read(recvBuffer);
            if (read == EchoPacket.ECHO_SIZE) {
                EchoPacket echo = new EchoPacket(recvBuffer.array());
                echo.calvozoHeader.Decode();
                long receiveTime = System.currentTimeMillis();
                int delay = (int) (receiveTime - echo.getTimestamp());
                tunnel.addPacket(echo.getPacketId(), delay);
            }
        } else if (key.isWritable()) { //是否可写入状态

        } else if (key.isConnectable()) { //是否已经准备好接受连接状态

        }
    }

    /**
     * Runs once per send cycle. For each of the four current tunnels that reports
     * needResetMultiplePacket, it refreshes and saves that tunnel's result. An index beyond a
     * list's size throws, and sendPacket catches that and pauses.
     */
    public void checkDetection() {
        DetectionTunnel gameTnl = gameTunnels.get(TunnelIndex.gameIndex);
        DetectionTunnel moviesTnl = moviesTunnels.get(TunnelIndex.moviesIndex);

        DetectionTunnel gameABTnl = gameABTunnels.get(TunnelIndex.gameIndex);
        DetectionTunnel moviesABTnl = moviesABTunnels.get(TunnelIndex.moviesIndex);

        if (gameTnl != null && gameTnl.needResetMultiplePacket()) {
            resetGametMultiplePacket();
        }
        if (moviesTnl != null && moviesTnl.needResetMultiplePacket()) {
            resetMoviesMultiplePacket();
        }
        if (gameABTnl != null && gameABTnl.needResetMultiplePacket()) {
            resetGametABMultiplePacket();
        }
        if (moviesABTnl != null && moviesABTnl.needResetMultiplePacket()) {
            resetMoviesABMultiplePacket();
        }
    }

    /**
     * Must complete before start, because the loops use the lists, selector, buffer and threads
     * built here. If the selector cannot open, it returns early and leaves all of them null.
     */
    public void init() {
        ProxyConfig proxyConfig = LocalDataStore.Local().getProxyConfig();

        lossConfig = LocalDataStore.Local().getLossConfig();

        protocol = proxyConfig.getProtocol();
        try {
            selector = Selector.open();
        } catch (IOException e) {
            CrashReport.postCatchedException(e);
            return;
        }

        uid = LocalDataStore.Local().getUserInfo().getUid();

        // Sized to one echo so a single read can never take in more than one reply.
        recvBuffer = ByteBuffer.allocate(EchoPacket.ECHO_SIZE);

        gameTunnels = new ArrayList<>();
        moviesTunnels = new ArrayList<>();

        gameABTunnels = new ArrayList<>();
        moviesABTunnels = new ArrayList<>();

        for (ProxyTunnel proxy : proxyConfig.getGame_tunnels()) {
            DetectionTunnel detectionTunnel = null;
            try {
                detectionTunnel = new DetectionTunnel(proxy, protocol, selector, lossConfig.getGame().getDisconnect_time());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed tunnel is still added as null so list positions keep matching proxy
            // positions. The AB probe for the same proxy is a separate instance with its own
            // channel.
            gameTunnels.add(detectionTunnel);
            detectionTunnel = null;
            try {
                detectionTunnel = new DetectionTunnel(proxy, protocol, selector, lossConfig.getGame().getDisconnect_time());
            } catch (IOException e) {
                e.printStackTrace();
            }
            gameABTunnels.add(detectionTunnel);
        }


        for (ProxyTunnel proxy : proxyConfig.getMovices_tunnels()) {
            DetectionTunnel detectionTunnel = null;
            try {
                detectionTunnel = new DetectionTunnel(proxy, protocol, selector, lossConfig.getMovies().getDisconnect_time());
            } catch (IOException e) {
                e.printStackTrace();
            }
            moviesTunnels.add(detectionTunnel);
            detectionTunnel = null;
            try {
                detectionTunnel = new DetectionTunnel(proxy, protocol, selector, lossConfig.getMovies().getDisconnect_time());
            } catch (IOException e) {
                e.printStackTrace();
            }
            moviesABTunnels.add(detectionTunnel);
        }


        // Each Thread object is created once here, so start can launch them only once per init.
        recvThread = new Thread(this);

        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                sendPacket();
            }
        });

    }

    /**
     * Calls protect on every non-null tunnel in all four lists. start runs it before any probe
     * traffic is sent.
     */
    public void protect() {
        if (moviesTunnels != null) {
            for (DetectionTunnel tunnel : moviesTunnels) {
                if (tunnel != null) {
                    tunnel.protect();
                }
            }
        }
        if (gameTunnels != null) {
            for (DetectionTunnel tunnel : gameTunnels) {
                if (tunnel != null) {
                    tunnel.protect();
                }
            }
        }
        if (moviesABTunnels != null) {
            for (DetectionTunnel tunnel : moviesABTunnels) {
                if (tunnel != null) {
                    tunnel.protect();
                }
            }
        }
        if (gameABTunnels != null) {
            for (DetectionTunnel tunnel : gameABTunnels) {
                if (tunnel != null) {
                    tunnel.protect();
                }
            }
        }
    }

    /**
     * 刷新AB探测结果
     */
    public void resetGametABMultiplePacket() {
        // AB results are only stored; no multiple is derived or pushed to LocalVpnService.
        DetectionResult result = gameABTunnels.get(TunnelIndex.gameIndex).getDetectionResult();
        LocalDataStore.Local().saveABGameResult(result);
    }

    /**
     * 刷新探测结果
     */
    public void resetGametMultiplePacket() {
        DetectionResult result = gameTunnels.get(TunnelIndex.gameIndex).getDetectionResult();

        // Loss maps to a multiple through strict upper bounds. For example, with normal_end 5,
        // double_end 15 and triple_end 30, loss 3 gives 1, loss 5 gives 2, and loss 20 gives 3.
        if (result.getLoss() < lossConfig.getGame().getNormal_end()) {
            result.setMultiple(1);
            LocalVpnService.instance.setGameMultiple(1);
        } else if (result.getLoss() < lossConfig.getGame().getDouble_end()) {
            result.setMultiple(2);
            LocalVpnService.instance.setGameMultiple(2);
        } else if (result.getLoss() < lossConfig.getGame().getTriple_end()) {
            result.setMultiple(3);
            LocalVpnService.instance.setGameMultiple(3);
        } else {
            // At or above triple_end the saved result says 3, but the service's game multiple is
            // left unchanged.
            result.setMultiple(3);
        }

        LocalDataStore.Local().saveGameResult(result);
    }

    /**
     * 刷新AB探测结果
     */
    public void resetMoviesABMultiplePacket() {
        DetectionResult result = moviesABTunnels.get(TunnelIndex.moviesIndex).getDetectionResult();
        LocalDataStore.Local().saveABMoviesResult(result);
    }

    /**
     * 刷新探测结果
     */
    public void resetMoviesMultiplePacket() {
        DetectionResult result = moviesTunnels.get(TunnelIndex.moviesIndex).getDetectionResult();
        // Uses the same three-band mapping as the game result but with the movies thresholds; the
        // final else again leaves the service's movies multiple unchanged.
        if (result.getLoss() < lossConfig.getMovies().getNormal_end()) {
            result.setMultiple(1);
            LocalVpnService.instance.setMoviesMultiple(1);
        } else if (result.getLoss() < lossConfig.getMovies().getDouble_end()) {
            result.setMultiple(2);
            LocalVpnService.instance.setMoviesMultiple(2);
        } else if (result.getLoss() < lossConfig.getMovies().getTriple_end()) {
            result.setMultiple(3);
            LocalVpnService.instance.setMoviesMultiple(3);
        } else {
            result.setMultiple(3);
        }

        LocalDataStore.Local().saveMoviesResult(result);
    }

    @Override
    public void run() {

        // Runs on recvThread. Exceptions are printed and the loop continues while isRunning is
        // true.
        while (isRunning) {
            try {
                // select() blocks until a key is ready or the selector is woken or closed. A
                // return of 0 simply tries again.
                if (selector.select() == 0) {
                    continue;
                }
                Set<SelectionKey> keys = selector.selectedKeys();
                Iterator<SelectionKey> keyIterator = keys.iterator();

                while (keyIterator.hasNext()) {

                    SelectionKey key = keyIterator.next();
                    DetectionTunnel tunnel = (DetectionTunnel) key.attachment();
                    try {
                        // Protocol code 1 goes to processTcp and any other value to processUdp.
                        if (tunnel.getProtocol() == 1) { //Tcp
                            processTcp(key, tunnel);
                        } else {
                            processUdp(key, tunnel);
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    // The selector never clears its selected-key set, so each handled key is
                    // removed here or it would be handled again on the next pass.
                    keyIterator.remove();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on sendThread. Each cycle sends echoes on the current normal tunnels, then the AB ones
     * while isABDetection holds, sleeps one second and grades the results.
     */
    public void sendPacket() {
        while (isRunning) {
            try {
                // Tunnels whose setup failed are null entries and are skipped.
                if (gameTunnels.get(TunnelIndex.gameIndex) != null) gameTunnels.get(TunnelIndex.gameIndex).sendEchoPacket();
                // Null entries come from tunnels whose setup failed in init.
                if (moviesTunnels.get(TunnelIndex.moviesIndex) != null) moviesTunnels.get(TunnelIndex.moviesIndex).sendEchoPacket();
                if (isABDetection) {
                    if (gameABTunnels.get(TunnelIndex.gameIndex) != null) gameABTunnels.get(TunnelIndex.gameIndex).sendABEchoPacket();
                    if (moviesABTunnels.get(TunnelIndex.moviesIndex) != null) moviesABTunnels.get(TunnelIndex.moviesIndex).sendABEchoPacket();
                }
                // Fixes the probe rate at about one echo per tunnel per second, and gives replies
                // that second to arrive before grading.
                Thread.sleep(1000);
                if (isRunning) {
                    // Rechecked because shutdown may have run during the sleep and nulled the
                    // lists.
                    checkDetection();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                try {
                    // On any other failure, such as a bad tunnel index or lists cleared by
                    // shutdown, the loop waits two seconds before the next cycle.
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * isRunning is cleared first so both loops stop after their current pass. The null checks let
     * this run even when init returned early.
     */
    public void shutdown() {
        Logger.i("Close \u63a2\u6d4b\u7ebf\u7a0b");
        isRunning = false;
        if (selector != null) {
            try {
                // Closing the selector wakes a recv thread blocked in select; with isRunning
                // already false, its loop then ends.
                selector.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (gameTunnels != null) {
            for (DetectionTunnel tunnel : gameTunnels) {
                if (tunnel != null) {
                    tunnel.shutdown();
                }
            }
            // Nulling the lists makes later protect or shutdown calls skip them.
            gameTunnels = null;
        }

        if (moviesTunnels != null) {
            for (DetectionTunnel tunnel : moviesTunnels) {
                if (tunnel != null) {
                    tunnel.shutdown();
                }
            }
            moviesTunnels = null;
        }

        if (gameABTunnels != null) {
            for (DetectionTunnel tunnel : gameABTunnels) {
                if (tunnel != null) {
                    tunnel.shutdown();
                }
            }
            gameABTunnels = null;
        }

        if (moviesABTunnels != null) {
            for (DetectionTunnel tunnel : moviesABTunnels) {
                if (tunnel != null) {
                    tunnel.shutdown();
                }
            }
            moviesABTunnels = null;
        }


    }

    /**
     * Sets isRunning before the threads start, so their loops are entered. The setup runs on a
     * separate helper thread so the caller is not blocked.
     */
    public void start() {
        isRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The receive and send threads start only after this 10-second delay.
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                protect();

                // Only "udp" starts probing; any other protocol leaves both threads unstarted
                // after protect.
                if (protocol.equals("udp")) {
                    recvThread.start();

                    sendThread.start();
                }
            }
        }).start();
    }
}
