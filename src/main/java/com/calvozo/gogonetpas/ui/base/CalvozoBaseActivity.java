/*
 * Base activity that implements ErrorDialogHandler by showing MessageDialog, WaitDialog and
 * TipDialog popups on itself, so view models and network code can report errors, progress and
 * confirmations without touching views. onShowDialog, onNetworkError and onNetworkErrorFlush post
 * their work through MainThreadHandler and drop it once the activity is finishing, so they can be
 * called from any thread. The other dialog methods build and show on the calling thread. Two of
 * the dialogs end the whole app through AppManager when their button is pressed.
 */
package com.calvozo.gogonetpas.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.calvozo.gogonetpas.api.local_model.DialogModel;
import com.calvozo.gogonetpas.utils.MainThreadHandler;

import me.goldze.mvvmhabit.base.AppManager;
import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;

public abstract class CalvozoBaseActivity<V extends ViewDataBinding, VM extends BaseViewModel> extends BaseActivity<V,VM> implements ErrorDialogHandler {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * The code argument is ignored; only msg is shown, under the title 提示 with a single 确定 button.
     */
    @Override
    public void onWebError(int code, String msg) {
        MessageDialog.show(this, "提示", msg, "确定");
    }

    /**
     * Non-cancelable and untitled, so the user must press 确定; the listener only returns false and
     * adds no other action.
     */
    @Override
    public void onError(String msg) {
        MessageDialog builder = MessageDialog.build(this).setCancelable(false).setMessage(msg);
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
     * Not part of ErrorDialogHandler; it builds the same non-cancelable single-button dialog as
     * onError, for success messages.
     */
    public void onSucceed(String msg) {
        MessageDialog builder = MessageDialog.build(this).setCancelable(false).setMessage(msg);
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
     * Shows a light-themed WaitDialog as a loading indicator, which callers end with
     * dismissDialog.
     */
    @Override
    public void showDialog(String msg) {
        WaitDialog.show(this,msg).setTheme(DialogSettings.THEME.LIGHT);

    }

    /**
     * Closes through TipDialog's static dismiss rather than through a reference kept from
     * showDialog.
     */
    @Override
    public void dismissDialog() {
        TipDialog.dismiss();
    }

    @Override
    public void onShowDialog(DialogModel dialogModel) {
        // Posting defers the dialog to the main thread, so a caller on a background thread can use
        // this; the isFinishing check below drops the dialog if the activity closed in the
        // meantime.
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (CalvozoBaseActivity.this != null && !CalvozoBaseActivity.this.isFinishing()) {
                    MessageDialog builder = MessageDialog.build(CalvozoBaseActivity.this).setCancelable(false).setTitle(dialogModel.getTitle()).setMessage(dialogModel.getContent());
                    // Both buttons take their text and listeners straight from the model; since
                    // the dialog is non-cancelable, the user leaves it through one of those
                    // buttons.
                    builder.setOkButton(dialogModel.getConfirmText(), dialogModel.getConfirmListener());
                    builder.setCancelButton(dialogModel.getCancelText(), dialogModel.getCancelListener());
                    builder.show();
                }
            }
        });
    }

    /**
     * The "关闭应用" button runs AppManager.getAppManager().AppExit() before returning false. The code
     * and msg arguments are not used.
     */
    @Override
    public void onWebErrorExit(int code, String msg) {
        MessageDialog builder = MessageDialog.build(this).setCancelable(false).setTitle("远程服务器错误");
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
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!CalvozoBaseActivity.this.isFinishing()) {
                    // Example: errCode 504 and msg "timeout" produce the lines 无法连接到远程服务器！,
                    // Code:504, msg:timeout and 请联系客服处理！.
                    MessageDialog.show(CalvozoBaseActivity.this, "请求接口错误",
                            "无法连接到远程服务器！" + "\nCode:"+ errCode + "\nmsg:" + msg + "\n请联系客服处理！",
                            "确定");
                }
            }
        });
    }

    @Override
    public void onNetworkErrorFlush(OnDialogButtonClickListener clickListener) {
        // Non-cancelable, so the 刷新 button with the caller's clickListener is the user's only way
        // past it, and that listener decides what happens next.
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!CalvozoBaseActivity.this.isFinishing()) {
                    MessageDialog builder = MessageDialog.build(CalvozoBaseActivity.this).setCancelable(false).setTitle("无法连接到服务器").setMessage("请检查您的网络设置！");
                    builder.setOkButton("刷新", clickListener);
                    builder.show();
                }
            }
        });
    }

    /**
     * Same shape as onWebErrorExit: the single button runs AppManager.getAppManager().AppExit(), then returns false.
     */
    public void onNetworkErrorExit() {
        MessageDialog builder = MessageDialog.build(this).setCancelable(false).setTitle("网络错误").setMessage("无法连接到远程服务器");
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
