/*
 * Runs a background thread that sends one echo probe through each of four tunnels every second and
 * turns the recorded results into copy counts and states every tenth round. Each tunnel index has
 * its own PacketRepository. sendEchoRound takes a packet id from that repository, and the record
 * methods add ids and times back, so each evaluation reads loss figures for its own index. The
 * evaluate methods apply thresholds from the cached LossConfig, push states to
 * LocalVpnService.instance and store results in the AppStorage cache. The thread keeps going while
 * LocalVpnService.running is true and stop() has not been called.
 */
package com.calvozo.gogonetpas.core.vpn.nio;

import com.calvozo.gogonetpas.core.detection.DetectionResult;
import com.calvozo.gogonetpas.core.detection.EchoPacket;
import com.calvozo.gogonetpas.core.detection.PacketRepository;
import com.calvozo.gogonetpas.core.model.LossConfig;
import com.calvozo.gogonetpas.core.vpn.LocalVpnService;
import com.calvozo.gogonetpas.remote.AppStorage;

import java.io.IOException;
import java.util.ArrayList;

/*
调度隧道请求任务的探测包
 */
public class EchoPacketSender implements Runnable, TunnelMarker {
    /**
     * These indexes are also the positions in repositories and the tunnel id written into each
     * probe, so together they must cover 0 to 3.
     */
    public static short DEFAULT_TUNNEL = 0;
    public static short GAME_TUNNEL = 1;
    public static short SPARE_TUNNEL = 2;
    public static short MOVIES_TUNNEL = 3;
    private Thread worker;
    private EchoPacket echoPacket;
    private ArrayList<PacketRepository> repositories;
    private PacketSender sender;
    private LossConfig lossConfig;
    /**
     * volatile so the loop in run() sees a stop() made from another thread.
     */
    private volatile boolean stopped;

    public EchoPacketSender(PacketSender packetSender) {
        this.sender = packetSender;

        this.lossConfig = AppStorage.getCache().getLossConfig();

        // One EchoPacket buffer is reused for all four tunnels in every round; its id, tunnel and
        // timestamp fields are rewritten before each send.
        this.echoPacket = new EchoPacket(new byte[EchoPacket.ECHO_SIZE]);


        repositories = new ArrayList<PacketRepository>();

        // One repository per tunnel index, 0 to 3.
        for (int i = 0; i < 4; i++) {
            repositories.add(new PacketRepository());
        }

    }

    public void recordDefault(int packetId, int time) {
        repositories.get(DEFAULT_TUNNEL).addPacket(packetId, time);
    }

    public void recordGame(int packetId, int time) {
        repositories.get(GAME_TUNNEL).addPacket(packetId, time);
    }

    public void recordSpare(int packetId, int time) {
        repositories.get(SPARE_TUNNEL).addPacket(packetId, time);
    }

    public void recordMovies(int packetId, int time) {
        repositories.get(MOVIES_TUNNEL).addPacket(packetId, time);
    }

    /**
     * 电影隧道丢包率评估
     */
    public void evaluateMovies() throws NullPointerException {

        DetectionResult detectionResult = repositories.get(MOVIES_TUNNEL).getDetectionResult();

        // A streak of 5 or more lost probes takes precedence over the loss ratio and gives one
        // copy with arguments (1, -3).
        if (detectionResult.getContinuousLossPacket() >= 5) {
            LocalVpnService.instance.applyMovieState(1, -3);
            detectionResult.setMultiple(1);

        } else {
            // Loss below normal_end keeps one copy. From normal_end up to double_end gives 2, up
            // to triple_end gives 3, and at or above triple_end gives 1 with -3. For example, with
            // thresholds 10, 30 and 50, a loss of 20 gives 2, 40 gives 3 and 60 gives 1.
            if (!(detectionResult.getLoss() < lossConfig.getMovies().getNormal_end())) {
                if (detectionResult.getLoss() < lossConfig.getMovies().getDouble_end()) {
                    detectionResult.setMultiple(2);
                    LocalVpnService.instance.applyMovieState(2, 2);
                } else if (detectionResult.getLoss() < lossConfig.getMovies().getTriple_end()) {
                    detectionResult.setMultiple(3);
                    LocalVpnService.instance.applyMovieState(3, 2);
                } else {

                    LocalVpnService.instance.applyMovieState(1, -3);
                    detectionResult.setMultiple(1);

                }
            } else {
                detectionResult.setMultiple(1);
                LocalVpnService.instance.applyMovieState(1, 2);

            }
        }
        // The result is cached after setMultiple, so readers of the cache see the chosen multiple.
        AppStorage.getCache().setMoviesResult(detectionResult);
    }

    /**
     * 默认隧道丢包率评估
     */
    public void evaluateDefault() throws NullPointerException {
        DetectionResult detectionResult = repositories.get(DEFAULT_TUNNEL).getDetectionResult();
        AppStorage.getCache().setAbMoviesResult(detectionResult);
        // Both conditions must hold: with 12 or fewer probes counted, even total loss still leads
        // to state 1.
        if (detectionResult.getTotal() > 12 && detectionResult.getLoss() >= 90) {
            LocalVpnService.instance.applyMovieState(0, -2);

        } else {
            LocalVpnService.instance.applyMovieState(0, 1);

        }
    }

    /**
     * Each probe gets a fresh id from its repository, the tunnel index and the current time in ms,
     * and then goes to the matching sender method. Any index past 2 goes to sendMovie. An
     * IOException on one tunnel is printed, and the loop moves on to the next tunnel.
     */
    public void sendEchoRound() {
        for (int i = 0; i < 4; i++) {
            int uniqueId = repositories.get(i).initPacket();
            // The short cast keeps only the low 16 bits of the id.
            echoPacket.setPacketId((short) uniqueId);
            echoPacket.setTunnelId((short) i);
            echoPacket.setTimestamp(System.currentTimeMillis());
            try {
                if (i == DEFAULT_TUNNEL) {
                    sender.sendDefault(echoPacket.bytes, EchoPacket.ECHO_SIZE);
                } else if (i == GAME_TUNNEL) {
                    sender.sendGame(echoPacket.bytes, EchoPacket.ECHO_SIZE);
                } else if (i == SPARE_TUNNEL) {
                    sender.sendSpare(echoPacket.bytes, EchoPacket.ECHO_SIZE);
                } else {
                    sender.sendMovie(echoPacket.bytes, EchoPacket.ECHO_SIZE);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * stop() only sets a flag that is never cleared, so a thread started after stop() leaves its
     * loop at once.
     */
    public void start() {
        //启动探测包发送线程
        worker = new Thread(this, "SendEchoPacketThread");
        worker.start();
    }

    /**
     * Ends the probe thread with its router, so a rebuilt or restarted VPN has only its own.
     */
    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {

        try {
            // The first round waits 2 s after start.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        int round = 0;
        // Both flags are checked only between rounds, so a stop takes effect after the current
        // sleep.
        while (LocalVpnService.running && !stopped) {
            sendEchoRound();
            round++;

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // With 1 s sleeps, evaluation runs after rounds 10, 20, 30 and so on, roughly every 10
            // s plus send time.
            if (round % 10 == 0) {
                evaluateAll();

            }
        }
    }

    /**
     * Order is game, movies, default, spare. A NullPointerException in one skips all the later
     * ones. Default is the movies tunnel's TCP probe and spare the game tunnel's, so each reports
     * the TCP bit of its own tunnel.
     */
    public void evaluateAll() {
        try {
            evaluateGame();
            evaluateMovies();
            evaluateDefault();
            evaluateSpare();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 备用线路丢包率评估
     */
    public void evaluateSpare() throws NullPointerException {
        DetectionResult detectionResult = repositories.get(SPARE_TUNNEL).getDetectionResult();
        AppStorage.getCache().setAbGameResult(detectionResult);
        // Uses the same rule as evaluateDefault but reports through applyGameState: more than 12
        // probes with loss at or above 90 gives -2, otherwise 1.
        if (detectionResult.getTotal() > 12 && detectionResult.getLoss() >= 90) {
            LocalVpnService.instance.applyGameState(0, -2);

        } else {
            LocalVpnService.instance.applyGameState(0, 1);

        }
    }


    /**
     * 游戏隧道丢包率评估
     */
    public void evaluateGame() throws NullPointerException {
        DetectionResult detectionResult = repositories.get(GAME_TUNNEL).getDetectionResult();

        // Unlike movies, a loss streak here sets multiple 4, and loss below normal_end still uses
        // 2 copies. Status goes through applyGameState.
        if (detectionResult.getContinuousLossPacket() >= 5) {
            LocalVpnService.instance.applyGameState(1, -3);
            detectionResult.setMultiple(4);

        } else if (detectionResult.getLoss() < lossConfig.getGame().getNormal_end()) {
            detectionResult.setMultiple(2);
            LocalVpnService.instance.applyGameState(2, 2);

        } else if (detectionResult.getLoss() < lossConfig.getGame().getDouble_end()) {
            detectionResult.setMultiple(2);
            LocalVpnService.instance.applyGameState(2, 2);

        } else if (detectionResult.getLoss() < lossConfig.getGame().getTriple_end()) {
            LocalVpnService.instance.applyGameState(3, 2);
            detectionResult.setMultiple(3);
        } else {
            // At or above triple_end the game tunnel drops to one copy with arguments (1, 2),
            // whereas the movies tunnel uses -3 in that case.
            LocalVpnService.instance.applyGameState(1, 2);
            detectionResult.setMultiple(1);

        }
        AppStorage.getCache().setGameResult(detectionResult);
    }

}
