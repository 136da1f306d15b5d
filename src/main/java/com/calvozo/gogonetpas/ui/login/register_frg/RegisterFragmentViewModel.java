/*
 * Drives a phone-number registration screen through data-bound fields and commands. Sending a code
 * calls requestVerifyCode; submitting checks the inputs, then runs verifyPhoneCode, which on
 * success hands the returned sms_id to register. A successful register writes the server's login
 * data into the model cache, then shows a success dialog that opens MainActivity and later closes
 * LoginActivity. All three network calls read the same bound fields (areaCode, phone, code and
 * more) and report server or network errors through dialogCallback.
 */
package com.calvozo.gogonetpas.ui.login.register_frg;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.api.local_model.DialogModel;
import com.calvozo.gogonetpas.api.local_model.SelectPathInfo;
import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.login.LoginData;
import com.calvozo.gogonetpas.api.model.login.logindata.GroupInfo;
import com.calvozo.gogonetpas.api.model.login.logindata.Path;
import com.calvozo.gogonetpas.api.model.phone_code.CodeType;
import com.calvozo.gogonetpas.api.model.phone_code.PhoneCodeData;
import com.calvozo.gogonetpas.api.model.phone_code.PhoneCodeRequest;
import com.calvozo.gogonetpas.api.model.phone_register.PhoneRegisterRequest;
import com.calvozo.gogonetpas.api.model.verify_phone_code.VerifyPhoneCodeData;
import com.calvozo.gogonetpas.api.model.verify_phone_code.VerifyPhoneCodeRequest;
import com.calvozo.gogonetpas.app.InstalledAppManager;
import com.calvozo.gogonetpas.rx.HttpErrorHandler;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseViewModel;
import com.calvozo.gogonetpas.ui.login.LoginActivity;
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

public class RegisterFragmentViewModel extends CalvozoBaseViewModel {
    /**
     * Area code sent with every request; it starts at 0 until the view binds a value.
     */
    public ObservableField<Integer> areaCode = new ObservableField<>(0);
    public ObservableField<String> phone = new ObservableField<>("");
    public ObservableField<String> password = new ObservableField<>("");
    public ObservableBoolean passwordVisible = new ObservableBoolean(false);
    /**
     * Starts with the show-password label because passwordVisible starts false; toggleCommand
     * keeps the two in step.
     */
    public ObservableField<String> toggleText = new ObservableField<>(BaseApplication.getInstance().getString(R.string.see_password));
    public ObservableField<String> code = new ObservableField<>("");
    public ObservableField<String> inviteCode = new ObservableField<>("");

    /**
     * Holds one-shot events for the view, currently only the loading flag used by the send-code
     * flow.
     */
    public UiState uiState = new UiState();

    /**
     * Checks the inputs before any network call: phone needs at least 6 characters, password at
     * least 6, code exactly 6. Only the first failing check shows a warning toast, so a short
     * phone hides a bad password.
     */
    public BindingCommand submitCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            if (phone.get() != null && phone.get().length() >= 6) {
                if (password.get() != null && password.get().length() >= 6) {
                    if (code.get() != null && code.get().length() == 6) {
                       verifyPhoneCode();
                    } else {
                        ToastUtils.show("请填写正确的手机验证码!", ToastUtils.TYPE_WARNING);
                    }
                } else {
                    ToastUtils.show("填写的密码少于6位!", ToastUtils.TYPE_WARNING);
                }
            } else {
                ToastUtils.show("请填写正确的手机号!", ToastUtils.TYPE_WARNING);
            }
        }
    });

    /**
     * Raises the loading flag before the request so the view can react at once. On a short or null
     * phone it clears the flag and shows a toast instead of calling the server.
     */
    public BindingCommand sendCodeCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            if (phone.get() != null && phone.get().length() >= 6) {
                uiState.loading.setValue(true);
                requestVerifyCode();
            } else {
                uiState.loading.setValue(false);
                ToastUtils.show("请填写正确的手机号", ToastUtils.TYPE_WARNING);
            }
        }
    });

    /**
     * Flips passwordVisible first, then picks the label from the new value, so the text always
     * describes the action the next tap will take.
     */
    public BindingCommand toggleCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            passwordVisible.set(!passwordVisible.get());
            if (passwordVisible.get()) {
                toggleText.set(BaseApplication.getInstance().getString(R.string.hide_password));
            } else {
                toggleText.set(BaseApplication.getInstance().getString(R.string.see_password));
            }
        }
    });

    public void pasteInviteCode(){
        // Posts the clipboard read to the main-thread handler, so the field is set on that thread
        // even when the caller is elsewhere.
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                String result=getClipboardText(BaseApplication.getInstance());
                // Takes only a clipboard text exactly 11 characters long that starts with "GOGO:";
                // substring(5) drops the first five characters, so "GOGO:AB12CD" gives "AB12CD".
                // Any other clipboard content clears the invite code.
                if(result!=null && result.length()==11 && result.startsWith("GOGO:")){
                    inviteCode.set(result.substring(5));
                }else{
                    inviteCode.set("");
                }
            }
        });
    }

    /**
     * Caches the phone and password as the login credentials before the dialog is shown, so they
     * are stored even if the user never taps confirm.
     */
    public void showRegisterSuccess() {
        model.getCache().setUsername(phone.get());
        model.getCache().setPassword(password.get());
        DialogModel dialogModel = new DialogModel();
        dialogModel.setTitle("恭喜您！注册成功!");
        dialogModel.setConfirmText("确定");
        dialogModel.setConfirmListener(new OnDialogButtonClickListener() {
            @java.lang.Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                InstalledAppManager.getInstance().startLoading();
                startActivity(MainActivity.class);
                // Finishes LoginActivity on a background thread after a 2000 ms sleep, which
                // leaves time for MainActivity to start before the login screen is closed. If the
                // sleep is interrupted, the stack trace is printed and the activity is finished at
                // once.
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
        });
        dialogCallback.onShowDialog(dialogModel);
    }

    /**
     * 获取短信验证码
     */
    @SuppressLint("CheckResult")
    public void requestVerifyCode() {
        // The request asks for a code of type REGISTER, tagged with the cached schema version as
        // client type and the cached MAC.
        PhoneCodeRequest param = new PhoneCodeRequest();
        param.setArea_code(areaCode.get());
        param.setClient_type(model.getCache().getSchemaVersion());
        param.setCode_type(CodeType.REGISTER);
        param.setMac(model.getCache().getMac());
        param.setPhone(phone.get());

        model.getStore()
                .getPhoneCode(param)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())
                .subscribe(new Consumer<BaseResponse<PhoneCodeData>>() {
                    @Override
                    public void accept(BaseResponse<PhoneCodeData> response) throws Exception {
                        // A response code of 0 means the code was sent; the loading flag is left
                        // as it is in this branch. Any other code clears the flag and passes the
                        // server's code and message to dialogCallback.
                        if (response.getCode() == 0) {
                            ToastUtils.show("获取验证码成功,10分钟内有效!", ToastUtils.TYPE_SUCCESS);
                        } else {
                            uiState.loading.setValue(false);
                            dialogCallback.onWebError(response.getCode(), response.getMsg());
                        }
                    }
                }, (Consumer) new Consumer<ResponseThrowable>() {
                    @Override
                    public void accept(ResponseThrowable throwable) throws Exception {
                        uiState.loading.setValue(false);
                        dialogCallback.onNetworkError(throwable.code, throwable.message);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                });
    }


    public   void verifyPhoneCode(){
        // Sends the entered six-character code with the same area code, phone, MAC and REGISTER
        // type used when the code was requested.
        VerifyPhoneCodeRequest params=new VerifyPhoneCodeRequest();
        params.setArea_code(areaCode.get());
        params.setClient_type(model.getCache().getSchemaVersion());
        params.setCode(code.get());
        params.setCode_type(CodeType.REGISTER);
        params.setMac(model.getCache().getMac());
        params.setPhone(phone.get());

        model.getStore().verifyPhoneCode(params)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getApplication().getString(R.string.res_verifying));
                    }
                })
                .subscribe(new Consumer<BaseResponse<VerifyPhoneCodeData>>() {
                    @Override
                    public void accept(BaseResponse<VerifyPhoneCodeData> response) throws Exception {
                        // On success the verifying dialog stays open here, and register's own
                        // doOnSubscribe shows its message next. On any failure the dialog is
                        // dismissed before the error is reported.
                        if (response.getCode() == 0) {
                            register(response.getData().getSms_id());
                        } else {
                            dismissDialog();
                            dialogCallback.onWebError(response.getCode(), response.getMsg());
                        }
                    }
                }, (Consumer) new Consumer<ResponseThrowable>() {
                    @Override
                    public void accept(ResponseThrowable throwable) throws Exception {
                        dismissDialog();
                        dialogCallback.onNetworkError(throwable.code, throwable.message);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                });


    }

    @Nullable
    public static String  getClipboardText(Context context){
        // Returns the text of the first clip item only, converted with coerceToText. It returns
        // null when there is no clipboard service, no clip, an empty clip or no text.
        String resultText = null;
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    CharSequence text = item.coerceToText(context);
                    if (text != null){
                        resultText = text.toString();
                    }
                }
            }
        }
        return resultText;
    }

    @SuppressLint("CheckResult")
    public void register(int sms_id){
        PhoneRegisterRequest param =new PhoneRegisterRequest();
        param.setArea_code(areaCode.get());
        param.setClient_type(model.getCache().getSchemaVersion());
        param.setClient_version(model.getCache().getAppInfo());
        param.setCode(code.get());
        param.setPassword(password.get());
        param.setSms_id(sms_id);
        param.setMac(model.getCache().getMac());
        param.setPhone(phone.get());
        param.setInvite_code(inviteCode.get());
        param.setApp_channel(model.getCache().getChannel());
        model.getStore().registerPhone(param)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog("正在注册,请稍候...");
                    }
                })
                .subscribe(new Consumer<BaseResponse<LoginData>>() {
                    @Override
                    public void accept(BaseResponse<LoginData> response) throws Exception {
                        // The dialog is dismissed before the code is checked, so it closes for
                        // success and server errors alike. The completion action dismisses it
                        // again after a normal finish.
                        dismissDialog();
                        if (response.getCode() == 0) {
                            // Login data is saved before the success dialog appears, so the cache
                            // is filled before its confirm button can open MainActivity.
                            saveLoginData(response.getData());
                            showRegisterSuccess();
                        } else {
                            dialogCallback.onWebError(response.getCode(), response.getMsg());
                        }
                    }
                }, (Consumer) new Consumer<ResponseThrowable>() {
                    @Override
                    public void accept(ResponseThrowable throwable) throws Exception {
                        dismissDialog();
                        dialogCallback.onNetworkError(throwable.code, throwable.message);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissDialog();
                    }
                });
    }

    private void saveLoginData(LoginData data) {
        // Switch list, heartbeat ack, token and ports are written without a null check. Each later
        // block runs only when its field is present.
        model.getCache().setSwitchList(data.getSwitch_list());

        model.getCache().setHeartBeatAck(data.getHeart_beat_ack());
        model.getCache().setLoginToken(data.getToken());

        model.getCache().setPorts(data.getPorts());

        if (data.getIs_first()!=null) {
            model.getCache().setFirstLaunch(data.getIs_first());
        }
        if (data.getUser_info()!=null) {
            // Each cached item is stored with the matching cache key. getCache_keys() must be
            // non-null whenever user info, proxy rule, entrance info or group info is present.
            model.getCache().setUserInfo(data.getUser_info());
            model.getCache().setUserInfoKey(data.getCache_keys().getUser_info());
        }
        if (data.getProxy_rule()!=null) {
            model.getCache().setProxyRule(data.getProxy_rule());
            model.getCache().setRuleInfoKey(data.getCache_keys().getProxy_rule());
        }

        if (data.getEntrance_info()!=null) {
            model.getCache().setEntranceInfo(data.getEntrance_info());
            model.getCache().setEntranceInfoKey(data.getCache_keys().getEntrance_info());
        }
        if (data.getGroup_info()!=null) {
            // The group list is cached before the selected path is resolved against the same list,
            // so the stored selection refers to paths the new data contains.
            model.getCache().setGroupInfoList(data.getGroup_info());
            model.getCache().setSelectPath(resolveSelectedPath(data.getGroup_info()));
            model.getCache().setGroupInfoKey(data.getCache_keys().getGroup_info());
        }
        if (data.getLoad_info()!=null) {
            model.getCache().setLoadInfoList(data.getLoad_info());
        }

    }

    //解析选中的线路信息
    private SelectPathInfo resolveSelectedPath(ArrayList<GroupInfo> group_infos) {
        SelectPathInfo selectPathInfo = model.getCache().getSelectPath();
        // A path id of 0 is returned unchanged. It is also what the fallback below writes, so an
        // unmatched selection ends up in this state.
        if (selectPathInfo.getPath_id() == 0) {
            return selectPathInfo;
        }

        // Searches every path in every group and stops at the first match. For example, a cached
        // id of 7 with a path 7 in the second group takes that path's current name and keeps id 7.
        for (GroupInfo group_info : group_infos) {
            for (Path path : group_info.getPath_list()) {
                if (path.getPath_id().equals(selectPathInfo.getPath_id()))
                {
                    selectPathInfo.setPath_name(path.getPath_name());
                    return selectPathInfo;
                }
            }
        }
        // No group held the cached id, so the selection is reset to id 0, marked as not a game,
        // and given the fixed default route name.
        selectPathInfo.setPath_id(0);
        selectPathInfo.setGame(false);
        selectPathInfo.setPath_name("影音自动线路");
        return selectPathInfo;
    }


    /**
     * Inner class, so each instance belongs to its view model. SingleLiveEvent is meant to deliver
     * each value once, so the view does not react again to an old loading change.
     */
    public class UiState {
        public SingleLiveEvent<Boolean> loading = new SingleLiveEvent<>();

    }
}
