/*
 * Holds the account screen's state and actions: the shown account, the WeChat bind label and the
 * commands for binding, unbinding, logout, account deletion, copying and changing the password.
 * loadUserInfo fills the fields from the cached UserInfo, and a successful bind or unbind stores
 * any returned user info and calls it again so the label follows the cache. Dialogs and errors go
 * through dialogCallback, which the hosting fragment must set before any command runs. Each
 * network call builds its request from AppStorage's cache, shows a progress dialog on subscribe
 * and reports server codes other than 0 with onWebError and thrown errors with onNetworkError.
 */
package com.calvozo.gogonetpas.ui.main.user_frg;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.calvozo.gogonetpas.api.local_model.DialogModel;
import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.binx_wx.BindWXData;
import com.calvozo.gogonetpas.api.model.binx_wx.BindWXRequeset;
import com.calvozo.gogonetpas.api.model.login.LoginData;
import com.calvozo.gogonetpas.api.model.login.logindata.UserInfo;
import com.calvozo.gogonetpas.api.model.reset_password.ResetPasswordRequest;
import com.calvozo.gogonetpas.api.model.unbind_wx.UnBindWXData;
import com.calvozo.gogonetpas.api.model.unbind_wx.UnBindWXRequeset;
import com.calvozo.gogonetpas.core.vpn.LocalVpnService;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.rx.HttpErrorHandler;
import com.calvozo.gogonetpas.service.HeartBeatService;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;
import com.calvozo.gogonetpas.ui.login.LoginActivity;
import com.calvozo.gogonetpas.ui.main.MainActivity;
import com.calvozo.gogonetpas.utils.ToastUtils;
import com.calvozo.gogonetpas.wxapi.WXEntryActivity;
import com.calvozo.gogonetpas.wxapi.WeChatApi;
import com.calvozo.gogonetpas.wxapi.WeChatAuthCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.base.AppManager;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import me.goldze.mvvmhabit.utils.RxUtils;

public class AccountViewModel extends ToolbarViewModel {
    /**
     * Shows the email when it is longer than 2 characters, otherwise the phone; copyAccountClick
     * copies whatever is here.
     */
    public ObservableField<String> accountText = new ObservableField<>("");
    /**
     * Holds "解绑" when WeChat is bound and "绑定" when not; wxBindClick reads this text as the bind
     * state, so the label set here and the string it compares against must stay identical.
     */
    public ObservableField<String> bindStatusText = new ObservableField<>("");
    /**
     * True when the cached user has no email (null or ""). Set by loadUserInfo.
     */
    public ObservableBoolean emailEmpty  = new ObservableBoolean();
    //修改密码点击事件
    public SingleLiveEvent<AccountFragment.PasswordCallback> passwordDialogEvent = new SingleLiveEvent<>();

    public void loadUserInfo() {
        setTitleText("我的账号");
        UserInfo info = AppStorage.getCache().getUserInfo();
        emailEmpty.set(TextUtils.isEmpty(info.getEmail()));
        if (info.getEmail() != null && info.getEmail().length() > 2) {
            accountText.set(info.getEmail());
        } else {
            accountText.set(info.getPhone());
        }
        if (info.isWx_bind()) {
            bindStatusText.set("解绑");
        } else {
            bindStatusText.set("绑定");
        }
    }

    /**
     * Chooses unbind or bind by the current label text, so the fresh loadUserInfo after each bind
     * or unbind keeps the choice right.
     */
    public BindingCommand wxBindClick = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            if (bindStatusText.get().equals("解绑")) {
                showUnbindDialog();
            } else {
                startWeChatLogin();
            }
        }
    });

    /**
     * Reports through dialogCallback when WeChat is missing; otherwise registers the auth result
     * handler before sendReq, so the union_id that comes back is passed to bindWeChat.
     */
    public void startWeChatLogin() {
        if (!WeChatApi.api.isWXAppInstalled()) {
            dialogCallback.onError("未安装微信");
        } else {
            SendAuth.Req  req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            // The handler lives in a static field, so a later call replaces an earlier one.
            WXEntryActivity.authCallback = new WeChatAuthCallback() {
                @Override
                public void onAuthResult(String union_id) {
                    bindWeChat(union_id);
                }
            };
            WeChatApi.api.sendReq(req);
        }
    }

    /**
     * Only asks for confirmation; the request starts from the confirm button, which calls
     * unbindWeChat.
     */
    public void showUnbindDialog() {
        DialogModel model = new DialogModel();
        model.setTitle("是否确定解除微信绑定？");
        model.setCancelText("取消");
        model.setConfirmText("解除绑定");
        model.setConfirmListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                unbindWeChat();
                return false;
            }
        });
        dialogCallback.onShowDialog(model);
    }

    @SuppressLint("CheckResult")
    public void unbindWeChat() {
        // Request fields all come from the cache: server timestamp, schema version as client type,
        // app info as client version, the cached user's uid and the MAC value.
        UnBindWXRequeset requeset = new UnBindWXRequeset();
        requeset.setTimestamp(AppStorage.getCache().getServerTimestamp());
        requeset.setClient_type(AppStorage.getCache().getSchemaVersion());
        requeset.setClient_version(AppStorage.getCache().getAppInfo());
        requeset.setUid(AppStorage.getCache().getUserInfo().getUid());
        requeset.setMac(AppStorage.getCache().getMac());
        // The request is tied to the lifecycle provider, switched by the schedulers transformer
        // and passed through exceptionTransformer before subscribing; doOnSubscribe puts up the
        // progress dialog as the request starts.
        AppStorage.getStore().
                unbindWx(requeset)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog("正在解绑绑定,请稍后...");
                    }
                }).subscribe(new Consumer<BaseResponse<UnBindWXData>>() {
            @Override
            public void accept(BaseResponse<UnBindWXData> response) throws Exception {
                // The progress dialog is dismissed before the code is checked, so both outcomes
                // clear it.
                dismissDialog();
                if (response.getCode() == 0) {
                    // New user info and its key replace the cache only when the server returns
                    // them; the label is then rebuilt from the cache.
                    if (response.getData().getUser_info() != null) {
                        AppStorage.getCache().setUserInfoKey(response.getData().getKey_user_info());
                        AppStorage.getCache().setUserInfo(response.getData().getUser_info());
                        loadUserInfo();
                    }
                    ToastUtils.show("解绑微信成功", ToastUtils.TYPE_SUCCESS);
                    loadUserInfo();
                } else {
                    dialogCallback.onWebError(response.getCode(), response.getMsg());
                }
            }
        }, (Consumer) new Consumer<ResponseThrowable>() {
            @Override
            public void accept(ResponseThrowable responseThrowable) throws Exception {
                dismissDialog();
                dialogCallback.onNetworkError(responseThrowable.code, responseThrowable.message);
            }
        }, new Action() {
            @Override
            public void run() throws Exception {

            }
        });
    }

    /**
     * Clearing the login token to "" ends the session in the cache, then the login screen opens
     * and MainActivity is finished. The VPN and heartbeat services are signalled only through
     * their static running flags.
     */
    public BindingCommand logoutClick = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            AppStorage.getCache().setLoginToken("");
            AccountViewModel.this.startActivity(LoginActivity.class);
            AppManager.getAppManager().finishActivity(MainActivity.class);
            LocalVpnService.running = false;
            HeartBeatService.running = false;
        }
    });
    //打开LogoutFragment页面
    public BindingCommand deleteAccountClick = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            // Opens LogoutFragment inside the container activity by its canonical class name.
            startContainerActivity(LogoutFragment.class.getCanonicalName());
        }
    });
    public BindingCommand copyAccountClick = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            // Copies the email or phone shown in accountText.
            ClipboardManager clipboard = (ClipboardManager) getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", accountText.get());
            clipboard.setPrimaryClip(clip);// 将ClipData内容放到系统剪贴板里。
            ToastUtils.show("账号已经复制到剪切板 !", ToastUtils.TYPE_SUCCESS);
        }
    });

    //修改密码的点击事件
    public BindingCommand showPasswordDialogClick = new BindingCommand<>(new BindingAction() {
        // A new callback is posted on each click; the fragment's dialog calls it only with input
        // of 6 to 12 characters, which then goes to changePassword.
        @Override
        public void call() {
            //发送点击事件,在AccountFragment里面响应
            passwordDialogEvent.setValue(new AccountFragment.PasswordCallback() {
                @Override
                public void onPasswordEntered(String newPassword) {
                    changePassword(newPassword);
                }
            });
        }
    });

    /**
     * Sends the new password with client type, client version, MAC and uid from the cache. Errors
     * pass through HttpErrorHandler.errorTransformer instead of the RxUtils.exceptionTransformer
     * used by the WeChat calls. On code 0 the cached password is set to "", so the old one is not
     * kept; other codes go to onWebError.
     */
    private void changePassword(String newPwd) {
        ResetPasswordRequest request  =  new ResetPasswordRequest();
        request.setClient_type(AppStorage.getCache().getSchemaVersion());
        request.setClient_version(AppStorage.getCache().getAppInfo());
        request.setMac(AppStorage.getCache().getMac());
        request.setPassword(newPwd);
        request.setUid(AppStorage.getCache().getUserInfo().getUid());
        AppStorage.getStore().
                resetPassword(request)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog("正在修改密码");
                    }
                }).subscribe(new Consumer<BaseResponse<LoginData>>() {
            @Override
            public void accept(BaseResponse<LoginData> response) throws Exception {
                // dismissDialog runs in each branch, so the progress dialog closes whatever code
                // the server returns.
                if (response.getCode() == 0) {
                    dismissDialog();
                    //成功
                    ToastUtils.show("密码修改成功", ToastUtils.TYPE_SUCCESS);
                    AppStorage.getCache().setPassword("");
                } else {
                    dismissDialog();
                    dialogCallback.onWebError(response.getCode(), response.getMsg());
                }
            }
        }, (Consumer) new Consumer<ResponseThrowable>() {
            @Override
            public void accept(ResponseThrowable responseThrowable) throws Exception {
                // Thrown errors close the progress dialog and pass the ResponseThrowable's code
                // and message to onNetworkError.
                dismissDialog();
                dialogCallback.onNetworkError(responseThrowable.code, responseThrowable.message);
            }
        }, new Action() {
            @Override
            public void run() throws Exception {

            }
        });
    }

    @SuppressLint("CheckResult")
    public void bindWeChat(String union_id) {
        BindWXRequeset requeset = new BindWXRequeset();
        requeset.setTimestamp(AppStorage.getCache().getServerTimestamp());
        requeset.setClient_type(AppStorage.getCache().getSchemaVersion());
        requeset.setClient_version(AppStorage.getCache().getAppInfo());
        requeset.setUnion_id(union_id);
        requeset.setUid(AppStorage.getCache().getUserInfo().getUid());
        requeset.setMac(AppStorage.getCache().getMac());
        AppStorage.getStore().
                bindWx(requeset)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog("正在绑定,请稍后...");
                    }
                }).subscribe(new Consumer<BaseResponse<BindWXData>>() {
            @Override
            public void accept(BaseResponse<BindWXData> response) throws Exception {
                dismissDialog();
                // On success the cache takes any returned user info, and loadUserInfo runs even
                // without it, turning the label to unbind when the cached user is marked bound.
                if (response.getCode() == 0) {
                    if (response.getData().getUser_info() != null) {
                        AppStorage.getCache().setUserInfoKey(response.getData().getKey_user_info());
                        AppStorage.getCache().setUserInfo(response.getData().getUser_info());
                    }
                    ToastUtils.show("绑定微信成功", ToastUtils.TYPE_SUCCESS);
                    loadUserInfo();
                } else {
                    dialogCallback.onWebError(response.getCode(), response.getMsg());
                }
            }
        }, (Consumer) new Consumer<ResponseThrowable>() {
            @Override
            public void accept(ResponseThrowable responseThrowable) throws Exception {
                dismissDialog();
                dialogCallback.onNetworkError(responseThrowable.code, responseThrowable.message);
            }
        }, new Action() {
            @Override
            public void run() throws Exception {

            }
        });
    }
}
