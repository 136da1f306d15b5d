/*
 * Backs the settings screen by reading stored settings into bindable fields and exposing click
 * commands for the layout. loadSettings sets the title, version line, install-source line and both
 * switches from AppStorage's cache. The double-tunnel command flips the stored flag and broadcasts
 * the new value on the token_double_tunnel Messenger channel; when turning it on, it also raises
 * doubleTunnelDialogEvent for the fragment. The link commands open WebFragment in a container
 * activity with a Url and Title bundle. The logout command clears the login token and returns to
 * the login screen.
 */
package com.calvozo.gogonetpas.ui.setting;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.core.vpn.LocalVpnService;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.service.HeartBeatService;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;
import com.calvozo.gogonetpas.ui.login.LoginActivity;
import com.calvozo.gogonetpas.ui.main.MainActivity;
import com.calvozo.gogonetpas.ui.web_fragment.WebFragment;

import me.goldze.mvvmhabit.base.AppManager;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

public class SettingViewModel extends ToolbarViewModel {

    /**
     * These Void SingleLiveEvents carry no data; the fragment observes them to know when to show a
     * dialog.
     */
    SingleLiveEvent<Void> globalModeDialogEvent = new SingleLiveEvent<>();
    SingleLiveEvent<Void> doubleTunnelDialogEvent = new SingleLiveEvent<>();

    public ObservableField<String> versionText = new ObservableField<>();
    public ObservableField<String> sourceText = new ObservableField<>();
    public ObservableBoolean globalModeEnabled = new ObservableBoolean();
    public ObservableBoolean doubleTunnelEnabled = new ObservableBoolean();
    public ObservableBoolean busy = new ObservableBoolean();

    public BindingCommand privacyCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            Bundle bundle = new Bundle();
            // currentDomain is read on each click, not when the view model is built, so the page
            // follows the domain current at that moment.
            bundle.putString("Url", DomainDetector.currentDomain + "/article/view/76");
            bundle.putString("Title", "隐私政策");
            startContainerActivity(WebFragment.class.getCanonicalName(), bundle);
        }
    });

    public BindingCommand agreementCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            Bundle bundle = new Bundle();
            bundle.putString("Url", DomainDetector.currentDomain + "/site/register-agreement");
            bundle.putString("Title", "用户注册协议");
            startContainerActivity(WebFragment.class.getCanonicalName(), bundle);
        }
    });

    public BindingCommand doubleTunnelCommand;
    public BindingCommand logoutCommand;
    public BindingCommand doubleTunnelHelpCommand;

    public SettingViewModel() {
        // 开启 or 关闭双通道功能
        doubleTunnelCommand = new BindingCommand<>(new BindingAction() {
            @Override
            public void call() {
                // The branch is chosen from the bound switch's current value: false means this tap
                // turns the tunnel on, and only that direction shows the dialog.
                if (!doubleTunnelEnabled.get()) {
                    Messenger.getDefault().send(true, "token_double_tunnel");
                    AppStorage.getCache().setDoubleTunnel(true);
                    doubleTunnelEnabled.set(true);
                    // The event fires only after the state is stored and broadcast, so the dialog
                    // reports a change already applied.
                    doubleTunnelDialogEvent.call();
                } else {
                    Messenger.getDefault().send(false, "token_double_tunnel");
                    doubleTunnelEnabled.set(false);
                    AppStorage.getCache().setDoubleTunnel(false);
                }
            }
        });

        // 注销当前用户，必要时需要杀死VPN服务和心跳服务
        logoutCommand = new BindingCommand<>(new BindingAction() {
            @Override
            public void call() {
                // Clears the static running flags of both services before the token is wiped;
                // LocalVpnService.running is also the flag SettingFragment checks after the
                // double-tunnel dialog.
                LocalVpnService.running = false;
                HeartBeatService.running = false;

                AppStorage.getCache().setLoginToken(null);
                startActivity(LoginActivity.class);

                // LoginActivity is started before MainActivity is finished.
                AppManager.getAppManager().finishActivity(MainActivity.class);
            }
        });

        // 双通道加速说明页
        doubleTunnelHelpCommand = new BindingCommand<>(new BindingAction() {
            @Override
            public void call() {
                Bundle bundle = new Bundle();
                bundle.putString("Url", DomainDetector.currentDomain + "/article/h5-article-view/156");
                bundle.putString("Title", "双通道加速");
                startContainerActivity(WebFragment.class.getCanonicalName(), bundle);
            }
        });
    }

    private void setAboutTitle() {
        setTitleText("关于我们");
    }

    public void loadSettings() {
        setAboutTitle();

        // The version line joins the app_version string, one space and getAppInfo()'s result; a
        // null result appears as the text null.
        versionText.set(getApplication().getString(R.string.app_version)
                + " " + AppStorage.getCache().getAppInfo());

        // getChannel() is null without a UMENG_CHANNEL entry; "null" matches no source below.
        String source = String.valueOf(AppStorage.getCache().getChannel());
        // Matching is exact and case-sensitive. Channel HuaWei sets the Huawei store line, while
        // huawei or any unlisted channel leaves sourceText unchanged, which is null on first load.
        if (source.equals("XiaoMi")) {
            sourceText.set("应用来源 小米应用商店");
        } else if (source.equals("HuaWei")) {
            sourceText.set("应用来源 华为应用商店");
        } else if (source.equals("OPPO")) {
            sourceText.set("应用来源 OPPO应用商店");
        } else if (source.equals("Web")) {
            sourceText.set("应用来源 GOGO官网");
        } else if (source.equals("GooglePlay")) {
            sourceText.set("应用来源 GooglePlay");
        } else if (source.equals("VIVO")) {
            sourceText.set("应用来源 VIVO应用商店");
        }

        busy.set(false);

        // The switches are set last, straight from the cache, so they show the stored values
        // whatever these fields held before.
        globalModeEnabled.set(AppStorage.getCache().isGlobalChecked());
        doubleTunnelEnabled.set(AppStorage.getCache().isDoubleTunnel());
    }
}
