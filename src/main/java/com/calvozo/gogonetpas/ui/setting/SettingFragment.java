/*
 * Shows the settings screen's two confirmation dialogs. initData first loads the stored settings
 * into the view model, then observes its globalModeDialogEvent and doubleTunnelDialogEvent. Each
 * event builds a MessageDialog with left-aligned 15sp body text and an 18sp title. Confirming a
 * dialog writes the choice to AppStorage's cache and to the matching ObservableBoolean, so the
 * stored flag and the bound switch change together.
 */
package com.calvozo.gogonetpas.ui.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v3.MessageDialog;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.BR;
import com.calvozo.gogonetpas.core.vpn.LocalVpnService;
import com.calvozo.gogonetpas.databinding.SettingFragmentBinding;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseFragment;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;

import me.goldze.mvvmhabit.bus.Messenger;

public class SettingFragment extends CalvozoBaseFragment<SettingFragmentBinding, SettingViewModel> {

    @Override
    public void initData() {
        // Fills the title, version, source text and both switches from AppStorage before either
        // dialog observer is attached.
        viewModel.loadSettings();

        viewModel.globalModeDialogEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                // getActivity() is cast to AppCompatActivity, so this fragment must be hosted in
                // one; any other Activity type throws ClassCastException here.
                MessageDialog globalDialog = MessageDialog.show((AppCompatActivity) getActivity(), "是否开启全局模式", getString(R.string.dialog_text), "确认开启", "取消")
                        .setMessage("  开启全局模式，可能会导致部分应用代理不完整，影响使用，您确定要开启吗？");
                TextInfo msgParams = new TextInfo();
                msgParams.setGravity(Gravity.LEFT);
                msgParams.setFontSize(15);
                globalDialog = globalDialog.setMessageTextInfo(msgParams);
                TextInfo titleParams = new TextInfo();
                titleParams.setFontSize(18);
                globalDialog = globalDialog.setTitleTextInfo(titleParams);
                globalDialog.setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // Only the confirm button turns global mode on, storing it first and then
                        // updating the bound switch.
                        AppStorage.getCache().setGlobalChecked(true);
                        viewModel.globalModeEnabled.set(true);
                        return false;
                    }
                });
                globalDialog.setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // Cancelling changes no state, so global mode keeps whatever value
                        // loadSettings read.
                        return false;
                    }
                });

            }
        });

        viewModel.doubleTunnelDialogEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                MessageDialog tunnelDialog = MessageDialog.show((AppCompatActivity) getActivity(), "双通道开启成功", getString(R.string.dialog_double_tunnel_text), "我知道了")
                        .setCancelable(false);
                TextInfo msgParams = new TextInfo();
                msgParams.setGravity(Gravity.LEFT);
                msgParams.setFontSize(15);
                tunnelDialog = tunnelDialog.setMessageTextInfo(msgParams);
                TextInfo titleParams = new TextInfo();
                titleParams.setFontSize(18);
                tunnelDialog = tunnelDialog.setTitleTextInfo(titleParams);
                tunnelDialog.setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // These three steps repeat what doubleTunnelCommand already did before
                        // raising this event, so the broadcast on token_double_tunnel goes out and
                        // the stored flag is written a second time.
                        Messenger.getDefault().send(true, "token_double_tunnel");
                        AppStorage.getCache().setDoubleTunnel(true);
                        viewModel.doubleTunnelEnabled.set(true);

                        // When the VPN service's static flag says it is running, the settings
                        // screen closes after confirmation; otherwise it stays open.
                        if (LocalVpnService.running)
                            viewModel.finish();
                        return false;
                    }
                });

            }
        });


    }

    @Override
    public void initViewObservable() {
        viewModel.dialogCallback = this;
    }

    @Override
    public SettingViewModel initViewModel() {
        // ViewModelProviders scopes the view model to this fragment, and the shared
        // ViewModelFactory builds it.
        return ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(SettingViewModel.class);
    }

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_setting;
    }

    @Override
    public int initVariableId() {
        // Must match the variable name declared in the data binding layout that fragment_setting
        // uses.
        return BR.settingViewModel;
    }

}
