/*
 * Sends periodic heartbeat requests while the VPN runs, plus debug reports when logging is on. The
 * constructor starts a Timer that fires every 30 s after a 30 s delay; each tick calls
 * sendHeartBeat and, while LocalVpnService.logEnabled is set, sendDebugInfo. A successful
 * heartbeat reply can switch logEnabled, replace the cached user info, and store the ack that the
 * next request carries. A non-zero reply code clears LocalVpnService.running and posts a failure
 * event. The running flag gates both senders and is cleared by stop() or after repeated debug
 * errors.
 */
package com.calvozo.gogonetpas.service;

import android.annotation.SuppressLint;

import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.debug.DebugData;
import com.calvozo.gogonetpas.api.model.debug.DebugRequest;
import com.calvozo.gogonetpas.api.model.heartbeat.HeartBeatData;
import com.calvozo.gogonetpas.api.model.heartbeat.HeartBeatRequest;
import com.calvozo.gogonetpas.core.vpn.LocalVpnService;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.stats.TrafficRecorder;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;

import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import me.goldze.mvvmhabit.utils.RxUtils;

//保活
public class HeartBeatScheduler {

    /**
     * Created once in the constructor. A cancelled Timer cannot take new tasks, so after stop() a
     * fresh scheduler instance is needed.
     */
    private Timer timer = null;
    /**
     * Counts every tick, including ticks that send nothing, and drives the every-fourth-tick
     * cadence in sendHeartBeat.
     */
    private int tickCount = 0;

    public boolean running = false;
    /**
     * Debug upload failures counted by incrementRetry.
     */
    private int retryCount;


    public HeartBeatScheduler() {
        running = true;
        retryCount = 0;
        if (timer == null) {
            //心跳包，隔30秒发1次
            retryCount = 0;
            timer = new Timer();
            // Timer runs this task on its own background thread, so both senders start off the
            // main thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendHeartBeat();

                    if (LocalVpnService.logEnabled) {
                        sendDebugInfo();
                    }

                }
            }, 30000, 30000);
        }

    }

    /**
     * Ends the 30 s timer when the VPN stops.
     */
    public void stop() {
        // Clearing running makes any later tick send nothing; cancel then ends the schedule.
        running = false;
        timer.cancel();
    }

    @SuppressLint("CheckResult")
    private void sendHeartBeat() {
        tickCount += 1;
        // Both this scheduler and the VPN must be running. A failure reply clears
        // LocalVpnService.running, so later ticks stop here.
        if (running && LocalVpnService.running) {


            // Without logging, only every fourth tick sends: ticks 1–3 return, and tick 4 (4 % 4
            // == 0) goes on. With logging on, every tick sends.
            if (!LocalVpnService.logEnabled) {

                //普通持久化时,隔2分钟才发1次
                if (tickCount % 4 != 0) return;
            }


            HeartBeatRequest biz = new HeartBeatRequest();
            biz.setTimestamp(AppStorage.getCache().getServerTimestamp());
            biz.setUid(AppStorage.getCache().getUserInfo().getUid());
            biz.setClient_type(AppStorage.getCache().getSchemaVersion());
            biz.setMac(AppStorage.getCache().getMac());
            biz.setPid(AppStorage.getCache().getPid());
            biz.setGame_pid(AppStorage.getCache().getGamePid());
            // Status 4 here, whereas HeartBeatService sends 1 while the VPN is off.
            biz.setUser_status(4);
            // Echoes the ack stored from the previous successful reply.
            biz.setHeart_beat_ack(AppStorage.getCache().getHeartBeatAck());
            // Traffic totals are sent divided by 1024.
            biz.setRx(LocalVpnService.instance.getDownloadTraffic() / 1024);
            biz.setTx(LocalVpnService.instance.getUploadTraffic() / 1024);
            biz.setKey_user_info(AppStorage.getCache().getUserInfoKey());
            biz.setClient_version(AppStorage.getCache().getAppInfo());

            biz.setMovies_udp_delay(AppStorage.getCache().getMoviesResult());
            biz.setGame_udp_delay(AppStorage.getCache().getGameResult());
            biz.setGame_tcp_delay(AppStorage.getCache().getAbGameResult());
            biz.setMovies_tcp_delay(AppStorage.getCache().getAbMoviesResult());

            boolean doubleTunnel = AppStorage.getCache().isDoubleTunnel();
            boolean wifiCanUse = AppStorage.getCache().isWifiOpen();
            boolean cellCanUse = AppStorage.getCache().isCellularOpen();

            // With double tunnel, both links give "cellwifi" and a single open link gives its own
            // name. Single tunnel prefers "wifi" over "cell". With no link open, the network field
            // is left unset.
            biz.setIs_open_double_tunnel(doubleTunnel);
            if (doubleTunnel) {
                //双隧道
                if (wifiCanUse && cellCanUse) {
                    biz.setNetwork("cellwifi");
                } else if (wifiCanUse) {
                    biz.setNetwork("wifi");
                } else if (cellCanUse) {
                    biz.setNetwork("cell");
                }
            } else {
                //单隧道
                if (AppStorage.getCache().isWifiOpen()) {
                    biz.setNetwork("wifi");
                } else if (AppStorage.getCache().isCellularOpen()) {
                    biz.setNetwork("cell");
                }
            }


            AppStorage.getStore().heartBeat(biz)
                    .compose(RxUtils.schedulersTransformer())
                    .compose(com.calvozo.gogonetpas.rx.HttpErrorHandler.errorTransformer())
                    .subscribe(new Consumer<BaseResponse<HeartBeatData>>() {
                        @Override
                        public void accept(BaseResponse<HeartBeatData> response) throws Exception {


                            // Code 0 is success; any other code goes to notifyFailure.
                            if (response.getCode() == 0) {


                                // A non-null is_debug lets the server turn logging on or off. That
                                // changes both the send cadence and whether debug reports go out.
                                if (response.getData().isIs_debug() != null) {
                                    LocalVpnService.logEnabled = response.getData().isIs_debug();
                                }

                                // User info and its key are replaced together, and only when the
                                // reply carries user info.
                                if (response.getData().getUser_info() != null) {
                                    AppStorage.getCache().setUserInfo(response.getData().getUser_info());
                                    AppStorage.getCache().setUserInfoKey(response.getData().getKey_user_info());
                                }
                                AppStorage.getCache().setHeartBeatAck(response.getData().getHeart_beat_ack());
                            } else {
                                notifyFailure(response.getCode(), response.getMsg());
                            }
                        }
                    }, (Consumer) new Consumer<Exception>() {
                        @Override
                        public void accept(Exception e) throws Exception {

                        }

                    }, new Action() {
                        @Override
                        public void run() throws Exception {

                        }
                    });

        }
    }

    private void incrementRetry() {

        if (!running) return;

        // retryCount climbs to 10 over ten failures, and the eleventh failure sets running false.
        // That stops both heartbeats and debug reports while the timer keeps ticking.
        if (retryCount == 10) {

            running = false;

        } else {
            retryCount = retryCount + 1;
        }

    }

    private void notifyFailure(int code, String msg) {
        // Clearing LocalVpnService.running makes later heartbeat and debug ticks return early.
        // Listeners on the "token_heare_beat" token receive the code and message.
        if (!running) return;

        LocalVpnService.running = false;


        HeartBeatEvent event = new HeartBeatEvent();
        event.setSuccess(false);
        event.setCode(code);
        event.setMsg(msg);
        Messenger.getDefault().send(event, "token_heare_beat");

    }

    @SuppressLint("CheckResult")
    private void sendDebugInfo() {
        if (!running) return;
        if (LocalVpnService.running) {

            // The request is built from TrafficRecorder's collected data and stamped with the
            // cached server time.
            DebugRequest request = TrafficRecorder.getInstance().buildDebugRequest();

            request.setTimestamp(AppStorage.getCache().getServerTimestamp());

            AppStorage.getStore().debug(request)
                    .compose(RxUtils.schedulersTransformer())
                    .compose(com.calvozo.gogonetpas.rx.HttpErrorHandler.errorTransformer())
                    .subscribe(new Consumer<BaseResponse<DebugData>>() {
                        @Override
                        public void accept(BaseResponse<DebugData> response) throws Exception {
                            // On success the request's dns and system_info collections are
                            // emptied. On an error they stay, and the failure counts toward
                            // incrementRetry.
                            if (response.getCode() == 0) {
                                request.getDns().clear();
                                request.getSystem_info().clear();
                            }
                        }
                    }, (Consumer) new Consumer<ResponseThrowable>() {
                        @Override
                        public void accept(ResponseThrowable throwable) throws Exception {

                            incrementRetry();
                        }

                    }, new Action() {
                        @Override
                        public void run() throws Exception {

                        }
                    });
        }
    }


}
