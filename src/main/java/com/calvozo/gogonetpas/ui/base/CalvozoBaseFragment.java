/*
 * Gives fragments the same ErrorDialogHandler dialogs as CalvozoBaseActivity, each attached to the
 * host activity returned by getActivity(). onViewCreated subscribes to the four UiEvents streams
 * of the view model. Calling those getters is also what creates the events that
 * CalvozoBaseViewModel's request and post methods write to, so the view model must not fire them
 * before this runs. The posted dialogs recheck that the fragment still has a live activity; the
 * ones shown directly do not.
 */
package com.calvozo.gogonetpas.ui.base;

import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.calvozo.gogonetpas.api.local_model.DialogModel;
import com.calvozo.gogonetpas.core.vpn.LocalVpnService;
import com.calvozo.gogonetpas.utils.MainThreadHandler;

import me.goldze.mvvmhabit.base.AppManager;
import me.goldze.mvvmhabit.base.BaseFragment;

/**
 * Fragment counterpart of CalvozoBaseActivity. It also turns the view model's UiEvents into service
 * starts, permission requests and activity launches. Every dialog casts getActivity() to
 * AppCompatActivity, so the host must be one.
 */
public abstract class CalvozoBaseFragment<V extends ViewDataBinding, VM extends CalvozoBaseViewModel> extends BaseFragment<V, VM> implements ErrorDialogHandler {

    /**
     * Ignores code and shows msg under the title 提示 on the host activity, with no null or
     * finishing check.
     */
    @Override
    public void onWebError(int code, String msg) {
        MessageDialog.show((AppCompatActivity) getActivity(), "提示", msg, "确定");
    }

    /**
     * Same non-cancelable, untitled one-button dialog as the activity version, built on the
     * calling thread.
     */
    @Override
    public void onError(String msg) {
        MessageDialog builder = MessageDialog.build((AppCompatActivity) getActivity()).setCancelable(false).setMessage(msg);
        builder.setOkButton("确定");
        builder.setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                return false;
            }
        });
        builder.show();
    }

    /**
     * Not declared by ErrorDialogHandler; its body matches onError, with msg carrying success
     * text.
     */
    public void onSucceed(String msg) {
        MessageDialog builder = MessageDialog.build((AppCompatActivity) getActivity()).setCancelable(false).setMessage(msg);
        builder.setOkButton("确定");
        builder.setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                return false;
            }
        });
        builder.show();
    }

    /**
     * Loading indicator on the host activity, paired with dismissDialog below.
     */
    @Override
    public void showDialog(String msg) {
        WaitDialog.show((AppCompatActivity) getActivity(), msg).setTheme(DialogSettings.THEME.LIGHT);
    }

    /**
     * Uses the static TipDialog dismiss, so it does not need the fragment's activity.
     */
    @Override
    public void dismissDialog() {
        TipDialog.dismiss();
    }

    /**
     * Left empty here, so clickListener is dropped and a fragment shows nothing for this call.
     */
    @Override
    public void onNetworkErrorFlush(OnDialogButtonClickListener clickListener) {

    }

    /**
     * Checks getActivity() for null as well as isFinishing, because a detached fragment has no
     * activity. Unlike the activity version, it applies a settings object before show().
     */
    @Override
    public void onShowDialog(DialogModel dialogModel) {
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (CalvozoBaseFragment.this.getActivity() != null && !CalvozoBaseFragment.this.getActivity().isFinishing()) {
                    MessageDialog builder = MessageDialog.build((AppCompatActivity) getActivity()).setCancelable(false).setTitle(dialogModel.getTitle()).setMessage(dialogModel.getContent());
                    builder.setOkButton(dialogModel.getConfirmText(), dialogModel.getConfirmListener());
                    builder.setCancelButton(dialogModel.getCancelText(), dialogModel.getCancelListener());
                    TextInfo settings = new TextInfo();
                    settings.setGravity(Gravity.CENTER);
                    settings.setFontSize(15);
                    builder.setMessageTextInfo(settings).show();
                }
            }
        });
    }

    /**
     * Same exit dialog as the activity's onWebErrorExit: code and msg are unused, and 关闭应用 calls
     * AppExit before returning false.
     */
    @Override
    public void onWebErrorExit(int code, String msg) {
        MessageDialog builder = MessageDialog.build((AppCompatActivity) getActivity()).setCancelable(false).setTitle("远程服务器错误");
        builder.setOkButton("关闭应用");
        builder.setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                AppManager.getAppManager().AppExit();
                return false;
            }
        });
        builder.show();
    }

    @Override
    public void onNetworkError(int errCode, String msg) {
        // Posted to the main thread; the getActivity() null check covers a fragment that was
        // detached before the post runs.
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (CalvozoBaseFragment.this.getActivity() != null && !CalvozoBaseFragment.this.getActivity().isFinishing()) {
                    MessageDialog.show((AppCompatActivity) getActivity(), "请求接口错误",
                            "无法连接到远程服务器！" + "\nCode:"+ errCode + "\nmsg:" + msg + "\n请联系客服处理！",
                            "确定");
                }
            }
        });
    }

    /**
     * Observers use the fragment itself as lifecycle owner, so they stay registered until the
     * fragment is destroyed, not just until its view is.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        viewModel.getEvents().getStartVpnEvent().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                // From API 26 the service is started with startForegroundService, which obliges
                // the service to call startForeground shortly after; earlier versions use
                // startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CalvozoBaseFragment.this.getActivity().startForegroundService(new Intent(CalvozoBaseFragment.this.getActivity(), LocalVpnService.class));
                } else {
                    CalvozoBaseFragment.this.getActivity().startService(new Intent(CalvozoBaseFragment.this.getActivity(), LocalVpnService.class));
                }
            }
        });
        viewModel.getEvents().getStopVpnEvent().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                CalvozoBaseFragment.this.getActivity().stopService(new Intent(CalvozoBaseFragment.this.getActivity(), LocalVpnService.class));
            }
        });
        viewModel.getEvents().getVpnPermissionEvent().observe(this, new Observer<CalvozoBaseViewModel.VpnPermissionCallback>() {
            @Override
            public void onChanged(@Nullable CalvozoBaseViewModel.VpnPermissionCallback vpnPermissionCallback) {
                // VpnService.prepare returns null when the user has already granted VPN consent to
                // this app, so the callback runs at once.
                Intent intent = VpnService.prepare(CalvozoBaseFragment.this.getActivity());
                if (intent == null) {
                    vpnPermissionCallback.onGranted();
                } else {
                    // Otherwise the system consent screen opens through the activity's
                    // startActivityForResult with request code 1985. The result therefore goes to
                    // the host activity's onActivityResult, not to this fragment, and the callback
                    // is not invoked here.
                    CalvozoBaseFragment.this.getActivity().startActivityForResult(intent, 1985);
                }

            }
        });
        viewModel.getEvents().getIntentEvent().observe(this, new Observer<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                // Launches, from the fragment, whatever Intent the view model posted through
                // postIntent.
                CalvozoBaseFragment.this.startActivity(intent);
            }
        });

    }

    /**
     * Not part of ErrorDialogHandler; like the activity version, its 确定 button calls AppExit and
     * then returns false.
     */
    public void onNetworkErrorExit() {
        MessageDialog builder = MessageDialog.build((AppCompatActivity) getActivity()).setCancelable(false).setTitle("网络错误").setMessage("无法连接到远程服务器");
        builder.setOkButton("确定");
        builder.setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                AppManager.getAppManager().AppExit();
                return false;
            }
        });
        builder.show();
    }
}
