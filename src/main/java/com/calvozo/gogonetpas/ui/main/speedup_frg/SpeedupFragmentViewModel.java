/*
 * Drives a start of acceleration from the toggle button through a VPN permission check, a progress
 * animation, a delay measurement, a start request to the server and finally the VPN start with an
 * uptime timer. Progress goes from 0 to 10 during preparation, then to 50 (or to 90 after a
 * refreshed path list) while delay is measured, and to 100 once the VPN starts.
 * requestAcceleration takes a step counter that ErrorConsumer and RetryListener raise on each
 * domain-detection retry, and step 3 ends the attempt with an error. Each server response updates
 * the shared AppStorage cache, and later requests read their fields back from it.
 */
package com.calvozo.gogonetpas.ui.main.speedup_frg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import com.kongzue.dialog.v3.TipDialog;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.api.local_model.SelectPathInfo;
import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.get_free_time.GetFreeTimeData;
import com.calvozo.gogonetpas.api.model.get_free_time.GetFreeTimeDataRequeset;
import com.calvozo.gogonetpas.api.model.login.logindata.GroupInfo;
import com.calvozo.gogonetpas.api.model.login.logindata.Path;
import com.calvozo.gogonetpas.api.model.login.logindata.UserInfo;
import com.calvozo.gogonetpas.api.model.start.Delay;
import com.calvozo.gogonetpas.api.model.start.SpeedupApp;
import com.calvozo.gogonetpas.api.model.start.StartData;
import com.calvozo.gogonetpas.api.model.start.StartRequest;
import com.calvozo.gogonetpas.core.detection.DetectionManager;
import com.calvozo.gogonetpas.core.model.ProxyAppModel;
import com.calvozo.gogonetpas.core.model.ProxyConfig;
import com.calvozo.gogonetpas.core.model.RuleItem;
import com.calvozo.gogonetpas.core.vpn.LocalVpnService;
import com.calvozo.gogonetpas.rx.HttpErrorHandler;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.iprange.IpRanges;
import com.calvozo.gogonetpas.service.HeartBeatService;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseViewModel;
import com.calvozo.gogonetpas.utils.BatteryUtils;
import com.calvozo.gogonetpas.utils.IconUtils;
import com.calvozo.gogonetpas.utils.MainThreadHandler;
import com.calvozo.gogonetpas.utils.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

import com.orhanobut.logger.Logger;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import me.goldze.mvvmhabit.base.BaseApplication;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import me.goldze.mvvmhabit.utils.RxUtils;

/**
 * Progress, the dialog callback, the events and the animation helpers used below are inherited
 * from BaseSpeedupViewModel.
 */
public class SpeedupFragmentViewModel extends BaseSpeedupViewModel {

    /**
     * A running VPN is stopped. Otherwise, a start goes ahead only when no start is in progress
     * and, on Android 6.0, write-settings permission is present. IP ranges then load on a new
     * thread while preparation begins at once, without waiting for that load.
     */
    public BindingCommand toggleCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            if (LocalVpnService.running) {
                stopSpeedup();
                return;
            }
            // Progress strictly between 0 and 100 means a start is still animating, so a second
            // tap only shows a warning.
            if (progress.get() > 0 && progress.get() < 100) {
                ToastUtils.show("正在加速，请稍候再试！", ToastUtils.TYPE_WARNING);
                return;
            }
            // Only the release strings 6.0 and 6.0.0 are checked; a missing permission fires
            // checkPermissionsEvent and ends the tap without starting.
            if ((Build.VERSION.RELEASE.equals("6.0") || Build.VERSION.RELEASE.equals("6.0.0")) && !Settings.System.canWrite(getApplication())) {//是否有往系统写数据的权限
                ToastUtils.show("缺少必用权限，请开启后再试！", ToastUtils.TYPE_WARNING);
                checkPermissionsEvent.call();
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    IpRanges.load();
                }
            }).start();
            prepareAcceleration();
        }
    });

    public BindingCommand claimFreeTimeCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            claimFreeTime();
        }
    });


    /**
     * Final stage, reached after a code-0 start response has cached the proxy config; if
     * HeartBeatService is not running, the attempt is stopped through stopSpeedup instead.
     */
    private void beginAcceleration() {
        if (!HeartBeatService.running) {
            stopSpeedup();
        } else {
            registerNetworkCallbacks();
            requestStartVpn();
            // The running flag is set right after the VPN start request, so a later toggle tap
            // takes the stop branch.
            LocalVpnService.running = true;
            // The start is treated as successful only when this animation to 100 completes.
            animateProgress(6, 100, new ProgressCallback() {
                @Override
                public void onComplete() {
                    // The whitelist prompt appears only while the app is not exempt from battery
                    // optimisation, so it does not repeat on every start.
                    if (!BatteryUtils.isIgnoringBatteryOptimizations()) {
                        requestBatteryWhitelist();
                    }

                    uptimeText.set("00:00:00");
                    // The start time is stored in whole seconds, e.g. 123456789 ms is stored as
                    // 123456, and the uptime text restarts from zero.
                    AppStorage.getCache().setStartTime(System.currentTimeMillis() / 1000);
                    ToastUtils.show("加速成功!", ToastUtils.TYPE_SUCCESS);
                    startUptimeTimer();
                }
            });
        }
    }

    /**
     * Only the granted branch of the VPN permission result continues: it resets progress to 0,
     * animates to 10 and then checks connectivity.
     */
    private void prepareAcceleration() {
        postVpnPermissionResult(new CalvozoBaseViewModel.VpnPermissionCallback() {
            @Override
            public void onGranted() {
                setProgress(0);

                animateProgress(10, 10, new ProgressCallback() {
                    @Override
                    public void onComplete() {
                        if (IconUtils.isNetworkConnected(getApplication())) {
                            boolean doubleTunnelOn = AppStorage.getCache().isDoubleTunnel();
                            // The double-tunnel offer is skipped once shown in this session,
                            // when the user chose not to be told again, or when it is already on.
                            if (!doubleTunnelTipShown && showDoubleTunnelTip && !doubleTunnelOn) {
                                showDoubleTunnelTipEvent.call();
                            }
                            if (!backgroundTipShown && showBackgroundTip){
                                showBackgroundTipEvent.call();
                            }
                            // The delay measurement animates to 50 and then sends the start
                            // request as step 1.
                            measureDelay(1, 50);
                        } else {
                            // Without a connection, neither a delay measurement nor a request is
                            // made.
                            showNoNetworkDialog();

                        }
                    }
                });
            }

        });
    }

    /**
     * Asks for free time using the cached client type, MAC, uid, version and user-info key. The
     * call is tied to the view lifecycle, and errors pass through HttpErrorHandler before they
     * reach the subscriber.
     */
    public void claimFreeTime() {
        GetFreeTimeDataRequeset request = new GetFreeTimeDataRequeset();
        request.setClient_type(AppStorage.getCache().getSchemaVersion());
        request.setMac(AppStorage.getCache().getMac());//获取Mac
        request.setUid(AppStorage.getCache().getUserInfo().getUid());//uid
        request.setClient_version(AppStorage.getCache().getAppInfo());//客户端版本
        request.setKey_user_info(AppStorage.getCache().getUserInfoKey());
        AppStorage.getStore().getFreeTime(request).compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())
                .subscribe(new Consumer<BaseResponse<GetFreeTimeData>>() {
                               @Override
                               public void accept(final BaseResponse<GetFreeTimeData> response) throws Exception {
                                   // The tip dialog is dismissed in the success, error and
                                   // completion callbacks, so it closes however the call ends.
                                   TipDialog.dismiss();
                                   // On code 0, the new user info and its cache key replace the
                                   // cached ones. Then the trial countdown starts and the toggle
                                   // runs, which begins a start, or stops acceleration if the VPN
                                   // is already running.
                                   if (response.getCode() == 0) {
                                       ToastUtils.show("领取成功！", ToastUtils.TYPE_SUCCESS);
                                      AppStorage.getCache().setUserInfo(response.getData().getUser_info());
                                      AppStorage.getCache().setUserInfoKey(response.getData().getCache_keys().getUser_info());
                                       startTrialCountdown();
                                       toggleCommand.execute();
                                   } else {
                                       ToastUtils.show("领取失败，请重试！", ToastUtils.TYPE_ERROR);
                                   }

                               }


                           }
                        , (Consumer) new Consumer<ResponseThrowable>() {
                            @Override
                            public void accept(ResponseThrowable throwable) throws Exception {
                                TipDialog.dismiss();
                                ToastUtils.show("领取失败，请重试！", ToastUtils.TYPE_ERROR);
                            }
                        }
                        , new Action() {
                            @Override
                            public void run() throws Exception {
                                TipDialog.dismiss();
                            }
                        });

    }

    /**
     * Builds the system intent that asks for this package to be exempt from battery optimisation
     * and hands it to the view through intentEvent. Any exception while building it is only
     * printed.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestBatteryWhitelist() {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + BaseApplication.getInstance().getPackageName()));
            intentEvent.setValue(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a DetectionManager and animates progress to finishProgress. After the animation and
     * an extra wait, it reads the measured Delay on the main thread and sends the start request as
     * step 1.
     */
    public void measureDelay(int step, int finishProgress) {
        DetectionManager manager = new DetectionManager();
        manager.init();
        if (step == 3) {
            onStartFailed();
        }
        // The wait comes from the progress gap at call time, in milliseconds: from 10 to 50 gives
        // 40 * 100 - 4000 = 0, so there is no sleep, and from 10 to 90 gives 8000 - 4000 = 4000
        // ms.
        int sleepTimes = (finishProgress - progress.get()) * 100;
        final int sleepTime = sleepTimes - 4000;
        animateProgress(100, finishProgress, new ProgressCallback() {
            @Override
            public void onComplete() {

                // The sleep runs on a new thread so the main thread is not blocked, and the result
                // is then posted back to the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A zero or negative wait skips sleeping, and an interrupt only cuts the
                        // wait short before the result is still posted.
                        if (sleepTime > 0) {
                            Logger.d("sleepTimes %d", sleepTime);
                            try {
                                Thread.sleep(sleepTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        MainThreadHandler.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // getResult is only called after both the animation and the wait
                                // have finished.
                                Delay delay = manager.getResult();
                                requestAcceleration(1, delay);
                            }
                        });
                    }
                }).start();
            }
        });

    }


    ////////////////////////////////////////////////////////////////////////
    // 请求start接口
    ////////////////////////////////////////////////////////////////////////

    @SuppressLint("CheckResult")
    public void requestAcceleration(int step, Delay delay) {
        // Retry limit. A first call with step 1 that fails with 1006 twice reaches this point as
        // step 3, so it ends with error 4001 and sends no request.
        if (step == 3) {
            onStartFailed();
            dialogCallback.onNetworkError(4001, "无法连接到远程服务器，请检查网络设置");
            return;
        }

        StartRequest request = new StartRequest();
        SelectPathInfo pathInfo = AppStorage.getCache().getSelectPath();
        // Path id 0 is the automatic path: the request is flagged as auto path, with mode 2 for a
        // game path and 1 otherwise, and LocalVpnService.connected is set. A chosen path always
        // uses mode 1 and clears that flag.
        if (pathInfo.getPath_id() == 0) {

            if (pathInfo.isGame()) {
                request.setAcceleration_mode(2);
            } else {
                request.setAcceleration_mode(1);
            }
            request.setIs_auto_path(true);
            request.setUser_pid(0);
            LocalVpnService.connected = true;
        } else {
            request.setAcceleration_mode(1);
            request.setIs_auto_path(false);
            LocalVpnService.connected = false;
        }
        request.setUser_pid(pathInfo.getPath_id());
        request.setClient_type(AppStorage.getCache().getSchemaVersion());
        request.setClient_version(AppStorage.getCache().getAppInfo());
        // Retries resend the same Delay object measured earlier.
        request.setDelay(delay);
        request.setKey_entrance_info(AppStorage.getCache().getEntranceInfoKey());
        request.setMac(AppStorage.getCache().getMac());
        request.setUid(AppStorage.getCache().getUserInfo().getUid());
        request.setKey_group_info(AppStorage.getCache().getGroupInfoKey());
        request.setKey_entrance_info(AppStorage.getCache().getEntranceInfoKey());
        request.setOs_version(android.os.Build.VERSION.RELEASE);
        request.setPhone_brand(android.os.Build.BRAND);
        request.setPhone_model(Build.MODEL);
        request.setKey_proxy_rule(AppStorage.getCache().getRuleInfoKey());
        request.setApp_channel(AppStorage.getCache().getChannel());
        request.setIs_app_mode(AppStorage.getCache().isAppMode());
        // Each proxied app is sent as a SpeedupApp with its name and package name; an empty cached
        // list sends an empty array.
        ArrayList<ProxyAppModel> list = AppStorage.getCache().getProxyAppList();
        ArrayList<SpeedupApp> speedupApps = new ArrayList<>();
        for (ProxyAppModel model : list) {
            speedupApps.add(new SpeedupApp(model.getAppName(), model.getAppPkgName()));
        }
        request.setSpeedup_app(speedupApps);
        try {
            // Non-zero response codes arrive in the success consumer and are dispatched on the
            // code below; transport errors go to ErrorConsumer.
            AppStorage.getStore().start(request).compose(RxUtils.schedulersTransformer())
                    .compose(HttpErrorHandler.errorTransformer())
                    .subscribe(new Consumer<BaseResponse<StartData>>() {
                                   @Override
                                   public void accept(BaseResponse<StartData> response) throws Exception {
                                       // Code 0 copies the DNS, pid, speed, MTU, tunnels, protocol
                                       // and UDP switch into a new ProxyConfig. It caches that
                                       // config with the loss config, both tunnel pids and the AB
                                       // delay upload flag, and only then starts the VPN.
                                       if (response.getCode() == 0) {
                                           ProxyConfig config = new ProxyConfig();
                                           config.setDns(response.getData().getDns());
                                           config.setPid(response.getData().getPid());
                                           config.setMax_speed(response.getData().getMax_speed());
                                           config.setMtu(response.getData().getMtu());
                                           config.setGame_tunnel(response.getData().getGame_tunnel());
                                           config.setMovices_tunnel(response.getData().getMovies_tunnel());
                                           config.setProtocol(response.getData().getProtocol());
                                           config.setAll_udp(response.getData().getSwitch_list().isAll_udp());
                                           // Debug logging is only switched on here; a response
                                           // without the debug switch leaves an earlier true value
                                           // unchanged.
                                           if (response.getData().getSwitch_list().isIs_debug()) {
                                               LocalVpnService.logEnabled = true;
                                           }
                                           AppStorage.getCache().setProxyConfig(config);
                                           AppStorage.getCache().setLossConfig(response.getData().getLoss_config());
                                           AppStorage.getCache().setPid(response.getData().getMovies_tunnel().getPid());
                                           AppStorage.getCache().setGamePid(response.getData().getGame_tunnel().getPid());
                                           AppStorage.getCache().setUseAbDetection(response.getData().isAb_delay_upload());
                                           // When a proxy rule is sent, eight wildcard host
                                           // patterns are added to the cached black host list.
                                           // That list is wrapped in one RuleItem and appended to
                                           // the rule's black list, and then the rule and its key
                                           // are cached.
                                           if (response.getData().getProxy_rule() != null) {
                                               ArrayList<String> blacklist = AppStorage.getCache().getBlackHosts();
                                               blacklist.add("*.primary-com.example");
                                               blacklist.add("*.primary-net.example");
                                               blacklist.add("*.primary-org.example");
                                               blacklist.add("*.primary-cc.example");
                                               blacklist.add("*.secondary-com.example");
                                               blacklist.add("*.secondary-net.example");
                                               blacklist.add("*.secondary-org.example");
                                               blacklist.add("*.secondary-cc.example");
                                               RuleItem ruleItem = new RuleItem();
                                               ruleItem.setHost(blacklist);
                                               response.getData().getProxy_rule().getBlack_list().add(ruleItem);
                                               AppStorage.getCache().setProxyRule(response.getData().getProxy_rule());
                                               AppStorage.getCache().setRuleInfoKey(response.getData().getKey_proxy_rule());
                                           }

                                           beginAcceleration();
                                       } else if (response.getCode() == 3143) {
                                           if (response.getData().getEntrance_info() != null) {
                                               AppStorage.getCache().setEntranceInfoKey(response.getData().getKey_entrance_info());
                                               AppStorage.getCache().setEntranceInfo(response.getData().getEntrance_info());
                                           }
                                           if (response.getData().getGroup_info() != null) {
                                               // The selected path is resolved against the new
                                               // group list before that list itself is cached.
                                               AppStorage.getCache().setSelectPath(resolveSelectedPath(response.getData().getGroup_info()));
                                               AppStorage.getCache().setGroupInfoList(response.getData().getGroup_info());
                                               AppStorage.getCache().setGroupInfoKey(response.getData().getKey_group_info());
                                           }

                                           if (response.getData().getLoad_info() != null) {
                                               AppStorage.getCache().setLoadInfoList(response.getData().getLoad_info());
                                           }
                                           measureDelay(1, 90);
                                       } else if (response.getCode() == 3147) {
                                           onStartFailed();
                                           UserInfo info = AppStorage.getCache().getUserInfo();
                                           if (!vipMode.get()) {
                                               showVipExpiredDialog(response.getMsg());
                                           } else {
                                               if (!info.isFree_trial()) {
                                                   reloadEvent.call();
                                               } else {
                                                   refreshNetworkEvent.call();
                                               }
                                           }
                                       } else if (response.getCode() == 3123) {
                                           onStartFailed();
                                           showRemoteLoginDialog(response.getMsg());

                                       } else {
                                           dialogCallback.onWebError(response.getCode(), response.getMsg());
                                           onStartFailed();
                                       }
                                   }
                               }

                            , (Consumer) new ErrorConsumer(this, step, delay), new Action() {
                                @Override
                                public void run() throws Exception {
                                }
                            });
        } catch (NullPointerException e) {
            CrashReport.postCatchedException(e);
        }

    }

    /**
     * Checks that the cached selected path still exists in the given groups and updates the
     * on-screen name and icon to match. The cached object is changed in place and returned for the
     * caller to store.
     */
    private SelectPathInfo resolveSelectedPath(ArrayList<GroupInfo> groupInfoList) {

        SelectPathInfo selectPathInfo = AppStorage.getCache().getSelectPath();
        // The automatic path has id 0 and needs no lookup, so it is returned unchanged.
        if (selectPathInfo.getPath_id() == 0) {
            return selectPathInfo;
        }
        // The first match across all groups wins, and the icon comes from the cached group icon
        // rather than from the matching group.
        for (GroupInfo groupInfo : groupInfoList) {
            for (Path path : groupInfo.getPath_list()) {
                if (path.getPath_id().equals(selectPathInfo.getPath_id())) {
                    selectPathInfo.setPath_name(path.getPath_name());
                    pathName.set(path.getPath_name());
                    pathIcon.set(BaseApplication.getInstance().getDrawable(IconUtils.getIconResId(selectPathInfo.getGroup_icon())));
                    return selectPathInfo;
                }
            }
        }
        // A path that is no longer offered, including any path when the list is empty, falls back
        // to the automatic game path with its fixed label and icon, so the next request is sent
        // with id 0 and mode 2.
        selectPathInfo.setPath_id(0);
        selectPathInfo.setPath_name("游戏自动线路");

        selectPathInfo.setGame(true);
        pathName.set("游戏自动线路");
        pathIcon.set(BaseApplication.getInstance().getDrawable(R.mipmap.ic_wesing));
        return selectPathInfo;

    }


}
