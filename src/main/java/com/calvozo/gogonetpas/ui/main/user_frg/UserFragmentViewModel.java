package com.calvozo.gogonetpas.ui.main.user_frg;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.meiqia.core.MQManager;
import com.orhanobut.logger.Logger;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.check_version.CheckVersionData;
import com.calvozo.gogonetpas.api.model.check_version.CheckVersionRequeset;
import com.calvozo.gogonetpas.api.model.login.logindata.UserInfo;
import com.calvozo.gogonetpas.api.model.preprocess.Version;
import com.calvozo.gogonetpas.api.model.update_userinfo.UserinfoData;
import com.calvozo.gogonetpas.api.model.update_userinfo.UserinfoRequest;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.rx.HttpErrorHandler;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseViewModel;
import com.calvozo.gogonetpas.ui.guide.AppBackgroundGuideFragment;
import com.calvozo.gogonetpas.ui.order.OrderFragment;
import com.calvozo.gogonetpas.ui.setting.SettingFragment;
import com.calvozo.gogonetpas.utils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import me.goldze.mvvmhabit.base.BaseApplication;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.command.BindingConsumer;
import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import me.goldze.mvvmhabit.utils.RxUtils;

public class UserFragmentViewModel extends CalvozoBaseViewModel {
    public SingleLiveEvent<Void> accountEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> serviceEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> cardEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Integer> unreadCountEvent = new SingleLiveEvent<>();
    public ObservableField<String> account = new ObservableField<>();
    public SingleLiveEvent<Void> notifyEvent = new SingleLiveEvent<>();
    // 使用Observable绑定hasUpdate
    public ObservableBoolean hasUpdate = new ObservableBoolean();
    public ObservableField<String> nickname = new ObservableField<>();
    public ObservableField<String> cardType = new ObservableField<>();
    public ObservableField<Spanned> expireDateText = new ObservableField<>();
    public SingleLiveEvent<Void> feedbackEvent = new SingleLiveEvent<>();
    public ObservableBoolean needUpdate = new ObservableBoolean();

    // 发现新版本时触发
    SingleLiveEvent<Void> latestVersionEvent = new SingleLiveEvent<>();

    /**
     * Guards fetchUserInfo against overlapping requests; it is set before the request starts and
     * cleared in the success, error and completion callbacks, so one finished request always
     * allows the next.
     */
    private boolean userInfoSyncing = false;

    public BindingCommand notifyCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            notifyEvent.call();
        }
    });

    public BindingCommand accountCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            accountEvent.call();
        }
    });
    public BindingCommand openAccountCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            startContainerActivity(AccountFragment.class.getCanonicalName());
        }
    });
    public BindingCommand serviceCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            serviceEvent.call();
        }
    });

    public BindingCommand openGuideCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            startContainerActivity(AppBackgroundGuideFragment.class.getCanonicalName());
        }
    });

    /**
     * Copies the cached nickname, which may differ from the phone or email shown in account.
     */
    public BindingCommand copyAccountCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            ClipboardManager cmb = (ClipboardManager) getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            String nickname = model.getCache().getUserInfo().getNickname();
            ClipData clipData = ClipData.newPlainText("text", nickname);
            cmb.setPrimaryClip(clipData);
            ToastUtils.show("账号已经复制到剪切板 !", ToastUtils.TYPE_SUCCESS);

        }
    });

    /**
     * Puts the site address on the clipboard first, then posts a VIEW intent for the same address.
     */
    public BindingCommand openWebsiteCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            ClipboardManager cmb = (ClipboardManager) getApplication().getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData clipData = ClipData.newPlainText("text", "https://www.vendor-site.example");
            cmb.setPrimaryClip(clipData);
            ToastUtils.show("官网已经复制到剪切板 !", ToastUtils.TYPE_SUCCESS);

            Uri uri = Uri.parse("https://www.vendor-site.example");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            postIntent(intent);

        }
    });

    public BindingCommand openOrderCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            startContainerActivity(OrderFragment.class.getCanonicalName());
        }
    });

    public BindingCommand cardCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            cardEvent.call();
        }
    });

    public BindingCommand openSettingCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            startContainerActivity(SettingFragment.class.getCanonicalName());

        }
    });

    public BindingCommand feedbackCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            feedbackEvent.call();
        }
    });

    /**
     * Uses the cached Version first: if it already says the client is not newest,
     * latestVersionEvent fires with no network call. The server is asked only when the cache says
     * newest. A null cached Version does nothing.
     */
    public BindingCommand checkUpdateCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            Version version = AppStorage.getCache().getVersion();

            if (version == null) {

            } else {
                if (!version.getIs_newest()) {
                    latestVersionEvent.call();
                } else {
                    showDialog("正在检测更新...");
                    checkVersion();
                }
            }

        }
    });


    /**
     * Asks the server whether this client is current. The loading dialog shown by
     * checkUpdateCommand is dismissed by dismissDialog in every outcome below.
     */
    @SuppressLint("CheckResult")
    private void checkVersion() {
        CheckVersionRequeset checkVersionRequeset = new CheckVersionRequeset();
        checkVersionRequeset.setClient_type(model.getCache().getSchemaVersion());
        checkVersionRequeset.setClient_version(model.getCache().getAppInfo());
        checkVersionRequeset.setMac(model.getCache().getMac());
        checkVersionRequeset.setApp_channel(model.getCache().getChannel());

        model.getStore().checkVersion(checkVersionRequeset)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new Consumer<BaseResponse<CheckVersionData>>() {
                    @Override
                    public void accept(BaseResponse<CheckVersionData> checkVersionDataBaseResponse) throws Exception {
                        dismissDialog();
                        // Code 0 is the only success code. Any other code goes to onWebError with
                        // the server's message, and the version result is not read.
                        if (checkVersionDataBaseResponse.getCode() == 0) {
                            if (checkVersionDataBaseResponse.getData().getVersion().getIs_newest()) {

                                ToastUtils.show("您已经是最新版了！", ToastUtils.TYPE_SUCCESS);

                            } else {
                                latestVersionEvent.call();
                            }
                        } else {
                            dialogCallback.onWebError(checkVersionDataBaseResponse.getCode(),checkVersionDataBaseResponse.getMsg());
                        }

                    }
                }, (Consumer) new Consumer<ResponseThrowable>() {
                    // Transport or parsing failures arrive here. The consumer is cast raw so its
                    // ResponseThrowable type fits the subscribe signature.
                    @Override
                    public void accept(ResponseThrowable throwable) {
                        dismissDialog();
                        dialogCallback.onNetworkError(throwable.code, throwable.message);

                    }
                }, new Action() {
                    // Completion also hides the dialog, so it cannot stay on screen whichever
                    // terminal callback runs.
                    @Override
                    public void run() throws Exception {
                        dismissDialog();
                    }
                });
    }

    public BindingCommand clearTunnelTokenCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            Messenger.getDefault().sendNoMsg("token_double_tunnel");
        }
    });



    /**
     * Fills the user fields, sets needUpdate from the cached version, loads the unread message
     * count and registers the user-info refresh callback.
     */
    public void init() {
        Logger.d("init ViewModel");
        refreshUserView();

        Version version = AppStorage.getCache().getVersion();
        // needUpdate is the inverse of is_newest. A null cached version leaves it unchanged.
        if (version == null) {

        } else {
            if (version.getIs_newest()) {
                needUpdate.set(false);
            } else {
                needUpdate.set(true);
            }
        }

        // The unread count is the size of the returned message list. On failure the count is left
        // as it was.
        MQManager.getInstance(BaseApplication.getInstance()).getUnreadMessages(new OnGetMessageListCallback() {
            @Override
            public void onSuccess(List<MQMessage> messages) {
                unreadCountEvent.setValue(messages.size());
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });

        Messenger.getDefault().register(
                this,
                "token_update_userinfo", new BindingAction() {
                    @Override
                    public void call() {
                        // A trigger that arrives while a request is in flight is dropped, not
                        // queued, so at most one user-info request runs at a time.
                        if (!userInfoSyncing) {
                            userInfoSyncing = true;

                            try {
                                fetchUserInfo();
                            } catch (Exception e) {

                            }

                        }

                    }
                }
        );

    }

    /**
     * Requires a cached UserInfo, because its uid is sent. The callers in this class reach it only
     * after userInfoSyncing has been set.
     */
    public void fetchUserInfo() {

        UserinfoRequest request = new UserinfoRequest();
        request.setClient_type(model.getCache().getSchemaVersion());
        request.setClient_version(model.getCache().getAppInfo());
        request.setUid(model.getCache().getUserInfo().getUid());
        model.getStore().updateUserinfo(request)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())//网络请求错误统一处理

                .subscribe(new Consumer<BaseResponse<UserinfoData>>() {
                    @Override
                    public void accept(BaseResponse<UserinfoData> userinfoDataBaseResponse) throws Exception {
                        // The cache is replaced and the view redrawn only on code 0. Other codes
                        // and errors keep the old UserInfo.
                        if (userinfoDataBaseResponse.getCode() == 0) {
                            UserInfo userInfo = userinfoDataBaseResponse.getData().getUser_info();
                            model.getCache().setUserInfo(userInfo);
                            refreshUserView();
                        }

                        userInfoSyncing = false;
                    }
                }, (Consumer) new Consumer<ResponseThrowable>() {
                    @Override
                    public void accept(ResponseThrowable throwable) throws Exception {
                        userInfoSyncing = false;
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        userInfoSyncing = false;
                    }
                });
    }

    /**
     * Requires a non-null cached UserInfo, because every field below reads from it. It is called
     * from init and after each successful fetchUserInfo.
     */
    public void refreshUserView() {
        UserInfo userInfo = model.getCache().getUserInfo();
        Version version = model.getCache().getVersion();

        nickname.set("用户名称: " + userInfo.getNickname());
        cardType.set("卡品类型: " + userInfo.getProduct_name());

        Messenger.getDefault().register(this, "token_msg_refresh", Integer.class, new BindingConsumer<Integer>() {
            @Override
            public void call(Integer count) {
                unreadCountEvent.setValue(count);
            }
        });

        // The expiry label is built as HTML so the status word can be colored: red when expired,
        // green when active.
        if (userInfo.isIs_expire()) {
            String content = "到期时间: " + userInfo.getExpire_date() + "<font color='#D83733'>" + "  " + getApplication().getString(R.string.is_expired) + "</font>";
            expireDateText.set(Html.fromHtml(content));

        } else {
            String content = "到期时间: " + userInfo.getExpire_date() + "<font color='#89FF72'>" + "  " + getApplication().getString(R.string.is_active) + "</font>";
            expireDateText.set(Html.fromHtml(content));
        }

        // hasUpdate follows the same rule as needUpdate in init: true when the cached version is
        // not newest, unchanged when there is no version.
        if (version == null) {

        } else {
            if (version.getIs_newest()) {
                hasUpdate.set(false);
            } else {
                hasUpdate.set(true);
            }
        }

        // A phone number is preferred for the account line. The email is used only when the phone
        // is null or empty, and it may itself be null.
        if (!(userInfo.getPhone() == null) && !userInfo.getPhone().equals("")) {

            account.set(userInfo.getPhone());
        } else {

            account.set(userInfo.getEmail());
        }
    }

}
