/*
 * Drives the account-deletion page in two steps, which verifyStep tracks. The four toggle commands
 * keep checkedCount in step with the checkboxes, and applyCommand moves on to the code step only
 * when the count is 4. confirmCommand starts the chain verifyPhoneCode then deleteAccount, and
 * sendCodeCommand requests the SMS. Every request is composed with lifecycle binding, thread
 * scheduling and HttpErrorHandler. A response code other than 0 goes to dialogCallback.onWebError,
 * and transport failures go to onNetworkError. The progress dialog opened for verification stays
 * up into deleteAccount and is dismissed after that on every outcome.
 */
package com.calvozo.gogonetpas.ui.main.user_frg;

import android.annotation.SuppressLint;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.calvozo.gogonetpas.api.local_model.DialogModel;
import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.delete_account.DeleteAccountData;
import com.calvozo.gogonetpas.api.model.delete_account.DeleteAccountRequest;
import com.calvozo.gogonetpas.api.model.login.logindata.UserInfo;
import com.calvozo.gogonetpas.api.model.phone_code.CodeType;
import com.calvozo.gogonetpas.api.model.phone_code.PhoneCodeData;
import com.calvozo.gogonetpas.api.model.phone_code.PhoneCodeRequest;
import com.calvozo.gogonetpas.api.model.verify_phone_code.VerifyPhoneCodeData;
import com.calvozo.gogonetpas.api.model.verify_phone_code.VerifyPhoneCodeRequest;
import com.calvozo.gogonetpas.core.vpn.LocalVpnService;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.rx.HttpErrorHandler;
import com.calvozo.gogonetpas.service.HeartBeatService;
import com.calvozo.gogonetpas.ui.base.ToolbarViewModel;
import com.calvozo.gogonetpas.ui.login.LoginActivity;
import com.calvozo.gogonetpas.ui.main.MainActivity;
import com.calvozo.gogonetpas.utils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.base.AppManager;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import me.goldze.mvvmhabit.utils.RxUtils;

/**
 * Account deletion ("注销"). The user ticks the four statements, applies, gets an SMS code (code
 * type 7) on the account's phone and confirms it; the verified code's sms_id deletes the account,
 * and the app goes back to LoginActivity signed out.
 */
public class LogoutViewModel extends ToolbarViewModel {
    /**
     * Shows the phone number when the cached user has one, otherwise the email.
     */
    public ObservableField<String> accountName = new ObservableField<>("");
    public ObservableBoolean itemOneChecked = new ObservableBoolean(false);
    public ObservableBoolean itemTwoChecked = new ObservableBoolean(false);
    public ObservableBoolean itemThreeChecked = new ObservableBoolean(false);
    public ObservableBoolean itemFourChecked = new ObservableBoolean(false);
    /**
     * Recounted from the four flags after every toggle rather than incremented, so it always stays
     * between 0 and 4.
     */
    public ObservableField<Integer> checkedCount = new ObservableField<>(0);
    // false: the statements; true: the SMS code step
    public ObservableBoolean verifyStep = new ObservableBoolean(false);
    public ObservableField<String> verifyCode = new ObservableField<>("");

    /**
     * Reads the cached UserInfo without a null check, so it expects a logged-in user. An empty or
     * null phone falls back to the email.
     */
    public void initToolbar() {
        setTitleText("注销账号");
        UserInfo info = AppStorage.getCache().getUserInfo();
        if (info.getPhone() != null && !info.getPhone().equals("")) {
            accountName.set(info.getPhone());
        } else {
            accountName.set(info.getEmail());
        }
    }

    /**
     * One factory serves all four rows. The command flips its own flag, then sums all four flags;
     * for example, rows one, two and four ticked give 3.
     */
    private BindingCommand toggleCommand(final ObservableBoolean item) {
        return new BindingCommand<>(new BindingAction() {
            @Override
            public void call() {
                item.set(!item.get());
                checkedCount.set((itemOneChecked.get() ? 1 : 0) + (itemTwoChecked.get() ? 1 : 0)
                        + (itemThreeChecked.get() ? 1 : 0) + (itemFourChecked.get() ? 1 : 0));
            }
        });
    }

    public BindingCommand itemOneClickCommand = toggleCommand(itemOneChecked);
    public BindingCommand itemTwoClickCommand = toggleCommand(itemTwoChecked);
    public BindingCommand itemThreeClickCommand = toggleCommand(itemThreeChecked);
    public BindingCommand itemFourClickCommand = toggleCommand(itemFourChecked);

    /**
     * The notice dialog is shown through dialogCallback and only offers an acknowledge button.
     */
    public BindingCommand noticeClickCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            DialogModel model = new DialogModel();
            model.setTitle("注销须知");
            model.setContent("注销是不可恢复的操作。账号注销后，账号内的剩余时长、订单记录和绑定关系将被清除，且无法找回。");
            model.setConfirmText("我知道了");
            dialogCallback.onShowDialog(model);
        }
    });

    // The apply button is clickable only with all four statements ticked; this is the same rule.
    public BindingCommand applyCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            // The null check comes before the comparison so the Integer is never unboxed from
            // null. A count of 3 shows the toast and leaves verifyStep false.
            if (checkedCount.get() == null || checkedCount.get() != 4) {
                ToastUtils.show("请先确认以上全部内容", ToastUtils.TYPE_WARNING);
                return;
            }
            verifyStep.set(true);
        }
    });

    public BindingCommand sendCodeCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            // Each tap sends a new code request; nothing here limits repeats.
            requestPhoneCode();
        }
    });

    public BindingCommand confirmCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            // Only the length is checked here: "12345" is rejected without any request, while a
            // wrong six-digit code is left for the server to refuse.
            if (verifyCode.get() == null || verifyCode.get().length() != 6) {
                ToastUtils.show("请填写正确的手机验证码!", ToastUtils.TYPE_WARNING);
                return;
            }
            verifyPhoneCode();
        }
    });

    @SuppressLint("CheckResult")
    public void requestPhoneCode() {
        // The code is sent to the phone of the cached user. CodeType.DELETE_ACCOUNT is the same
        // type that verifyPhoneCode later checks the code against.
        PhoneCodeRequest req = new PhoneCodeRequest();
        req.setPhone(AppStorage.getCache().getUserInfo().getPhone());
        req.setMac(AppStorage.getCache().getMac());
        req.setTimestamp(AppStorage.getCache().getServerTimestamp());
        req.setClient_type(AppStorage.getCache().getSchemaVersion());
        req.setCode_type(CodeType.DELETE_ACCOUNT);
        // Error mapping is composed last, so every error that reaches the subscriber is a
        // ResponseThrowable.
        AppStorage.getStore().getPhoneCode(req)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())
                .subscribe(new Consumer<BaseResponse<PhoneCodeData>>() {
                    @Override
                    public void accept(BaseResponse<PhoneCodeData> response) throws Exception {
                        // Code 0 only confirms that the SMS was sent; verifyStep is already true
                        // from applyCommand.
                        if (response.getCode() == 0) {
                            ToastUtils.show("获取验证码成功,10分钟内有效!", ToastUtils.TYPE_SUCCESS);
                        } else {
                            dialogCallback.onWebError(response.getCode(), response.getMsg());
                        }
                    }
                }, (Consumer) new Consumer<ResponseThrowable>() {
                    // This consumer reaches subscribe through a raw cast, which only works because
                    // errorTransformer turns every error into a ResponseThrowable.
                    @Override
                    public void accept(ResponseThrowable throwable) throws Exception {
                        dialogCallback.onNetworkError(throwable.code, throwable.message);
                    }
                }, new Action() {
                    // Completion has nothing to do; the result is handled in the item consumer.
                    @Override
                    public void run() throws Exception {
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void verifyPhoneCode() {
        // The phone and code type must match those of requestPhoneCode, or the server will not
        // find the code it sent.
        VerifyPhoneCodeRequest request = new VerifyPhoneCodeRequest();
        request.setClient_type(AppStorage.getCache().getSchemaVersion());
        request.setCode(verifyCode.get());
        request.setCode_type(CodeType.DELETE_ACCOUNT);
        request.setMac(AppStorage.getCache().getMac());
        request.setPhone(AppStorage.getCache().getUserInfo().getPhone());
        AppStorage.getStore().verifyPhoneCode(request)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The progress dialog appears as soon as the request is subscribed, before
                        // any answer.
                        showDialog("正在验证,请稍候...");
                    }
                })
                .subscribe(new Consumer<BaseResponse<VerifyPhoneCodeData>>() {
                    @Override
                    public void accept(BaseResponse<VerifyPhoneCodeData> response) throws Exception {
                        if (response.getCode() == 0) {
                            // On success the dialog is not dismissed here; deleteAccount shows its
                            // own progress text and dismisses it when it finishes.
                            deleteAccount(response.getData().getSms_id());
                        } else {
                            dismissDialog();
                            dialogCallback.onWebError(response.getCode(), response.getMsg());
                        }
                    }
                }, (Consumer) new Consumer<ResponseThrowable>() {
                    @Override
                    public void accept(ResponseThrowable throwable) throws Exception {
                        // The dialog is dismissed before the error dialog opens, so the progress
                        // spinner does not stay behind it.
                        dismissDialog();
                        dialogCallback.onNetworkError(throwable.code, throwable.message);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void deleteAccount(int smsId) {
        // The sms_id from the verified code, together with uid and mac, identifies the deletion to
        // the server.
        DeleteAccountRequest request = new DeleteAccountRequest();
        request.setClient_type(AppStorage.getCache().getSchemaVersion());
        request.setClient_version(AppStorage.getCache().getAppInfo());
        request.setMac(AppStorage.getCache().getMac());
        request.setSms_id(smsId);
        request.setUid(AppStorage.getCache().getUserInfo().getUid());
        AppStorage.getStore().deleteAccount(request)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog("正在注销,请稍候...");
                    }
                })
                .subscribe(new Consumer<BaseResponse<DeleteAccountData>>() {
                    @Override
                    public void accept(BaseResponse<DeleteAccountData> response) throws Exception {
                        // Dismissed first, so the progress dialog closes whatever the answer is.
                        dismissDialog();
                        if (response.getCode() == 0) {
                            ToastUtils.show("账号已注销", ToastUtils.TYPE_SUCCESS);
                            // Signed out as AccountViewModel.logoutClick does it, then this page closes.
                            AppStorage.getCache().setLoginToken("");
                            // Clearing the static running flags together with the token leaves no
                            // part of the signed-in session marked as active.
                            LocalVpnService.running = false;
                            HeartBeatService.running = false;
                            startActivity(LoginActivity.class);
                            // MainActivity is finished through AppManager's activity stack, so
                            // going back from LoginActivity cannot return to it.
                            AppManager.getAppManager().finishActivity(MainActivity.class);
                            finish();
                        } else {
                            // A refused deletion leaves the token and the page as they are, so the
                            // user can try again.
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
}
