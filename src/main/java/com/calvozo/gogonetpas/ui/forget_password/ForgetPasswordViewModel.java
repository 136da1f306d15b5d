/*
 * Holds the form state and commands for resetting a forgotten password through phone verification.
 * sendCodeCommand starts the countdown and asks the server for a reset code. verifyCommand checks
 * the inputs and then runs verifyPhoneCode and resetPassword as a chain, with the sms id returned
 * by verification feeding the reset request. Server errors, network errors and the final success
 * dialog go through dialogCallback, which the activity sets; progress dialogs use showDialog and
 * dismissDialog. Each request is bound to the view lifecycle, runs on RxUtils' schedulers and
 * passes through HttpErrorHandler before it is subscribed.
 */
package com.calvozo.gogonetpas.ui.forget_password;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.api.local_model.DialogModel;
import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.forget_password.ForgetPasswordRequest;
import com.calvozo.gogonetpas.api.model.login.LoginData;
import com.calvozo.gogonetpas.api.model.phone_code.CodeType;
import com.calvozo.gogonetpas.api.model.phone_code.PhoneCodeData;
import com.calvozo.gogonetpas.api.model.phone_code.PhoneCodeRequest;
import com.calvozo.gogonetpas.api.model.verify_phone_code.VerifyPhoneCodeData;
import com.calvozo.gogonetpas.api.model.verify_phone_code.VerifyPhoneCodeRequest;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.rx.HttpErrorHandler;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;
import com.calvozo.gogonetpas.ui.login.LoginActivity;
import com.calvozo.gogonetpas.utils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.base.AppManager;
import me.goldze.mvvmhabit.base.BaseApplication;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import me.goldze.mvvmhabit.utils.RxUtils;

public class ForgetPasswordViewModel
        extends ToolbarViewModel {

    // 区码
    public ObservableField<Integer> areaCode = new ObservableField<>(0);
    // 手机号码
    public ObservableField<String> phone = new ObservableField<>("");
    // 验证码
    public ObservableField<String> code = new ObservableField<>("");
    // 登录密码
    public ObservableField<String> password = new ObservableField<>("");
    // 密码眼睛: 是否可见
    public ObservableBoolean passwordVisible = new ObservableBoolean(false);
    // 密码眼睛: 文字
    public ObservableField<String> toggleText = new ObservableField<>(BaseApplication.getInstance().getString(R.string.see_password));
    // 发送验证码计时器
    public CountDownSignal countDown = new CountDownSignal();
    /**
     * Wraps the countdown flag that the activity observes: true enables the countdown view and
     * false stops it. sendCodeCommand and the failure paths of requestPhoneCode write it.
     */
    public class CountDownSignal {
        public SingleLiveEvent<Boolean> enabled = new SingleLiveEvent<>();
    }

    /**
     * Opens LoginActivity and finishes an activity through AppManager. It is assigned in the
     * constructor and also runs from the confirm button of the success dialog.
     */
    public BindingCommand toLoginCommand;

    public ForgetPasswordViewModel() {
        super();
        // 中转回LoginActivity
        toLoginCommand = new BindingCommand<>(new BindingAction() {
            @Override
            public void call() {
                startActivity(LoginActivity.class);
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    /**
     * Called from the activity's initData; the title text comes from the R.string.finish resource.
     */
    public void initToolbarTitle() {
        setTitleText(getApplication().getString(R.string.finish));
    }

    /**
     * 校验输入后验证手机验证码
     */
    public BindingCommand verifyCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            // Checks run in order, and the first failure shows a warning toast and stops. The
            // phone needs at least 6 characters, the password at least 6 and the code exactly 6.
            // For example, phone "12345" is rejected before the password is looked at, and codes
            // "12345" and "1234567" both fail.
            if(phone.get() == null || phone.get().length() < 6) {
                ToastUtils.show(R.string.please_input_phone_is_valid, ToastUtils.TYPE_WARNING);
                return;
            }
            if(password.get() == null || password.get().length() < 6) {
                ToastUtils.show(R.string.please_input_password_is_valid, ToastUtils.TYPE_WARNING);
                return;
            }
            if(code.get() == null || code.get().length() != 6) {
                ToastUtils.show(R.string.please_input_code_is_valid, ToastUtils.TYPE_WARNING);
                return;
            }
            // Reached only when all three checks pass; the request chain starts with the code
            // check.
            verifyPhoneCode();
        }
    });

    /**
     * 发送验证码信号, 启动计数器, 发送验证码请求
     */
    public BindingCommand sendCodeCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            // Uses the same 6-character phone minimum as verifyCommand. The countdown is enabled
            // before the request returns and stopped again if sending fails. A short
            // phone sets the flag to false instead.
            if (phone.get() != null && phone.get().length() >= 6) {
                countDown.enabled.setValue(true);
                requestPhoneCode();
            } else {
                countDown.enabled.setValue(false);
                ToastUtils.show(R.string.please_input_phone_is_valid, ToastUtils.TYPE_WARNING);
            }
        }
    });

    /**
     * 密码可见性切换信号
     */
    public BindingCommand toggleVisibilityCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            // The flag is flipped first, so the branch below reads the new state: once the
            // password is visible the label offers hiding, otherwise it offers showing.
            passwordVisible.set(!passwordVisible.get());
            if (passwordVisible.get()) {
                toggleText.set(BaseApplication.getInstance().getString(R.string.hide_password));
            } else {
                toggleText.set(BaseApplication.getInstance().getString(R.string.see_password));
            }
        }
    });

    /**
     * 修改密码成功, 显示窗口, 提示需要重新登录
     */
    public void showResetSuccessDialog() {
        DialogModel dialogModel = new DialogModel();
        dialogModel.setAlertType(1);
        dialogModel.setTitle("密码修改成功！");
        dialogModel.setConfirmText("去登录");
        dialogModel.setConfirmListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                // Confirming goes to the login screen through the same command as the
                // toLoginCommand binding.
                toLoginCommand.execute();
                return false;
            }
        });
        // Depends on dialogCallback, which the activity assigns in initViewObservable.
        dialogCallback.onShowDialog(dialogModel);
    }

    /**
     * 获取手机验证码
     */
    @SuppressLint("CheckResult")
    public void requestPhoneCode() {
        // Builds the code request from the form fields plus the MAC and server timestamp from
        // AppStorage's cache. The schema version is sent as the client type, and RESET_PASSWORD
        // marks the code as one for a password reset.
        PhoneCodeRequest req = new PhoneCodeRequest();
        req.setArea_code(areaCode.get());
        req.setPhone(phone.get());
        req.setMac(AppStorage.getCache().getMac());
        req.setTimestamp(AppStorage.getCache().getServerTimestamp());
        req.setClient_type(AppStorage.getCache().getSchemaVersion());
        req.setCode_type(CodeType.RESET_PASSWORD);
        // The chain is tied to the view lifecycle, switched onto RxUtils' schedulers and run
        // through HttpErrorHandler's transformer before subscribing.
        AppStorage.getStore().getPhoneCode(req)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())
                .subscribe(new Consumer<BaseResponse<PhoneCodeData>>() {
                    @Override
                    public void accept(BaseResponse<PhoneCodeData> baseResponse) throws Exception {
                        // Only code 0 counts as success. Any other code stops the countdown and is
                        // shown through onWebError, while failures that produce a ResponseThrowable reach the
                        // error consumer below.
                        if (baseResponse.getCode() == 0) {
                            ToastUtils.show(R.string.phone_code_sended, ToastUtils.TYPE_SUCCESS);
                        } else {
                            countDown.enabled.setValue(false);
                            dialogCallback.onWebError(baseResponse.getCode(), baseResponse.getMsg());
                        }
                    }
                }, (Consumer) new Consumer<ResponseThrowable>() {
                    // The raw Consumer cast lets this ResponseThrowable consumer fill the error
                    // slot. Like the non-zero response path, it stops the countdown, then reports
                    // the error code and message.
                    @Override
                    public void accept(ResponseThrowable throwable) throws Exception {
                        countDown.enabled.setValue(false);
                        dialogCallback.onNetworkError(throwable.code, throwable.message);
                    }
                }, new Action() {
                    // Nothing is done on completion, because both outcomes are handled in the
                    // callbacks above.
                    @Override
                    public void run() throws Exception {

                    }
                });
    }

    /**
     * 验证码正确, 开始重设密码请求
     */
    public void verifyPhoneCode() {
        // The verification request carries the entered code with the same area code, phone, MAC,
        // schema-version client type and reset code type as the code request.
        VerifyPhoneCodeRequest request = new VerifyPhoneCodeRequest();
        request.setArea_code(areaCode.get());
        request.setClient_type(AppStorage.getCache().getSchemaVersion());
        request.setCode(code.get());
        request.setCode_type(CodeType.RESET_PASSWORD);
        request.setMac(AppStorage.getCache().getMac());
        request.setPhone(phone.get());
        AppStorage.getStore().verifyPhoneCode(request)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // This progress dialog is not dismissed on success. resetPassword runs
                        // next, shows its own progress dialog, and its callbacks call
                        // dismissDialog.
                        showDialog(getApplication().getString(R.string.res_verifying));
                    }})
                .subscribe(new Consumer<BaseResponse<VerifyPhoneCodeData>>() {
                    @Override
                    public void accept(BaseResponse<VerifyPhoneCodeData> resp) throws Exception {
                        if (resp.getCode() == 0) {
                            // The sms id returned on success is what ties the verified code to the
                            // reset request. A non-zero code ends the chain here with the dialog
                            // dismissed.
                            resetPassword(resp.getData().getSms_id());
                        } else {
                            dismissDialog();
                            dialogCallback.onWebError(resp.getCode(), resp.getMsg());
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

    /**
     * 重设密码请求
     * @param smsId 短信ID对应密码
     */
    @SuppressLint("CheckResult")
    public void resetPassword(int smsId) {
        // The reset request carries the new password and the sms id from verifyPhoneCode, along
        // with the area code, phone, schema-version client type and server timestamp.
        ForgetPasswordRequest request = new ForgetPasswordRequest();
        request.setArea_code(areaCode.get());
        request.setPhone(phone.get());
        request.setPassword(password.get());
        request.setClient_type(AppStorage.getCache().getSchemaVersion());
        request.setTimestamp(AppStorage.getCache().getServerTimestamp());
        request.setSms_id(smsId);
        AppStorage.getStore().forgetPassword(request)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog("正在修改密码,请稍候...");
                    }
                })
                .subscribe(new Consumer<BaseResponse<LoginData>>() {
                    @Override
                    public void accept(BaseResponse<LoginData> resp) throws Exception {
                        // The dialog is dismissed before branching, so the progress dialog closes
                        // whether the server accepts or rejects the reset.
                        dismissDialog();
                        if (resp.getCode() == 0) {
                            showResetSuccessDialog();
                            // After a successful reset, the cached login token is overwritten with
                            // an empty string, in line with the dialog's prompt to log in again.
                            AppStorage.getCache().setLoginToken("");
                        } else {
                            dialogCallback.onWebError(resp.getCode(), resp.getMsg());
                        }
                    }
                }, (Consumer) new Consumer<ResponseThrowable>() {
                    @Override
                    public void accept(ResponseThrowable throwable) throws Exception {
                        dismissDialog();
                        dialogCallback.onNetworkError(throwable.code, throwable.message);
                    }
                }, new Action() {
                    // No completion work, as in the other two requests.
                    @Override
                    public void run() throws Exception {

                    }
                });
    }
}
