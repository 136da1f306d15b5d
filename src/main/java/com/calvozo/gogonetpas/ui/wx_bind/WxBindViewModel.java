/*
 * Holds the form state and network flow for binding a phone number to the account. Observable
 * fields back the form, and binding commands check the input before calling the server. A
 * send-code response can switch on passwordRequired, and verifying the SMS code returns an sms_id.
 * bindAccount sends that sms_id with the phone, area code, invite code and, when required, the
 * password. A successful bind saves the returned login data in the app cache and then shows a
 * dialog whose confirm button opens the main screen. Dialogs and errors go through dialogCallback,
 * which the hosting fragment sets in initViewObservable.
 */
package com.calvozo.gogonetpas.ui.wx_bind;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.calvozo.gogonetpas.api.local_model.DialogModel;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.api.local_model.SelectPathInfo;
import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.bind_account.BindAccountRequest;
import com.calvozo.gogonetpas.api.model.login.LoginData;
import com.calvozo.gogonetpas.api.model.login.logindata.GroupInfo;
import com.calvozo.gogonetpas.api.model.login.logindata.Path;
import com.calvozo.gogonetpas.api.model.phone_code.CodeType;
import com.calvozo.gogonetpas.api.model.phone_code.PhoneCodeData;
import com.calvozo.gogonetpas.api.model.phone_code.PhoneCodeRequest;
import com.calvozo.gogonetpas.api.model.verify_phone_code.VerifyPhoneCodeData;
import com.calvozo.gogonetpas.api.model.verify_phone_code.VerifyPhoneCodeRequest;
import com.calvozo.gogonetpas.app.InstalledAppManager;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.rx.HttpErrorHandler;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;
import com.calvozo.gogonetpas.ui.login.LoginActivity;
import com.calvozo.gogonetpas.ui.login.register_frg.RegisterFragmentViewModel;
import com.calvozo.gogonetpas.ui.main.MainActivity;
import com.calvozo.gogonetpas.utils.MainThreadHandler;
import com.calvozo.gogonetpas.utils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import me.goldze.mvvmhabit.base.AppManager;
import me.goldze.mvvmhabit.base.BaseApplication;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import me.goldze.mvvmhabit.utils.RxUtils;

public class WxBindViewModel extends ToolbarViewModel {
    //封装一个界面发生改变的观察者
    public WxBindViewModel.CountDownState countDownState = new WxBindViewModel.CountDownState();

    /**
     * Starts at 0 and is overwritten by the fragment from the country picker. It is sent as
     * area_code in the send, verify and bind requests.
     */
    public ObservableField<Integer> areaCode = new ObservableField<Integer>(0);
    public ObservableField<String> phone = new ObservableField<String>("");
    public ObservableField<String> password = new ObservableField<String>("");
    public ObservableField<String> smsCode = new ObservableField<String>("");
    /**
     * Only a send-code response with need_password true sets this, and nothing here clears it.
     * While it is true, verifyCommand checks the password length and bindAccount sends the
     * password.
     */
    public ObservableBoolean passwordRequired = new ObservableBoolean(false);
    /**
     * Filled from the clipboard or from the edit box after its prefix is stripped. It is sent as
     * it stands, possibly empty, with the bind request.
     */
    public ObservableField<String> inviteCode = new ObservableField<String>("");
    public ObservableBoolean passwordVisible = new ObservableBoolean(false);
    /**
     * The label starts as the show-password text to match passwordVisible being false.
     */
    public ObservableField<String> passwordToggleText = new ObservableField<String>(BaseApplication.getInstance().getString(R.string.see_password));

    public WxBindViewModel(){
        super();
        // 回退到登录界面的命令（创建后未被使用）
        new BindingCommand(
                new BindingAction() {
                    @Override
                    public void call() {
                        WxBindViewModel.this.startActivity(LoginActivity.class);
                        AppManager.getAppManager().finishActivity();
                    }
                }
        );
    }

    /**
     * 初始化标题
     */
    public void initTitle() {
        //设置标题内容
        setTitleText("\u5fae\u4fe1\u7ed1\u5b9a\u624b\u673a\u53f7");
    }

    private void showBindSuccessDialog(){
        DialogModel dialogModel = new DialogModel();
        dialogModel.setTitle("\u5fae\u4fe1\u7ed1\u5b9a\u6210\u529f");
        dialogModel.setConfirmText("\u786e\u5b9a");
        dialogModel.setAlertType(1);

        OnDialogButtonClickListener confirmClick = new OnDialogButtonClickListener(){
            @Override
            public boolean onClick(BaseDialog c, View v) {
                InstalledAppManager.getInstance().startLoading();
                WxBindViewModel.this.startActivity(MainActivity.class);
                // The bind screen goes at once; LoginActivity below it goes after 2 s.
                WxBindViewModel.this.finish();
                // The sleep runs on a new thread so the dialog click returns at once instead of
                // blocking the UI thread for 2000 ms.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        AppManager.getAppManager().finishActivity(LoginActivity.class);
                    }
                }).start();
                return false;
            }
        };
        dialogModel.setConfirmListener(confirmClick);
        // Relies on dialogCallback, which the fragment sets before any request can finish.
        dialogCallback.onShowDialog(dialogModel);
    }

    /**
     * 从剪切板读取的邀请码
     */
    public void loadInviteCode() {
        // Same rule as the fragment's text watcher: clipboard text of exactly 11 chars starting
        // with "GOGO:" yields the part after index 5, e.g. "GOGO:AB1234" gives "AB1234". Anything else,
        // including null, clears inviteCode to "".
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The handler runs this as a queued task after loadInviteCode returns, not inside
                // the call.
                String temp =  RegisterFragmentViewModel.getClipboardText(BaseApplication.getInstance());
                if(temp != null){
                    if(temp.length() == 11 && temp.startsWith("GOGO:")){
                        WxBindViewModel.this.inviteCode.set(temp.substring(5));
                        return;
                    }
                }
                WxBindViewModel.this.inviteCode.set("");
            }
        });
    }


    //使用绑定命令来监听页面的点击
    /** 验证验证码 **/
    public BindingCommand verifyCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {


            // A phone number shorter than 6 characters is rejected with a warning: "12345" stops
            // here, "123456" passes. sendCodeCommand uses the same limit.
            if (phone.get() == null || phone.get().length() < 6) {
                //手机号长度不足
                ToastUtils.show(R.string.please_input_phone_is_valid, ToastUtils.TYPE_WARNING);
                return;
            }
            // The password is checked only after a send-code response has asked for one. In that
            // case fewer than 6 characters is rejected.
            if (passwordRequired.get()) {
                if (password.get() == null || password.get().length() < 6) {
                    //密码长度不足
                    ToastUtils.show(R.string.please_input_password_is_valid, ToastUtils.TYPE_WARNING);
                    return;
                }
            }
            // The SMS code must be exactly 6 characters, so both "12345" and "1234567" are
            // rejected.
            if (smsCode.get() == null || smsCode.get().length() != 6) {
                //验证码须为6位
                ToastUtils.show(R.string.please_input_code_is_valid, ToastUtils.TYPE_WARNING);
                return;
            }

            // With all checks passed, the verify-then-bind chain starts here.
            verifyPhoneCode();
        }
    });

    /** 发送验证码 **/
    public BindingCommand sendCodeCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {

            if (phone.get() == null || phone.get().length() < 6) {
                // Turns the countdown off so it does not start when no code will be sent.
                countDownState.countDownEnabled.setValue(false);
                //手机号错误无法发送验证码
                ToastUtils.show(R.string.please_input_phone_is_valid, ToastUtils.TYPE_WARNING);
                return;
            }
            // Enabled before the request goes out; a refusal from the server stops it again.
            countDownState.countDownEnabled.setValue(true);
            sendPhoneCode();
        }
    });


    /**
     * 切换密码按钮
     */
    public BindingCommand togglePasswordCommand = new BindingCommand(
            new BindingAction() {
                @Override
                public void call() {
                    // The flag is flipped first, so the label chosen below matches the new state:
                    // when visible, the hide label shows.
                    passwordVisible.set(!passwordVisible.get());
                    if (passwordVisible.get()) {
                        passwordToggleText.set(BaseApplication.getInstance().getString(R.string.hide_password));
                    }else {
                        passwordToggleText.set(BaseApplication.getInstance().getString(R.string.see_password));
                    }
                }
            }
    );

    /*
     *   界面数据改变的观察者
     */
    public class CountDownState {
        //是否开始倒计时
        public SingleLiveEvent<Boolean> countDownEnabled = new SingleLiveEvent<>();
    }

    /**
     * 请求发送验证码
     */
    @SuppressLint("CheckResult")
    public void sendPhoneCode(){
        // The phone number and area code are read from the fields at call time. The server answer
        // can enable the password field.
        PhoneCodeRequest request = new PhoneCodeRequest();
        request.setTimestamp(AppStorage.getCache().getServerTimestamp());
        request.setArea_code(areaCode.get());
        request.setPhone(phone.get());
        request.setMac(AppStorage.getCache().getMac());
        request.setTimestamp(AppStorage.getCache().getServerTimestamp());
        request.setClient_type(AppStorage.getCache().getSchemaVersion());
        // verifyPhoneCode uses the same CodeType.BIND, so the code is requested and checked under
        // one type.
        request.setCode_type(CodeType.BIND);
        AppStorage.getStore().getPhoneCode(request).compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())
                .subscribe(new Consumer<BaseResponse<PhoneCodeData>>() {
                    @Override
                    public void accept(BaseResponse<PhoneCodeData> response) throws Exception {
                        // Code 0 means success. Any other code turns the countdown off and passes
                        // the server's code and message to onWebError.
                        if(response.getCode() == 0){
                            // need_password may be null. Only an explicit true switches the
                            // password on, and false or null leaves an earlier true in place.
                            if(response.getData().isNeed_password() != null && response.getData().isNeed_password()){
                                passwordRequired.set(true);
                            }
                            ToastUtils.show(R.string.phone_code_sended, ToastUtils.TYPE_SUCCESS);
                        }else{
                            countDownState.countDownEnabled.setValue(false);
                            dialogCallback.onWebError(response.getCode(),response.getMsg());
                        }
                    }
                }, new Consumer<ResponseThrowable>() {
                    @Override
                    public void accept(ResponseThrowable throwable) throws Exception {
                        // Failures arrive here as ResponseThrowable after the error transformer,
                        // and they also turn the countdown off.
                        countDownState.countDownEnabled.setValue(false);
                        dialogCallback.onNetworkError(throwable.code,throwable.message);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }



    /**
     * 校验短信验证码
     */
    public void verifyPhoneCode() {
        // Unlike the send and bind requests, this request sets no timestamp.
        VerifyPhoneCodeRequest request = new VerifyPhoneCodeRequest();
        request.setArea_code(areaCode.get());
        request.setClient_type(AppStorage.getCache().getSchemaVersion());
        request.setCode(smsCode.get());
        request.setCode_type(CodeType.BIND);
        request.setMac(AppStorage.getCache().getMac());
        request.setPhone(phone.get());
        AppStorage.getStore().verifyPhoneCode(request)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable b) throws Exception {
                        // The progress dialog opens on subscribe. Each failure path below
                        // dismisses it, but on success it stays open while bindAccount starts at
                        // once.
                        showDialog(getApplication().getString(R.string.res_verifying));
                    }
                })
                .subscribe(new Consumer<BaseResponse<VerifyPhoneCodeData>>() {
                            @Override
                            public void accept(BaseResponse<VerifyPhoneCodeData> response) throws Exception {
                                if(response.getCode() == 0){
                                    // The sms_id from this response ties the verification to the
                                    // bind request that follows.
                                    bindAccount(response.getData().getSms_id());
                                }else{
                                    dismissDialog();
                                    dialogCallback.onWebError(response.getCode(),response.getMsg());
                                }
                            }
                        },
                        new Consumer<ResponseThrowable>() {
                            @Override
                            public void accept(ResponseThrowable throwable) throws Exception {
                                dismissDialog();
                                dialogCallback.onNetworkError(throwable.code,throwable.message);
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                            }
                        });
    }


    /**
     * In this class it is called only from verifyPhoneCode's success path, with the sms_id that
     * call returned.
     */
    @SuppressLint("CheckResult")
    public void bindAccount(int sms_id){
        BindAccountRequest request = new BindAccountRequest();
        request.setArea_code(areaCode.get());
        request.setPhone(phone.get());
        request.setSms_id(sms_id);
        // If the server never asked for a password, the field stays unset on the request even when
        // the user typed one.
        if(passwordRequired.get()){
            request.setPassword(password.get());
        }
        // Sent even when empty, for example "" when the clipboard held no GOGO: code.
        request.setInvite_code(inviteCode.get());
        request.setClient_type(AppStorage.getCache().getSchemaVersion());
        request.setClient_version(AppStorage.getCache().getAppInfo());
        request.setTimestamp(AppStorage.getCache().getServerTimestamp());
        request.setTimestamp(AppStorage.getCache().getServerTimestamp());
        request.setMac(AppStorage.getCache().getMac());
        request.setConnect_id(AppStorage.getCache().getConnectId());
        AppStorage.getStore().bindAccount(request).compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable b) throws Exception {
                                showDialog("\u6b63\u5728\u7ed1\u5b9a,\u8bf7\u7a0d\u5019...");
                            }
                        })
                .subscribe(new Consumer<BaseResponse<LoginData>>() {
                    @Override
                    public void accept(BaseResponse<LoginData> response) throws Exception {
                        // The dialog is dismissed before the code is checked, so it closes on both
                        // success and server error.
                        dismissDialog();
                        if(response.getCode() == 0){
                            // Data is saved before the success dialog, so the main screen opened
                            // from that dialog reads the new session.
                            saveLoginData(response.getData());
                            showBindSuccessDialog();
                        }else{
                            dialogCallback.onWebError(response.getCode(),response.getMsg());
                        }
                    }
                }, new Consumer<ResponseThrowable>() {
                    @Override
                    public void accept(ResponseThrowable throwable) throws Exception {
                        dismissDialog();
                        // Network failures close the progress dialog and report their code and
                        // message through onNetworkError.
                        dialogCallback.onNetworkError(throwable.code,throwable.message);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }

    /**
     * 根据绑定账号的数据返回，储存相关数据
     */
    private void saveLoginData(LoginData data) {
        // Switch list, heartbeat ack, token and ports are stored even when null. The sections below
        // are stored only when present, each together with its key from getCache_keys.
        AppStorage.getCache().setSwitchList(data.getSwitch_list());
        AppStorage.getCache().setHeartBeatAck(data.getHeart_beat_ack());
        AppStorage.getCache().setLoginToken(data.getToken());
        AppStorage.getCache().setPorts(data.getPorts());
        // is_first is optional; when it is absent, the stored first-launch flag keeps its old
        // value.
        if (data.getIs_first() != null) {
            AppStorage.getCache().setFirstLaunch(data.getIs_first());
        }
        if (data.getUser_info() != null) {
            AppStorage.getCache().setUserInfo(data.getUser_info());
            // getCache_keys() is read without a null check whenever a section is present, so the
            // response must carry cache keys alongside any such section.
            AppStorage.getCache().setUserInfoKey(data.getCache_keys().getUser_info());
        }
        if (data.getProxy_rule() != null) {
            AppStorage.getCache().setProxyRule(data.getProxy_rule());
            AppStorage.getCache().setRuleInfoKey(data.getCache_keys().getProxy_rule());
        }

        if (data.getEntrance_info() != null) {
            AppStorage.getCache().setEntranceInfo(data.getEntrance_info());
            AppStorage.getCache().setEntranceInfoKey(data.getCache_keys().getEntrance_info());
        }
        if (data.getGroup_info() != null) {
            AppStorage.getCache().setGroupInfoList(data.getGroup_info());
            // The saved line selection is checked again against the new group list, and
            // resolveSelectPath refreshes it or falls back.
            AppStorage.getCache().setSelectPath(resolveSelectPath(data.getGroup_info()));
            AppStorage.getCache().setGroupInfoKey(data.getCache_keys().getGroup_info());
        }
        // Load info is stored without a cache key, unlike the other optional sections.
        if (data.getLoad_info() != null) {
            AppStorage.getCache().setLoadInfoList(data.getLoad_info());
        }
    }


    /**
     * 用分组信息校验上一次选择的线路，找不到时回退为游戏自动线路
     */
    private SelectPathInfo resolveSelectPath(ArrayList<GroupInfo> groupInfos) {
        // The selection read from the cache is updated and returned for saveLoginData to store.
        SelectPathInfo selectPath = AppStorage.getCache().getSelectPath();
        // Path id 0 is the automatic choice this method falls back to, so it needs no lookup and
        // is returned unchanged.
        if (selectPath.getPath_id() == 0) {
            return selectPath;
        }
        for (GroupInfo groupInfo : groupInfos) {
            // The first path with a matching id wins, and only its name is refreshed: a stored id
            // 7 takes the current name of path 7 from the list.
            for (Path path : groupInfo.getPath_list()) {
                if (path.getPath_id().equals(selectPath.getPath_id())) {
                    selectPath.setPath_name(path.getPath_name());
                    return selectPath;
                }
            }
        }
        // No group lists the stored id, so the selection resets to id 0 with the game flag on and
        // the fixed automatic-line name.
        selectPath.setPath_id(0);
        selectPath.setGame(true);
        selectPath.setPath_name("\u6e38\u620f\u81ea\u52a8\u7ebf\u8def");
        return selectPath;
    }


}
