/*
 * Drives the login form. loginCommand runs login, which checks both fields, caches them, builds a
 * LoginRequest from cached client values and previously stored cache keys, and sends it through
 * the store. The request chain is tied to the lifecycle and passed through the shared scheduler
 * and error transformers, so failures reach the error consumer as ResponseThrowable. On a zero
 * response code, saveLoginData copies the response into the cache and re-checks the selected path
 * against the new groups. MainActivity then opens and the login screens close, while other codes
 * and network errors go to dialogCallback, which the hosting fragment sets.
 */
package com.calvozo.gogonetpas.ui.login.login_frg;

import android.annotation.SuppressLint;

import androidx.databinding.ObservableField;

import com.calvozo.gogonetpas.api.local_model.SelectPathInfo;
import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.login.LoginData;
import com.calvozo.gogonetpas.api.model.login.LoginRequest;
import com.calvozo.gogonetpas.api.model.login.logindata.GroupInfo;
import com.calvozo.gogonetpas.api.model.login.logindata.Path;
import com.calvozo.gogonetpas.app.InstalledAppManager;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.rx.HttpErrorHandler;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseViewModel;
import com.calvozo.gogonetpas.ui.forget_password.ForgetPasswordActivity;
import com.calvozo.gogonetpas.ui.login.LoginActivity;
import com.calvozo.gogonetpas.ui.main.MainActivity;
import com.calvozo.gogonetpas.utils.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.base.AppManager;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import me.goldze.mvvmhabit.utils.RxUtils;

public class LoginFragmentViewModel extends CalvozoBaseViewModel {
    /**
     * Both fields start as empty strings rather than null, so login's checks see empty text until
     * the fragment fills them from the cache.
     */
    public ObservableField<String> username = new ObservableField<>("");
    public ObservableField<String> password = new ObservableField<>("");

    /**
     * Each invocation runs a full login, issuing a new request unless validation stops it.
     */
    public BindingCommand loginCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            login();
        }
    });
    /**
     * Opens the password-recovery screen on top, without finishing the login screen.
     */
    public BindingCommand forgetPasswordCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            startActivity(ForgetPasswordActivity.class);

        }
    });
    @SuppressLint("CheckResult")
    public void login(){
        // A null or empty username stops here with a warning toast, before anything is cached or
        // sent.
        if (username.get() == null || username.get().length() == 0) {
            ToastUtils.show("请输入账号！", ToastUtils.TYPE_WARNING);
            return;
        }

        if (password.get() == null || password.get().length() == 0) {
            ToastUtils.show("请输入密码！", ToastUtils.TYPE_WARNING);
            return;
        }
        // The credentials are cached before the request is sent, so they are kept even when the
        // login then fails.
        model.getCache().setUsername(username.get());
        model.getCache().setPassword(password.get());
        LoginRequest request = new LoginRequest();
        request.setClient_type(model.getCache().getSchemaVersion());
        request.setClient_version(model.getCache().getAppInfo());
        request.setUsername(username.get());
        request.setPassword(password.get());
        request.setTimestamp(model.getCache().getServerTimestamp());
        // These four keys are the cache_keys that saveLoginData stored after an earlier successful
        // login, and each changes only when its section comes back in a response.
        request.setKey_group_info(model.getCache().getGroupInfoKey());
        request.setKey_proxy_rule(model.getCache().getRuleInfoKey());
        request.setKey_user_info(model.getCache().getUserInfoKey());
        request.setKey_entrance_info(model.getCache().getEntranceInfoKey());
        request.setMac(model.getCache().getMac());
        request.setApi_version("v5");
        request.setApp_channel(model.getCache().getChannel());
        // bindToLifecycle drops the subscription when the lifecycle provider ends, so these
        // callbacks do not run after the screen is gone. errorTransformer converts failures, which
        // the error consumer below depends on.
        model.getStore().login(request)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.<BaseResponse<LoginData>>errorTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // A progress dialog appears on subscribe; the success, error and
                        // completion callbacks all dismiss it.
                        showDialog("正在登录,请稍候..");
                    }
                }).subscribe( new Consumer<BaseResponse<LoginData>>(){
            @Override
            public void accept(BaseResponse<LoginData> response) throws Exception {
                dismissDialog();
                // Only code 0 counts as success. Any other code is passed with its message to
                // onWebError, and nothing is saved.
                if(response.getCode() == 0){
                    saveLoginData(response.getData());
                    InstalledAppManager.getInstance().startLoading();
                    startActivity(MainActivity.class);
                    // A background thread waits 2000 ms and then finishes LoginActivity, while the
                    // call after it finishes AppManager's current activity at once.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // An interruption is only logged, and LoginActivity is then
                                // finished early.
                                Thread.sleep(2000L);
                            }catch (InterruptedException e){
                                e.printStackTrace();
                            }
                            AppManager.getAppManager().finishActivity(LoginActivity.class);
                        }
                    }).start();
                    AppManager.getAppManager().finishActivity();
                }else{
                    dialogCallback.onWebError(response.getCode(),response.getMsg());
                }
            }
        }, (Consumer) new Consumer<ResponseThrowable>() {
            @Override
            public void accept(ResponseThrowable throwable) throws Exception {
                dismissDialog();
                dialogCallback.onNetworkError(throwable.code, throwable.message);
            }
        }, new Action() {@Override public void run() throws Exception { dismissDialog(); } });
    }
    /**
     * 处理登录后的静态数据
     */
    private void saveLoginData(LoginData data){
        // These four values are written every time, so whatever the response carries, null
        // included, replaces the cached value.
        model.getCache().setSwitchList(data.getSwitch_list());
        model.getCache().setHeartBeatAck(data.getHeart_beat_ack());
        model.getCache().setLoginToken(data.getToken());
        model.getCache().setPorts(data.getPorts());
        // is_first is updated only when the response includes it; otherwise the earlier flag
        // stays.
        if(data.getIs_first() != null){
            model.getCache().setFirstLaunch(data.getIs_first());
        }

        // Each optional section replaces its cached data and its cache key together, so the key
        // sent on the next login matches the stored data. An absent section leaves both unchanged.
        if(data.getUser_info() != null){
            model.getCache().setUserInfo(data.getUser_info());
            model.getCache().setUserInfoKey(data.getCache_keys().getUser_info());
        }

        if(data.getProxy_rule() != null){
            model.getCache().setProxyRule(data.getProxy_rule());
            model.getCache().setRuleInfoKey(data.getCache_keys().getProxy_rule());
        }

        if(data.getEntrance_info() != null){
            model.getCache().setEntranceInfo(data.getEntrance_info());
            model.getCache().setEntranceInfoKey(data.getCache_keys().getEntrance_info());
        }

        if(data.getGroup_info() != null){
            model.getCache().setGroupInfoList(data.getGroup_info());
            // The selected path is resolved only after the new group list is stored, so it is
            // checked against the groups from this response.
            model.getCache().setSelectPath(resolveSelectPath(data.getGroup_info()));
            model.getCache().setGroupInfoKey(data.getCache_keys().getGroup_info());
        }
        // Load info is cached without any key and is not sent back in LoginRequest.
        if(data.getLoad_info() != null){
            model.getCache().setLoadInfoList(data.getLoad_info());
        }
    }
    /**
     * 解析选择线路的信息(SelectPathInfo)
     * 如果选择线路 不在组内  则设置为自动线路
     */
    private SelectPathInfo resolveSelectPath(ArrayList<GroupInfo> group_list) {
        // The cached selection is changed in place and returned. Path id 0 is the automatic
        // selection that the fallback below sets, and it is returned unchanged.
        SelectPathInfo select_path = model.getCache().getSelectPath();
        if (select_path.getPath_id() == 0) {
            return select_path;
        }
        // The first path with the same id, in any group, refreshes the display name from the
        // server. For example, if cached id 7 is found in the second group, its name is updated
        // and id 7 is kept.
        for (GroupInfo group_info : group_list) {
            List<Path> path_list = group_info.getPath_list();
            for (Path path : path_list) {
                if (path.getPath_id().equals(select_path.getPath_id())) {
                    select_path.setPath_name(path.getPath_name());
                    return select_path;
                }
            }
        }
        // If no group has the id, the selection falls back to id 0, with the game flag off and the
        // automatic line's name.
        select_path.setPath_id(0);
        select_path.setGame(false);
        select_path.setPath_name("影音自动线路");
        return select_path;
    }

}
