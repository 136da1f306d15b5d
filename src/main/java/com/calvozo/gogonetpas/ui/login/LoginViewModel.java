/*
 * Drives the login screen: an agreement checkbox kept in the cache, a WeChat login button, and two
 * links that open web pages in a container activity. WeChat login goes in two steps.
 * wxLoginCommand sends an auth request and puts a callback in a static field of WXEntryActivity,
 * and that callback hands the union id to loginWithWx. loginWithWx posts a request built from
 * cached values, then either saves the login data and opens the main screen, shows a bind-phone
 * dialog, or reports the error. The model's cache is the shared state: it is read to build the
 * request and written by saveLoginData.
 */
package com.calvozo.gogonetpas.ui.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.ObservableBoolean;

import com.orhanobut.logger.Logger;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.api.local_model.DialogModel;
import com.calvozo.gogonetpas.api.local_model.SelectPathInfo;
import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.login.LoginData;
import com.calvozo.gogonetpas.api.model.login.logindata.GroupInfo;
import com.calvozo.gogonetpas.api.model.login.logindata.Path;
import com.calvozo.gogonetpas.api.model.wxlogin.WXLoginRequest;
import com.calvozo.gogonetpas.app.InstalledAppManager;
import com.calvozo.gogonetpas.rx.HttpErrorHandler;
import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseViewModel;
import com.calvozo.gogonetpas.ui.main.MainActivity;
import com.calvozo.gogonetpas.ui.web_fragment.WebFragment;
import com.calvozo.gogonetpas.ui.wx_bind.WxBindFragment;
import com.calvozo.gogonetpas.wxapi.WXEntryActivity;
import com.calvozo.gogonetpas.wxapi.WeChatApi;
import com.calvozo.gogonetpas.wxapi.WeChatAuthCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import me.goldze.mvvmhabit.base.AppManager;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import me.goldze.mvvmhabit.utils.RxUtils;

public class LoginViewModel extends CalvozoBaseViewModel {

    public class EventHolder {
        public EventHolder() {
            new SingleLiveEvent<>();
        }
    }

    /**
     * Starts from the cached agreement flag and is written back on every toggle, so the choice
     * survives restarts.
     */
    public ObservableBoolean agreeChecked;
    /**
     * Carries no payload and fires only when the box goes from checked to unchecked.
     */
    public SingleLiveEvent<Void> uiEvents;
    public BindingCommand toggleAgreeCommand;
    public BindingCommand wxLoginCommand;
    public BindingCommand privacyPolicyCommand;
    public BindingCommand registerAgreementCommand;

    public LoginViewModel() {
        super();
        new EventHolder();
        uiEvents = new SingleLiveEvent<>();
        agreeChecked = new ObservableBoolean(model.getCache().isAgreeAgreement());
        toggleAgreeCommand = new BindingCommand(new BindingAction() {
            @Override
            public void call() {
                // Flip first, then persist the new value, so cache and checkbox agree; e.g. true
                // becomes false, false is stored, and uiEvents fires.
                agreeChecked.set(!agreeChecked.get());
                model.getCache().setAgreeAgreement(agreeChecked.get());
                if(!agreeChecked.get()){
                    uiEvents.call();
                }
            }
        });
        wxLoginCommand = new BindingCommand(new BindingAction() {
            @Override
            public void call() {
                Logger.d("点击微信登录");
                // Without WeChat installed, no request is sent and no callback is registered.
                if (!WeChatApi.api.isWXAppInstalled()) {
                    dialogCallback.onError("未安装微信");
                } else {
                    // Send a request to the WeChat APP
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    // The static field is the only link from the SDK's answer back to this view
                    // model. Each click replaces it, so only the latest attempt receives the union
                    // id.
                    WXEntryActivity.authCallback = new WeChatAuthCallback() {
                        @Override
                        public void onAuthResult(String union_id) {
                            loginWithWx(union_id);
                        }
                    };
                    WeChatApi.api.sendReq(req);
                }
            }
        });
        privacyPolicyCommand = new BindingCommand(new BindingAction() {
            @Override
            public void call() {
                Bundle bundle = new Bundle();
                // Both links read DomainDetector.currentDomain at click time, so a domain changed
                // after construction is used.
                bundle.putString("Url", DomainDetector.currentDomain + "/article/view/76");
                bundle.putString("Title", "隐私政策");
                startContainerActivity(WebFragment.class.getCanonicalName(), bundle);
            }
        });
        registerAgreementCommand = new BindingCommand(new BindingAction() {
            @Override
            public void call() {
                Bundle bundle = new Bundle();
                bundle.putString("Url", DomainDetector.currentDomain + "/site/register-agreement");
                bundle.putString("Title", "用户注册协议");
                startContainerActivity(WebFragment.class.getCanonicalName(), bundle);
            }
        });

    }

    private void showBindPhoneDialog() {
        DialogModel dialogModel = new DialogModel();
        dialogModel.setTitle("微信首次登录需要绑定手机号！");
        dialogModel.setCancelText("取消");
        dialogModel.setConfirmText("去绑定");
        dialogModel.setConfirmListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                startContainerActivity(WxBindFragment.class.getCanonicalName());
                return false;
            }
        });
        dialogCallback.onShowDialog(dialogModel);
    }

    /**
     * The returned Disposable is not kept. The subscription is tied to the view's lifecycle
     * through bindToLifecycle instead.
     */
    @SuppressLint("CheckResult")
    private void loginWithWx(String union_id) {
        WXLoginRequest wxLoginRequest = new WXLoginRequest();
        wxLoginRequest.setUnion_id(union_id);
        wxLoginRequest.setMac(model.getCache().getMac());
        wxLoginRequest.setClient_type(model.getCache().getSchemaVersion());
        wxLoginRequest.setClient_version(model.getCache().getAppInfo());
        // The cached keys for user, entrance and group info come from earlier responses via
        // saveLoginData. A section the server left null keeps its previous key.
        wxLoginRequest.setKey_user_info(model.getCache().getUserInfoKey());
        wxLoginRequest.setKey_entrance_info(model.getCache().getEntranceInfoKey());
        wxLoginRequest.setKey_group_info(model.getCache().getGroupInfoKey());
        wxLoginRequest.setApi_version("v5");
        wxLoginRequest.setApp_channel(model.getCache().getChannel());
        // Lifecycle binding comes first, then thread scheduling, then HttpErrorHandler's error
        // mapping. doOnSubscribe shows the loading dialog as soon as the request is subscribed.
        model.getStore().loginWx(wxLoginRequest)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getApplication().getString(R.string.loading_def));
                    }
                })
                .subscribe(new Consumer<BaseResponse<LoginData>>() {
                    @Override
                    public void accept(BaseResponse<LoginData> loginData) throws Exception {
                        dismissDialog();
                        // Code 0 is the success path. The data is cached before MainActivity
                        // starts, so the cache is filled by the time the next screen reads it.
                        if (loginData.getCode() == 0) {
                            saveLoginData(loginData.getData());
                            InstalledAppManager.getInstance().startLoading();
                            startActivity(MainActivity.class);
                            // 启动子线程，延迟关闭登录页
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    AppManager.getAppManager().finishActivity(LoginActivity.class);

                                }
                            }).start();
                            AppManager.getAppManager().finishActivity();
                        } else if (loginData.getCode() == 3281) {
                            // 需要绑定手机号,弹框提示，点击弹框进入微信绑定fragment
                            showBindPhoneDialog();
                            // The connect id from this response is cached for the bind flow that
                            // the dialog can start.
                            model.getCache().setConnectId(loginData.getData().getConnect_id());
                        } else {
                            // Any other code passes the server's code and message to onWebError,
                            // after the loading dialog is dismissed.
                            dialogCallback.onWebError(loginData.getCode(), loginData.getMsg());
                        }
                    }
                }, (Consumer) new Consumer<ResponseThrowable>() {
                    @Override
                    public void accept(ResponseThrowable throwable) {
                        dismissDialog();
                        dialogCallback.onNetworkError(throwable.code, throwable.message);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }

    /**
     * Switch list, heartbeat ack, token and ports are overwritten on every login. Each optional
     * section is written only when non-null, and each section's key is taken from getCache_keys(),
     * so cache_keys must be present whenever one of those sections is.
     */
    private void saveLoginData(LoginData loginData) {
        model.getCache().setSwitchList(loginData.getSwitch_list());
        model.getCache().setHeartBeatAck(loginData.getHeart_beat_ack());
        model.getCache().setLoginToken(loginData.getToken());
        model.getCache().setPorts(loginData.getPorts());
        if (loginData.getIs_first() != null) {
            model.getCache().setFirstLaunch(loginData.getIs_first());
        }
        if (loginData.getUser_info() != null) {
            model.getCache().setUserInfo(loginData.getUser_info());
            model.getCache().setUserInfoKey(loginData.getCache_keys().getUser_info());
        }
        if (loginData.getProxy_rule() != null) {
            model.getCache().setProxyRule(loginData.getProxy_rule());
            model.getCache().setRuleInfoKey(loginData.getCache_keys().getProxy_rule());
        }
        if (loginData.getEntrance_info() != null) {
            model.getCache().setEntranceInfo(loginData.getEntrance_info());
            model.getCache().setEntranceInfoKey(loginData.getCache_keys().getEntrance_info());
        }
        // A new group list can remove or rename the saved path, so the selection is checked
        // against it before the key is stored.
        if (loginData.getGroup_info() != null) {
            model.getCache().setGroupInfoList(loginData.getGroup_info());
            //校验selectPathInfo是否有效
            model.getCache().setSelectPath(chooseSelectPath(loginData.getGroup_info()));
            model.getCache().setGroupInfoKey(loginData.getCache_keys().getGroup_info());
        }
        if (loginData.getLoad_info() != null) {
            model.getCache().setLoadInfoList(loginData.getLoad_info());
        }
    }

    /**
     * Returns the cached selection, checked against the new groups. Path id 0 comes back
     * unchanged. Otherwise every path of every group is searched. Example: with saved id 12 and a
     * server path 12 under a new name, the name is refreshed and id 12 is kept. If no group holds
     * 12, the selection is reset to id 0, non-game, with the automatic-line name.
     */
    private SelectPathInfo chooseSelectPath(ArrayList<GroupInfo> groupInfos) {
        SelectPathInfo selectPathInfo = model.getCache().getSelectPath();
        // Id 0 is the value the reset below writes, so a reset selection is never searched again.
        if (selectPathInfo.getPath_id() == 0) return selectPathInfo;
        for (GroupInfo groupInfo : groupInfos) {
            for (Path path : groupInfo.getPath_list()) {
                if (path.getPath_id().equals(selectPathInfo.getPath_id())) {
                    //动态更新线路名称
                    selectPathInfo.setPath_name(path.getPath_name());
                    return selectPathInfo;
                }
            }
        }
        selectPathInfo.setPath_id(0);
        selectPathInfo.setGame(false);
        selectPathInfo.setPath_name("影音自动线路");
        return selectPathInfo;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // A late WeChat answer must not reach a login screen that is gone.
        WXEntryActivity.authCallback = null;
    }
}
