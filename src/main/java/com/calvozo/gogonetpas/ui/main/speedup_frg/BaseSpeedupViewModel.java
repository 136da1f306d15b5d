/*
 * Drives the speed-up screen by holding bindable state (progress ring, labels, icons, button
 * flags) and commands that the layout binds to, and by reacting to bus messages for path choice,
 * tunnel mode, app mode, network text and heartbeat codes. loadData sets the screen up: it
 * registers the bus listeners, restores the selected path from the cache, fetches notices, and
 * starts the trial countdown and, if the VPN already runs, the uptime clock. Start and stop state
 * all goes through setProgress, which picks the ring text, colour and button flags from the static
 * LocalVpnService.running flag and the value passed in. Two Timers tick on background threads: one
 * derives uptime from the cached start time, the other counts down the cached trial seconds and
 * stops the VPN on the main thread when they run out.
 */
package com.calvozo.gogonetpas.ui.main.speedup_frg;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Network;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.api.local_model.DialogModel;
import com.calvozo.gogonetpas.api.local_model.SelectPathInfo;
import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.end.EndData;
import com.calvozo.gogonetpas.api.model.end.EndRequest;
import com.calvozo.gogonetpas.api.model.login.logindata.SwitchList;
import com.calvozo.gogonetpas.api.model.login.logindata.UserInfo;
import com.calvozo.gogonetpas.api.model.news.NewsData;
import com.calvozo.gogonetpas.api.model.news.NewsRequest;
import com.calvozo.gogonetpas.api.model.news.Notice;
import com.calvozo.gogonetpas.core.vpn.LocalVpnService;
import com.calvozo.gogonetpas.core.vpn.network.monitor.NetworkCallback;
import com.calvozo.gogonetpas.core.vpn.network.monitor.NetworkCallbackRegistry;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.rx.HttpErrorHandler;
import com.calvozo.gogonetpas.service.HeartBeatEvent;
import com.calvozo.gogonetpas.service.HeartBeatService;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseViewModel;
import com.calvozo.gogonetpas.ui.login.LoginActivity;
import com.calvozo.gogonetpas.ui.main.invite_frg.InviteFragment;
import com.calvozo.gogonetpas.ui.main.mode_frg.ModeFragment;
import com.calvozo.gogonetpas.ui.path.PathFragment;
import com.calvozo.gogonetpas.ui.web_fragment.WebFragment;
import com.calvozo.gogonetpas.utils.IconUtils;
import com.calvozo.gogonetpas.utils.MainThreadHandler;
import com.calvozo.gogonetpas.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import com.orhanobut.logger.Logger;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import me.goldze.mvvmhabit.base.BaseApplication;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.command.BindingConsumer;
import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import me.goldze.mvvmhabit.utils.RxUtils;

/**
 * One-shot UI actions (camera, buy VIP, intents, tips) are exposed as SingleLiveEvent fields for
 * the view to observe, while ongoing state uses observable fields that data binding reads
 * directly.
 */
public class BaseSpeedupViewModel extends CalvozoBaseViewModel {
    public SingleLiveEvent<Void> openCameraEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> buyVipEvent = new SingleLiveEvent<>();
    public boolean backgroundTipShown = false;
    public boolean doubleTunnelTipShown = false;
    public SingleLiveEvent<Void> showBackgroundTipEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> showDoubleTunnelTipEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> reloadEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> refreshNetworkEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> startTimerEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> checkPermissionsEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Intent> intentEvent = new SingleLiveEvent<>();
    /**
     * The gamepad icon matches the default game automatic path used when the selected path id is
     * 0.
     */
    public ObservableField<Drawable> pathIcon = new ObservableField<>(BaseApplication.getInstance().getDrawable(R.drawable.baseline_gamepad_24));
    //一般控制字段
    public ObservableBoolean isRunning = new ObservableBoolean(false);
    public ObservableField<String> toggleText = new ObservableField<>("去开启 >");
    public ObservableField<String> networkText = new ObservableField<>("-- / --");
    public ObservableBoolean inviteVisible = new ObservableBoolean(false);
    public ObservableBoolean vipMode = new ObservableBoolean(false);
    public ObservableField<String> uptimeText = new ObservableField<>("00:00:00");
    public ObservableField<String> trialText = new ObservableField<>("");
    /**
     * Null means no uptime clock is running; startUptimeTimer only creates one when this is null,
     * and cancelUptimeTimer sets it back to null so the clock can be started again.
     */
    protected Timer uptimeTimer = null;
    /**
     * Read from the cache in loadData.
     */
    public boolean showDoubleTunnelTip = false;
    public boolean showBackgroundTip = false;
    /**
     * 100 is the resting value, both when stopped and when fully started; values from 1 to 99 mean
     * a start animation is in progress, and 0 is the first step of a start.
     */
    public ObservableInt progress = new ObservableInt(100);
    public ObservableField<Spanned> progressHtml = new ObservableField<>();
    public ObservableField<String> noticeText = new ObservableField<>();
    public ObservableField<String> backgroundText = new ObservableField<>();
    public BindingCommand openNoticeCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            Bundle bundle = new Bundle();
            ArrayList<Notice> n = AppStorage.getCache().getNoticeList();
            // Only the first cached notice is opened; with an empty list the tap does nothing.
            if (n.size() > 0) {
                bundle.putString("Url", n.get(0).getUrl());
                bundle.putString("Title", "公告");
                startContainerActivity(WebFragment.class.getCanonicalName(), bundle);
            }
        }
    });
    public BindingCommand openInviteCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            startContainerActivity(InviteFragment.class.getCanonicalName());
        }
    });
    public ObservableField<String> pathName = new ObservableField<>();
    public BindingCommand openPathCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // Changing the path is refused while the VPN runs or while the ring is mid-animation:
            // progress 42 shows the warning, while 0 or 100 with the VPN stopped opens the picker.
            if (LocalVpnService.running || (progress.get() > 0 && progress.get() < 100)) {
                ToastUtils.show("请停止加速后再次尝试！", ToastUtils.TYPE_WARNING);
            } else {
                startContainerActivity(PathFragment.class.getCanonicalName());
            }
        }
    });
    public BindingCommand openModeCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // Same guard as the path command, so the mode cannot change while a start is under way
            // or the VPN is running.
            if (LocalVpnService.running || (progress.get() > 0 && progress.get() < 100)) {
                ToastUtils.show("请停止加速后再次尝试！", ToastUtils.TYPE_WARNING);
            } else {
                startContainerActivity(ModeFragment.class.getCanonicalName());
            }
        }
    });
    public BindingCommand openCameraCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            openCameraEvent.call();
        }
    });
    public BindingCommand doubleTunnelCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // Posts the tunnel token on the bus with no value; the change itself is applied by the
            // listeners of that token.
            Messenger.getDefault().sendNoMsg("token_double_tunnel");
        }
    });
    /**
     * Blue is the idle colour, the same one setProgress applies when the VPN is stopped at 100.
     */
    public ObservableInt progressColor = new ObservableInt(getApplication().getResources().getColor(R.color.text_blue));
    public ObservableBoolean startEnabled = new ObservableBoolean(true);
    public ObservableBoolean stopEnabled = new ObservableBoolean(false);

    public BaseSpeedupViewModel() {
    }

    ;

    /**
     * Runs on each loadData call; every handler is registered with this model as its receiver.
     */
    private void registerMessageListeners() {
        // 处理加速路线切换
        Messenger.getDefault().register(this, "token_speedup_path_refresh", SelectPathInfo.class, new BindingConsumer<SelectPathInfo>() {
            @Override
            public void call(SelectPathInfo selectPathInfo) {

                // Path id 0 is the automatic path, whose icon depends only on the game flag; other
                // paths take their icon from the group icon name through IconUtils.
                if (selectPathInfo.getPath_id() == 0) {
                    if (selectPathInfo.isGame()) {
                        pathIcon.set(BaseApplication.getInstance().getDrawable(R.drawable.baseline_gamepad_24));
                    } else {
                        pathIcon.set(BaseApplication.getInstance().getDrawable(R.drawable.baseline_movie_24));
                    }
                } else {
                    pathIcon.set(BaseApplication.getInstance().getDrawable(IconUtils.getIconResId(selectPathInfo.getGroup_icon())));
                }
                pathName.set(selectPathInfo.getPath_name());
            }
        });

        Messenger.getDefault().register(this, "token_network_update", String.class, new BindingConsumer<String>() {
            @Override
            public void call(String network) {
                // The bus text is only shown while a service instance exists and reports running.
                if (LocalVpnService.instance != null && LocalVpnService.running) {
                    networkText.set(network);
                }
            }
        });

        // The tunnel choice is always saved to the cache and shown. It is applied to the service
        // only while it is running; otherwise it takes effect on the next start.
        Messenger.getDefault().register(this, "token_double_tunnel", Boolean.class, new BindingConsumer<Boolean>() {
            @Override
            public void call(Boolean data) {
                // 切换底层隧道
                AppStorage.getCache().setDoubleTunnel(data);
                // The service is only told directly while it runs; otherwise the cached value is
                // picked up on the next start.
                if (LocalVpnService.instance != null && LocalVpnService.running) {
                    LocalVpnService.instance.setDoubleTunnel(data);
                }
                // Refreshes both the toggle label and the network text so they reflect the new
                // tunnel setting.
                refreshNetworkText();
            }
        });

        Messenger.getDefault().register(this, "token_app_mode", Boolean.class, new BindingConsumer<Boolean>() {
            @Override
            public void call(Boolean data) {
                vipMode.set(data);
            }
        });


        Messenger.getDefault().register(this, "token_heare_beat", HeartBeatEvent.class, new BindingConsumer<HeartBeatEvent>() {
            @Override
            public void call(HeartBeatEvent data) {
                // Codes 3122, 3123 and 1000 all lead to the remote-login dialog and 3121 to the
                // expired-VIP dialog; each of these clears the running flag, and any other code is
                // ignored.
                if (data.getCode() == 3122) {
                    showRemoteLoginDialog(data.getMessage());
                    LocalVpnService.running = false;
                } else if (data.getCode() == 3123) {
                    showRemoteLoginDialog(data.getMessage());
                    LocalVpnService.running = false;
                } else if (data.getCode() == 3121) {//过期VIP
                    showVipExpiredDialog(data.getMessage());
                    LocalVpnService.running = false;
                } else if (data.getCode() == 1000) {//被踢掉
                    showRemoteLoginDialog(data.getMessage());
                    LocalVpnService.running = false;
                }
            }
        });
    }

    /**
     * Tells the server the session ended, using the cached schema version, MAC and user id;
     * success, error and completion are all ignored, and the call is tied to the screen's
     * lifecycle.
     */
    public void sendEndRequest() {
        EndRequest o = new EndRequest();
        o.setClient_type(AppStorage.getCache().getSchemaVersion());
        o.setMac(AppStorage.getCache().getMac());
        o.setUid(AppStorage.getCache().getUserInfo().getUid());
        AppStorage.getStore().end(o)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())
                .subscribe(new Consumer<BaseResponse<EndData>>() {
                    @Override
                    public void accept(BaseResponse<EndData> response) throws Exception {
                    }
                }, new Consumer<ResponseThrowable>() {
                    @Override
                    public void accept(ResponseThrowable e) throws Exception {
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                });
    }

    /**
     * Sets up the screen from the cache first, so labels show at once, then asks the server for
     * fresh notices.
     */
    public void loadData() {
        registerMessageListeners();
        SelectPathInfo p = AppStorage.getCache().getSelectPath();
        showBackgroundTip = AppStorage.getCache().isAppBackgroundTips();
        showDoubleTunnelTip = AppStorage.getCache().isDoubleTunnelTips();

        SwitchList sw = AppStorage.getCache().getSwitchList();
        vipMode.set(AppStorage.getCache().isAppMode());
        // A missing switch list or a null invite flag hides the invite entry; the Boolean is
        // checked for null before it is unboxed.
        if (sw != null && sw.isInvite_open() != null && sw.isInvite_open()) {
            inviteVisible.set(true);
        } else {
            inviteVisible.set(false);
        }
        if (p.getPath_id() == 0) {//自适应线路
            if (p.isGame()) {
                pathName.set("游戏自动线路");
                pathIcon.set(BaseApplication.getInstance().getDrawable(R.drawable.baseline_gamepad_24));
            } else {
                pathName.set("影音自动线路");
                pathIcon.set(BaseApplication.getInstance().getDrawable(R.drawable.baseline_movie_24));
            }

        } else {
            // getDrawable throws NotFoundException when the group icon has no matching drawable;
            // the fallback switches to the game automatic path and saves it, so later loads start
            // from that path.
            try {
                pathName.set(p.getPath_name());
                pathIcon.set(BaseApplication.getInstance().getDrawable(IconUtils.getIconResId(p.getGroup_icon())));
            } catch (Resources.NotFoundException e) {
                pathName.set("游戏自动线路");
                pathIcon.set(BaseApplication.getInstance().getDrawable(R.drawable.baseline_gamepad_24));
                p.setPath_id(0);
                p.setGame(true);

                AppStorage.getCache().setSelectPath(p);
            }
        }

        // Brings the ring and buttons in line with the current running flag; when stopped this
        // also clears the cached WiFi and cellular flags until the network callbacks report again.
        setProgress(100);
        // Shows the first cached notice before the server reply arrives.
        updateNotice();

        // 请求公告列表
        NewsRequest request = new NewsRequest();
        request.setClient_type(AppStorage.getCache().getSchemaVersion());
        request.setClient_version(AppStorage.getCache().getAppInfo());
        AppStorage.getStore().news(request)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())
                .subscribe(new Consumer<BaseResponse<NewsData>>() {
                    @Override
                    public void accept(BaseResponse<NewsData> response) throws Exception {
                        // Code 0 counts as success; the cache is replaced even by an empty list,
                        // but the label only changes when the new list has entries, so an empty
                        // reply keeps the previous text.
                        if (response.getCode() == 0) {
                            AppStorage.getCache().setNotice(response.getData().getNotice_list());
                            if (response.getData().getNotice_list().size() > 0) {
                                updateNotice();
                            }
                        }
                    }
                }, new Consumer<ResponseThrowable>() {
                    @Override
                    public void accept(ResponseThrowable e) throws Exception {
                        // 网络请求出错
                        Logger.d("网络错误");
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                });


        // The tip text is the main_push_tip string followed by a fixed question.
        backgroundText.set(getApplication().getString(R.string.main_push_tip) + " 后台连接断开？");

        // 刷新网络状态显示
        refreshNetworkText();
        // 显示倒计时
        startTrialCountdown();

        // 启动计时
        if (LocalVpnService.running) {
            // Resumes the uptime clock when the VPN is already running, for example when the
            // screen is rebuilt during a session.
            startUptimeTimer();
        }
    }

    /**
     * Shows the dialog through dialogCallback, then resets the ring through onStartFailed, which
     * also shows the failure toast.
     */
    public void showNoNetworkDialog() {
        DialogModel o = new DialogModel();
        o.setTitle("网络连接不可用！");
        o.setContent("无网络连接，请开启后再加速！");
        o.setConfirmText("确定");
        dialogCallback.onShowDialog(o);
        onStartFailed();
    }

    /**
     * Each callback first updates the cached availability flag that refreshNetworkText reads, then
     * refreshes the labels; every call adds a new pair of callbacks to the registry.
     */
    public void registerNetworkCallbacks() {
        NetworkCallbackRegistry.addWifiCallback(new NetworkCallback() {
            @Override
            public void onLost(Network network) {
                AppStorage.getCache().setWifiOpen(false);
                refreshNetworkText();
            }

            @Override
            public void onAvailable(Network network) {
                AppStorage.getCache().setWifiOpen(true);
                refreshNetworkText();
            }

        });

        NetworkCallbackRegistry.addCellularCallback(new NetworkCallback() {
            @Override
            public void onLost(Network network) {
                AppStorage.getCache().setCellularOpen(false);
                refreshNetworkText();
            }

            @Override
            public void onAvailable(Network network) {
                AppStorage.getCache().setCellularOpen(true);
                refreshNetworkText();
            }

        });
    }

    /**
     * Synchronized because the network callbacks can call this from threads other than the UI
     * thread. With the dual-network switch off, WiFi wins over cellular.
     */
    public synchronized void refreshNetworkText() {
        boolean doubleTunnelOn = AppStorage.getCache().isDoubleTunnel();
        boolean wifiAvailable = AppStorage.getCache().isWifiOpen();
        boolean mobileAvailable = AppStorage.getCache().isCellularOpen();
        if (doubleTunnelOn) {
            toggleText.set("已开启 >");
            if (wifiAvailable && mobileAvailable) {
                networkText.set("WiFi + 蜂窝网络");
            } else if (wifiAvailable) {
                networkText.set("WiFi");
                // set on an ObservableField only notifies when a different object is stored, and
                // the literal is the same interned string each time, so this forces bound views to
                // redraw.
                networkText.notifyChange();
            } else if (mobileAvailable) {
                networkText.set("蜂窝网络");
            } else {
                networkText.set("无网络");
            }
        } else {
            toggleText.set("去开启 >");
            if (wifiAvailable) {
                networkText.set("WiFi");
            } else if (mobileAvailable) {
                networkText.set("蜂窝网络");
            } else {
                networkText.set("无网络");
            }
        }
        Messenger.getDefault().send(networkText.get(), "token_network_update");
    }

    /**
     * The first tick runs after one second and then every second on the Timer thread; uptime is
     * the current time in seconds minus the cached start time. Example: 3725 seconds shows
     * 01:02:05.
     */
    public void startUptimeTimer() {
        if (uptimeTimer == null) {
            uptimeTimer = new Timer();
            uptimeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    long current_time = System.currentTimeMillis() / 1000;
                    int uptime = (int) (current_time - AppStorage.getCache().getStartTime());

                    int hours = uptime / 3600;
                    int minutes = (uptime % 3600) / 60;
                    int seconds = uptime % 60;
                    uptimeText.set(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                }
            }, 1000, 1000);
        }
    }

    public void updateNotice() {
        ArrayList<Notice> n = AppStorage.getCache().getNoticeList();
        if (n.size() > 0) {
            noticeText.set("公告 :  " + n.get(0).getTitle());
        }
    }

    /**
     * Null means no countdown is running; the task clears it when the trial ends so
     * startTrialCountdown can start a new one.
     */
    private Timer freeTimeTimer;

    /**
     * Does nothing unless the cached user has a positive free time. Each tick starts at once and
     * then runs once a second, taking one second off the cached free time and saving the user, so
     * the remaining trial carries over to later screens.
     */
    public void startTrialCountdown() {
        UserInfo userInfo = AppStorage.getCache().getUserInfo();
        if (userInfo == null || userInfo.getFree_time() == null || userInfo.getFree_time() <= 0) {

        } else {//用户获得免费体验时长
            if (freeTimeTimer == null) {
                freeTimeTimer = new Timer();
                freeTimeTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        UserInfo user = AppStorage.getCache().getUserInfo();
                        Integer freeTime = user.getFree_time();
                        if (freeTime == null || freeTime <= 0) {
                            freeTimeTimer.cancel();
                            freeTimeTimer = null;
                            trialText.set("");
                            return;
                        }
                        freeTime--;//减一秒
                        user.setFree_time(freeTime);
                        AppStorage.getCache().setUserInfo(user);//保存
                        // The countdown is only shown while the user's expire flag is set;
                        // example: 3661 seconds left shows 01:01:01.
                        if (freeTime != null && freeTime > 0 && user.isIs_expire()) {
                            int hours = freeTime / 3600;
                            int minutes = (freeTime % 3600) / 60;
                            int seconds = freeTime % 60;
                            trialText.set("剩余体验时长 " + String.format("%02d", hours) + ":"
                                    + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                        } else {
                            // At zero, or when the expire flag is not set, the label clears and
                            // the timer stops itself.
                            trialText.set("");
                            freeTimeTimer.cancel();
                            freeTimeTimer = null;
                            // The stop is posted to the main thread because stopSpeedup touches
                            // the service, observable UI state and toasts, while this code runs on
                            // the Timer thread.
                            if (LocalVpnService.running && user.isIs_expire()) {//免费时长用尽，停止加速
                                MainThreadHandler.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopSpeedup();
                                    }
                                });
                            }
                        }
                    }
                }, 0, 1000);
            }
        }
    }

    /**
     * The running flag is cleared before setProgress(100) so that setProgress takes its stopped
     * branch and turns the ring back to the start state.
     */
    public void onStartFailed() {
        //停止一切
        LocalVpnService.running = false;
        setProgress(100);
        progressColor.set(getApplication().getResources().getColor(R.color.text_blue));
        ToastUtils.show("启动加速失败!", ToastUtils.TYPE_ERROR);
    }

    public void stopSpeedup() {
        // The flag is cleared first so that setProgress(100) below shows the idle ring rather than
        // the running one.
        LocalVpnService.running = false;
        LocalVpnService vpnService = LocalVpnService.instance;
        if (vpnService != null) {
            vpnService.stopVpn();
        }
        setProgress(100);
        progressColor.set(getApplication().getResources().getColor(R.color.text_blue));
        ToastUtils.show("加速已关闭!", ToastUtils.TYPE_SUCCESS);
        // After the local service is stopped, the inherited stop request runs, the server is told
        // the session ended, and the uptime clock is stopped; the cached start time is left as is.
        requestStopVpn();
        sendEndRequest();
        cancelUptimeTimer();
    }

    public void cancelUptimeTimer() {
        if (uptimeTimer != null) {
            uptimeTimer.cancel();
            uptimeTimer = null;
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The screen is gone; a new one starts its own uptime clock while the VPN runs.
        cancelUptimeTimer();
    }

    /**
     * Maps the value to the ring's label: 0 gives the start label, 1 to 99 give the number with a
     * smaller percent sign (42 shows 42%), and 100 or more gives the stop label. The nested small
     * tags shrink the text step by step.
     */
    private Spanned buildProgressHtml(int progressValue) {
        String t = "";
        if (progressValue == 0) {
            t = "<html><font color=\"#FFFFFF\"><small><small><small><small>启动加速</small></small></small></small></font></html>";
        } else if (progressValue < 100) {
            t = "<html><font color=\"#FFFFFF\"><small>" + progressValue + "</small></font><font color=\"#FFFFFF\"><small><small><small><small>%</small></small></small></small></font></html>";
        } else {
            t = "<html><font color=\"#FFFFFF\"><small><small><small><small>停止加速</small></small></small></small></font></html>";
        }
        return Html.fromHtml(t);
    }

    /**
     * Resets the ring first through onStartFailed; the confirm button fires buyVipEvent for the
     * view to open the purchase flow, and cancel does nothing more.
     */
    public void showVipExpiredDialog(String errMsg) {
        onStartFailed();
        DialogModel o = new DialogModel();
        o.setTitle("VIP已经过期");
        o.setContent(errMsg);
        o.setCancelText("取消");
        o.setConfirmText("去购买");

        o.setConfirmListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View view) {
                buyVipEvent.call();
                return false;
            }
        });
        o.setCancelListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View view) {

                return false;
            }
        });
        dialogCallback.onShowDialog(o);
    }

    /**
     * Besides resetting the ring, it clears the heartbeat service's running flag; confirming opens
     * the login screen.
     */
    public void showRemoteLoginDialog(String errMsg) {
        onStartFailed();
        HeartBeatService.running = false;
        DialogModel o = new DialogModel();
        o.setTitle("异地登录提醒");
        o.setContent(errMsg);
        o.setConfirmText("确定");
        o.setConfirmListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View view) {
                startActivity(LoginActivity.class);
                return false;
            }
        });

        dialogCallback.onShowDialog(o);
    }

    /**
     * The first branch is the idle state, the second the fully started state; anything else is a
     * step of the start animation, during which both buttons stay disabled.
     */
    public void setProgress(int progressValue) {
        if (!LocalVpnService.running && progressValue == 100) {//重置进度条
            // ObservableInt only notifies on a changed value, so setting 99 first makes sure that
            // 100 reaches observers even when progress was already 100.
            progress.set(99);
            progress.set(progressValue);
            // The idle ring uses the start label from buildProgressHtml(0), not the stop label
            // that the value 100 would give.
            progressHtml.set(buildProgressHtml(0));
            progressColor.set(getApplication().getResources().getColor(R.color.text_blue));
            startEnabled.set(true);
            stopEnabled.set(false);
            isRunning.set(false);
            AppStorage.getCache().setCellularOpen(false);
            AppStorage.getCache().setWifiOpen(false);
        } else if (LocalVpnService.running && progressValue == 100) {
            progress.set(99);
            progress.set(progressValue);
            progressHtml.set(buildProgressHtml(progressValue));
            startEnabled.set(false);
            stopEnabled.set(true);
            progressColor.set(getApplication().getResources().getColor(R.color.text_grey));
            isRunning.set(true);
        } else {
            stopEnabled.set(false);
            startEnabled.set(false);
            progressHtml.set(buildProgressHtml(progressValue));
            progress.set(progressValue);
            // Grey is set only at the first step, 0; later steps keep that colour until one of the
            // 100 branches changes it.
            if (progressValue == 0) {
                progressColor.set(getApplication().getResources().getColor(R.color.text_grey));
            }

        }
    }

    /**
     * Counts progress up by one per step on a new thread, sleeping spanTime milliseconds between
     * steps, with each step going through setProgress. Example: from 0 to 100 with 30 ms per step
     * takes about three seconds. If progress is already at or above the target, the callback fires
     * at once; an interrupt is only logged and the loop goes on.
     */
    public void animateProgress(int spanTime, int target, ProgressCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (progress.get() < target) {
                    setProgress(progress.get() + 1);
                    try {
                        Thread.sleep(spanTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The callback is posted to the main thread so that it can safely touch views.
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete();
                    }
                });
            }
        }).start();
    }

    /**
     * Called once on the main thread when animateProgress reaches its target.
     */
    public interface ProgressCallback {
        void onComplete();
    }
}
