package com.calvozo.gogonetpas.ui.main;

import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.upload_qr_token.UploadQrTokenData;
import com.calvozo.gogonetpas.api.model.upload_qr_token.UploadQrTokenRequest;
import com.calvozo.gogonetpas.rx.HttpErrorHandler;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseViewModel;
import com.calvozo.gogonetpas.utils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingConsumer;
import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import me.goldze.mvvmhabit.utils.RxUtils;

/**
 * The three event fields are fed by the tokens registered in registerMessages, and
 * MainActivity.initData observes them.
 */
public class MainViewModel extends CalvozoBaseViewModel {
    public SingleLiveEvent<Void> doubleTunnelEvent = new SingleLiveEvent<>();

    public SingleLiveEvent<Integer> unreadCount = new SingleLiveEvent<>();

    public SingleLiveEvent<VpnPermissionCallback> vpnStartEvent = new SingleLiveEvent<>();

    public void uploadQrToken(final String qrToken) {
        UploadQrTokenRequest request = new UploadQrTokenRequest();
        // getUserInfo() is dereferenced without a check, so a logged-in user is required.
        request.setUid(model.getCache().getUserInfo().getUid());
        request.setQr_token(qrToken);
        request.setClient_version(model.getCache().getAppInfo());
        request.setClient_type(model.getCache().getSchemaVersion());
        request.setMac(model.getCache().getMac());

        // Code 0 means success. Any other code goes to dialogCallback.onWebError, and transport
        // errors go to onNetworkError. dialogCallback is assigned in
        // MainActivity.initViewObservable.
        model.getStore().uploadQrToken(request)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new Consumer<BaseResponse<UploadQrTokenData>>() {
                               @Override
                               public void accept(BaseResponse<UploadQrTokenData> rsp) throws Exception {
                                   dismissDialog();
                                   if (rsp.getCode() == 0) {
                                       ToastUtils.show("扫码登录成功", ToastUtils.TYPE_SUCCESS);
                                   } else {
                                       dialogCallback.onWebError(rsp.getCode(), rsp.getMsg());
                                   }
                               }
                           }, (Consumer) new Consumer<ResponseThrowable>() {
                               @Override
                               public void accept(ResponseThrowable throwable) {
                                   dialogCallback.onNetworkError(throwable.code, throwable.message);
                               }
                           },
                        new Action() {
                            @Override
                            public void run() throws Exception {

                            }
                        });
    }

    /**
     * Token strings must match the senders exactly. For example, MainActivity.onResume posts the
     * unread count under "token_msg_refresh".
     */
    public void registerMessages() {
        Messenger.getDefault().register(this, "token_msg_refresh", Integer.class, new BindingConsumer<Integer>() {
            @Override
            public void call(Integer unreadCount) {
                MainViewModel.this.unreadCount.setValue(unreadCount);
            }
        });

        // The VPN callback arrives with the token, and the activity runs it once consent is
        // confirmed.
        Messenger.getDefault().register(this, "token_run_vpn", VpnPermissionCallback.class, new BindingConsumer<VpnPermissionCallback>() {
            @Override
            public void call(VpnPermissionCallback rsp) {
                vpnStartEvent.setValue(rsp);
            }
        });

        Messenger.getDefault().register(this, "token_double_tunnel", new BindingAction() {
            @Override
            public void call() {
                doubleTunnelEvent.call();
            }
        });
    }
}
