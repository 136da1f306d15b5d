/*
 * Android Service that sends a heartbeat while the VPN is off, covering the case
 * HeartBeatScheduler skips. onStartCommand sets running and, on the first start, schedules a Timer
 * that calls sendHeartBeat after 30 s and then every 120 s; onDestroy cancels that timer. A reply
 * with code 0 stores user info and the ack for the next request. Any other code posts a failure
 * event on the same Messenger token the scheduler uses.
 */
package com.calvozo.gogonetpas.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.heartbeat.HeartBeatData;
import com.calvozo.gogonetpas.api.model.heartbeat.HeartBeatRequest;
import com.calvozo.gogonetpas.core.vpn.LocalVpnService;
import com.calvozo.gogonetpas.remote.AppStorage;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;

import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.utils.RxUtils;

public class HeartBeatService extends Service {

    private Timer timer = null;

    /**
     * Reset to 0 on every successful reply.
     */
    private int failCount = 0;


    /**
     * Static; set on each start command and checked before every send and every error post.
     */
    public static boolean running = false;


    @Override
    public void onCreate() {
        super.onCreate();

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        running = true;
        // Repeated start commands keep the one existing timer and only set the running flag again.
        if (timer == null) {

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendHeartBeat();
                }
            }, 30000, 120000);
        }

        return super.onStartCommand(intent, flags, startId);
    }


    @SuppressLint("CheckResult")
    private void sendHeartBeat() {

        if (!running) {
            return;
        }
        // Skips while the VPN runs, because HeartBeatScheduler sends the heartbeats then.
        if (LocalVpnService.running) return;
        HeartBeatRequest biz = new HeartBeatRequest();
        biz.setTimestamp(AppStorage.getCache().getServerTimestamp());
        biz.setUid(AppStorage.getCache().getUserInfo().getUid());
        biz.setClient_type(AppStorage.getCache().getSchemaVersion());
        biz.setMac(AppStorage.getCache().getMac());
        // Idle heartbeat: user status 1 and pid 0, with no traffic, delay or network fields.
        biz.setUser_status(1);
        biz.setPid(0);
        biz.setHeart_beat_ack(AppStorage.getCache().getHeartBeatAck());
        biz.setClient_version(AppStorage.getCache().getAppInfo());
        biz.setKey_user_info(AppStorage.getCache().getUserInfoKey());

        AppStorage.getStore().heartBeat(biz)
                .compose(RxUtils.schedulersTransformer())
                .compose(com.calvozo.gogonetpas.rx.HttpErrorHandler.errorTransformer())
                .subscribe(new Consumer<BaseResponse<HeartBeatData>>() {
                    @Override
                    public void accept(BaseResponse<HeartBeatData> response) throws Exception {

                        // Code 0 resets failCount; other codes go to postHeartBeatError. A failure
                        // here only posts the event and leaves LocalVpnService.running untouched.
                        if (response.getCode() == 0) {

                            failCount = 0;
                            if (response.getData().getUser_info() != null) {
                                AppStorage.getCache().setUserInfo(response.getData().getUser_info());
                                AppStorage.getCache().setUserInfoKey(response.getData().getKey_user_info());
                            }
                            AppStorage.getCache().setHeartBeatAck(response.getData().getHeart_beat_ack());
                        } else {
                            postHeartBeatError(response.getCode(), response.getMsg());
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

    private void postHeartBeatError(int code, String msg) {
        if (!running) return;

        HeartBeatEvent event = new HeartBeatEvent();
        event.setSuccess(false);
        event.setCode(code);
        event.setMsg(msg);
        Messenger.getDefault().send(event, "token_heare_beat");

    }

    @Override
    public void onDestroy() {
        // Ends the timer with the service; a later start command makes a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service runs through start commands.
        return null;
    }


}
