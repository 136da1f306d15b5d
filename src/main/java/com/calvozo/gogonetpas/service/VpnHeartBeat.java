/*
 * Reports the VPN session to the remote API from a timer that first fires after 30 seconds and
 * then every 30 seconds. Each tick may send a heartbeat, which goes out every tick in debug mode
 * and every fourth tick otherwise, plus a debug report while debugging is on. Neither report is
 * sent once IsRunning is false or while LocalVpnService is not connected. Heartbeat replies update
 * user info, speed limits, the debug flag and the ack echoed in the next request, while a non-zero
 * code marks the VPN disconnected and broadcasts an event.
 */
package com.calvozo.gogonetpas.service;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.debug.DebugData;
import com.calvozo.gogonetpas.api.model.debug.DebugRequest;
import com.calvozo.gogonetpas.api.model.heartbeat.HeartBeatData;
import com.calvozo.gogonetpas.api.model.heartbeat.HeartBeatRequest;
import com.calvozo.gogonetpas.data.LocalDataStore;
import com.calvozo.gogonetpas.core.vpn.LocalVpnService;
import com.calvozo.gogonetpas.debug.DebugRequestProvider;
import com.calvozo.gogonetpas.http.RxTransformers;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;

import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import me.goldze.mvvmhabit.utils.RxUtils;

public class VpnHeartBeat {
    /**
     * Shared switch for both reports; after the constructor, nothing in this class sets it back to
     * true.
     */
    public boolean IsRunning=false;
    private Timer timer = null;
    /**
     * Counts failed debug reports only, and success does not reset it.
     */
    private  int failedCount;
    private   int count=0;
    public VpnHeartBeat() {
         IsRunning = true;
         failedCount = 0;
        if (timer != null) {
            return;
        }
         failedCount = 0;
        timer = new Timer();
        // Timer runs the task on its own thread, so both reports start there and read the static
        // LocalVpnService flags from that thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //此处执行定时器任务
                heartBeat();
                if (LocalVpnService.debugEnabled) {
                    debug();
                }
            }
        }, 30 * 1000, 30 * 1000);//每30秒执行一次
    }


    @SuppressLint("CheckResult")
    private void debug() {
        if (!IsRunning) {
            return;
        }
        // The request comes from a shared provider and is filled elsewhere; only its timestamp is
        // set here.
        if (LocalVpnService.connected) {
            final DebugRequest request = DebugRequestProvider.getInstance().getRequest();
            request.setTimestamp(LocalDataStore.Local().getTimestamp());
            Gson gson = new Gson();
            LocalDataStore.Remote().debug(request)
                    .compose(RxUtils.schedulersTransformer())
                    .compose(RxTransformers.exceptionTransformer())
                    .subscribe(new Consumer<BaseResponse<DebugData>>() {
                        @Override
                        public void accept(BaseResponse<DebugData> response) throws Exception {
                            if (response.getCode() == 0) {
                                // On success, the DNS and system info already sent are cleared
                                // from the shared request, so the next report carries only what is
                                // gathered afterwards.
                                request.getDns().clear();
                                request.getSystem_info().clear();
                            }
                        }
                    }, (Consumer) new Consumer<ResponseThrowable>() {
                        @Override
                        public void accept(ResponseThrowable responseThrowable) throws Exception {
                            // API or network errors count toward the limit in processFailed.
                            processFailed();
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                        }
                    });
        }


    }

    @SuppressLint("CheckResult")
    private void heartBeat() {
        // Counted before the running check, so ticks still advance the count after IsRunning is
        // cleared.
        count++;
        if (!IsRunning) {
            return;
        }
       if(LocalVpnService.connected){
            // 非调试模式下每4次才上报一次
            if (!LocalVpnService.debugEnabled && count % 4 != 0) {
                return;
            }
            final HeartBeatRequest request = new HeartBeatRequest();
            request.setTimestamp(LocalDataStore.Local().getTimestamp());
            request.setUid(LocalDataStore.Local().getUserInfo().getUid());
            request.setClient_type(LocalDataStore.Local().getClientType());
            request.setMac(LocalDataStore.Local().getMac());
            request.setPid(LocalDataStore.Local().getPid());
            request.setGame_pid(LocalDataStore.Local().getGamePid());
            request.setUser_status(4);
            // Sends back the ack saved from the previous reply by saveHeartBeatAck below.
            request.setHeart_beat_ack(LocalDataStore.Local().getHeartBeatAck());
            request.setRx(LocalVpnService.instance.RX() / 1024);
            request.setTx(LocalVpnService.instance.TX() / 1024);
            request.setKey_user_info(LocalDataStore.Local().getKeyUserInfo());
            request.setClient_version(LocalDataStore.Local().getClientVersion());
            request.setMovies_delay(LocalDataStore.Local().getMoviesResult());
            request.setGame_delay(LocalDataStore.Local().getGameResult());
            request.setGame_ab_delay(LocalDataStore.Local().getABGameResult());
            request.setMovies_ab_delay(LocalDataStore.Local().getABMoviesResult());


            LocalDataStore.Remote().heartBeat(request)
                    .compose(RxUtils.schedulersTransformer())
                    .compose(RxTransformers.exceptionTransformer())
                    .subscribe(new Consumer<BaseResponse<HeartBeatData>>() {
                        @Override
                        public void accept(BaseResponse<HeartBeatData> hearBeatResponse) throws Exception {
                            if (hearBeatResponse.getCode() == 0) {
                                // Applied only when present, so a reply without the flag leaves
                                // debug mode unchanged.
                                if (hearBeatResponse.getData().isIs_debug() != null) {
                                    LocalVpnService.debugEnabled = hearBeatResponse.getData().isIs_debug();
                                }
                                if (hearBeatResponse.getData().getUser_info() != null) {
                                    LocalDataStore.Local().saveUserInfo(hearBeatResponse.getData().getUser_info());
                                    LocalDataStore.Local().saveKeyUserInfo(hearBeatResponse.getData().getKey_user_info());
                                }
                                // The service may be gone by the time the reply arrives, so the
                                // game and general speed limits are applied only if it still
                                // exists.
                                LocalVpnService service = LocalVpnService.instance;
                                if (service!=null){
                                    service.setSpeed(hearBeatResponse.getData().getGame_max_speed(), hearBeatResponse.getData().getMax_speed());
                                }
                                LocalDataStore.Local().saveHeartBeatAck(hearBeatResponse.getData().getHeart_beat_ack());
                            } else {

                                processResponseError(hearBeatResponse.getCode(), hearBeatResponse.getMsg());

                            }
                        }
                    }, (Consumer) new Consumer<Exception>() {
                        @Override
                        public void accept(Exception e) throws Exception {
                            // Heartbeat errors are only reported to Bugly and do not count toward
                            // failedCount.
                            CrashReport.postCatchedException(e);

                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                        }
                    });
        }
    }

    private void processFailed() {
        if (!IsRunning) {
            return;
        }
        // Failures 1 to 10 raise the count to 10, and the 11th clears IsRunning, which stops both
        // reports although the timer keeps firing.
        if (failedCount == 10) {
            IsRunning = false;
        } else {
            failedCount++;
        }
    }

    private void processResponseError(int code, String msg) {
        if (!IsRunning) {
            return;
        }
        // Marking the VPN disconnected also makes later ticks skip both reports; subscribers then
        // get a non-timeout HeartBeatEvent under the token_heare_beat token.
        LocalVpnService.connected = false;
        HeartBeatEvent event = new HeartBeatEvent();
        event.setTimeout(false);
        event.setCode(code);
        event.setMsg(msg);
        Messenger.getDefault().send(event, "token_heare_beat");
    }

    public void shutdown() {
        // Stops future ticks, while a tick already running finishes; IsRunning is left as it was.
        timer.cancel();
    }
}
