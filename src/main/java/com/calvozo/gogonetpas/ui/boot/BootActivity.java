/*
 * Startup screen that decides where the app goes first. When the local VPN service is already
 * running, it starts app loading and jumps straight to the main screen. Otherwise it hands control
 * to the view model's preprocess request, which may post a version through versionUpdate; the
 * observer here turns that into an update dialog. In the main-screen path, a background thread
 * later removes this activity from the app's stack, so the boot screen stays underneath briefly.
 */
package com.calvozo.gogonetpas.ui.boot;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.api.model.preprocess.Version;
import com.calvozo.gogonetpas.app.InstalledAppManager;
import com.calvozo.gogonetpas.core.vpn.LocalVpnService;
import com.calvozo.gogonetpas.databinding.BaseBinding;
import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseActivity;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;
import com.calvozo.gogonetpas.ui.main.MainActivity;
import com.calvozo.gogonetpas.update.UpdateAppHttpUtil;
import com.calvozo.gogonetpas.update.builder.UpdateDialogBuilder;

import me.goldze.mvvmhabit.base.AppManager;

/**
 * @使用职责:启动页
 */
public class BootActivity extends CalvozoBaseActivity<BaseBinding, BootViewModel> {

    @Override
    public void initViewObservable() {
        // The view model reports web and network errors through this callback, so it must be set
        // before requestPreprocess runs below.
        viewModel.dialogCallback = this;
        viewModel.versionUpdate.observe(this, new Observer<Version>() {
            @Override
            public void onChanged(@Nullable Version version) {
                // The update URL is built from the detector's current domain at the moment the
                // version arrives, so it follows any domain change made during preprocess or
                // detection.
                String baseUrl = DomainDetector.currentDomain + "/version/check-update";
                UpdateDialogBuilder builder = new UpdateDialogBuilder();
                builder.setActivity(BootActivity.this);
                builder.setUpdateUrl(baseUrl);
                builder.setHttpManager(new UpdateAppHttpUtil());
                builder.build().update();
            }
        });
        if (LocalVpnService.running) {
            InstalledAppManager
                    .getInstance()
                    .startLoading();
            startActivity(MainActivity.class);
            // Finishing is delayed two seconds on a worker thread so MainActivity can start before
            // the boot screen is removed from the stack.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }
                    //结束Activity&从栈中移除该Activity
                    AppManager.getAppManager().finishActivity(BootActivity.class);
                }
            }).start();
        } else {
            viewModel.requestPreprocess(1);
        }
    }

    @Override
    public BootViewModel initViewModel() {
        return ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(BootViewModel.class);
    }

    @Override
    public int initVariableId() {
        return BR.bootViewModel;
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_boot;
    }
}
