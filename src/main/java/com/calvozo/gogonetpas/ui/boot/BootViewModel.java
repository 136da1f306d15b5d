/*
 * Runs the boot-time server handshake. First comes a preprocess call that refreshes the API domain
 * list and version info. Then, unless an update is required, a token login either restores the
 * session and opens the main screen or sends the user to login. requestPreprocess is the entry
 * point, called by BootActivity and by the retry classes with a retry count, and its transport
 * errors go to RetryErrorHandler. Results are written into the AppStorage cache, which later
 * requests read from, and each path that leaves the boot screen finishes BootActivity after a
 * four-second delay on a separate thread.
 */
package com.calvozo.gogonetpas.ui.boot;

import android.annotation.SuppressLint;

import com.calvozo.gogonetpas.api.local_model.SelectPathInfo;
import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.login.LoginData;
import com.calvozo.gogonetpas.api.model.login.logindata.GroupInfo;
import com.calvozo.gogonetpas.api.model.login.logindata.Path;
import com.calvozo.gogonetpas.api.model.preprocess.PreprocessData;
import com.calvozo.gogonetpas.api.model.preprocess.PreprocessRequest;
import com.calvozo.gogonetpas.api.model.preprocess.Version;
import com.calvozo.gogonetpas.api.model.token_login.TokenLoginRequest;
import com.calvozo.gogonetpas.app.AppApplication;
import com.calvozo.gogonetpas.app.InstalledAppManager;
import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.rx.HttpErrorHandler;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.base.CalvozoBaseViewModel;
import com.calvozo.gogonetpas.ui.login.LoginActivity;
import com.calvozo.gogonetpas.ui.main.MainActivity;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.goldze.mvvmhabit.base.AppManager;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import me.goldze.mvvmhabit.utils.RxUtils;

/**
 * @Description: 预处理
 */
public class BootViewModel extends CalvozoBaseViewModel {
    /**
     * Single-shot event fired when the server says an update is needed; the activity then shows
     * the update dialog, and token login is skipped in that case.
     */
    public SingleLiveEvent<Version> versionUpdate = new SingleLiveEvent<>();

    @SuppressLint("CheckResult")
    private void checkTokenLogin() {
        // Only a null token counts as logged out; with no token the user goes straight to login
        // without any network call.
        String token = AppStorage.getCache().getLoginToken();
        if (token == null) {
            startActivity(LoginActivity.class);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(4000);
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }
                    //结束Activity&从栈中移除该Activity
                    AppManager.getAppManager().finishActivity(BootActivity.class);
                }
            }).start();
            return;
        }
        // The cached keys for entrance, proxy rule, user and group info are sent along with the
        // token; saveLoginData below only overwrites the sections that come back non-null,
        // together with their new keys.
        TokenLoginRequest request = new TokenLoginRequest();
        request.setClient_type(AppStorage.getCache().getSchemaVersion());
        request.setClient_version(AppStorage.getCache().getAppInfo());
        request.setKey_entrance_info(AppStorage.getCache().getEntranceInfoKey());
        request.setKey_proxy_rule(AppStorage.getCache().getRuleInfoKey());
        request.setKey_user_info(AppStorage.getCache().getUserInfoKey());
        request.setKey_group_info(AppStorage.getCache().getGroupInfoKey());
        request.setApp_channel(AppStorage.getCache().getChannel());
        request.setMac(AppStorage.getCache().getMac());
        request.setToken(token);
        request.setApi_version("v5");
        AppStorage
                .getStore()
                .loginToken(request)
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())
                .subscribe(new Consumer<BaseResponse<LoginData>>() {
                    @Override
                    public void accept(BaseResponse<LoginData> loginData) throws Exception {
                        // Code 0 is success here; any other code clears the stored token, so the
                        // next launch also goes to login instead of trying the same token again.
                        if (loginData.getCode() == 0) {
                            saveLoginData(loginData.getData());
                            InstalledAppManager
                                    .getInstance()
                                    .startLoading();
                            startActivity(MainActivity.class);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(4000);
                                    } catch (InterruptedException interruptedException) {
                                        interruptedException.printStackTrace();
                                    }
                                    //结束Activity&从栈中移除该Activity
                                    AppManager.getAppManager().finishActivity(BootActivity.class);
                                }
                            }).start();
                        } else {
                            AppStorage.getCache().setLoginToken(null);
                            startActivity(LoginActivity.class);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(4000);
                                    } catch (InterruptedException interruptedException) {
                                        interruptedException.printStackTrace();
                                    }
                                    //结束Activity&从栈中移除该Activity
                                    AppManager.getAppManager().finishActivity(BootActivity.class);
                                }
                            }).start();
                        }
                    }
                }, (Consumer) new Consumer<ResponseThrowable>() {
                    @Override
                    public void accept(ResponseThrowable throwable) throws Exception {
                        // A failed call is handled like a rejected token: the token is dropped and
                        // the user must log in again.
                        AppStorage.getCache().setLoginToken(null);
                        startActivity(LoginActivity.class);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(4000);
                                } catch (InterruptedException interruptedException) {
                                    interruptedException.printStackTrace();
                                }
                                //结束Activity&从栈中移除该Activity
                                AppManager.getAppManager().finishActivity(BootActivity.class);
                            }
                        }).start();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                });
    }

    /**
     * retryCount is 1 for a fresh attempt; RetryErrorHandler uses it to choose between running
     * domain detection and showing a retry dialog, and NetworkRetryCallback calls back with it
     * raised by one.
     */
    @SuppressLint("CheckResult")
    public void requestPreprocess(int retryCount) {
        PreprocessRequest request = new PreprocessRequest();
        request.setClient_type(AppStorage.getCache().getSchemaVersion());
        request.setClient_version(AppStorage.getCache().getAppInfo());
        request.setMac(AppStorage.getCache().getMac());
        request.setApp_channel(AppStorage.getCache().getChannel());
        AppStorage
                .getStore()
                .preprocess(request)
                .compose(RxUtils.schedulersTransformer())
                .compose(HttpErrorHandler.errorTransformer())
                .subscribe(new Consumer<BaseResponse<PreprocessData>>() {
                    @Override
                    public void accept(BaseResponse<PreprocessData> baseModel) throws Exception {
                        if (baseModel.isOk()) {//请求成功
                            // The list keeps order and the set removes duplicates: seed domains
                            // come first, then each server-supplied domain is appended only if
                            // set.add reports it new. For example, seeds A,B plus server list
                            // B,C,C gives A,B,C.
                            Set<String> set = new HashSet<>();
                            ArrayList<String> list = new ArrayList<>();
                            // Once the app is initialized, only the current API setting is seeded
                            // and the result goes to the local domain list; before that, a fixed
                            // built-in list seeds it and the result goes to the main domain list.
                            if (AppApplication.isInitialized) {
                                list.add(DomainDetector.getApiSetting());
                                set.add(DomainDetector.getApiSetting());
                            } else {
                                list.add("http://203.0.113.1:8083");
                                list.add("http://203.0.113.2:8083");
                                list.add("https://api2.alpha.example");
                                list.add("https://api2.bravo.example");
                                list.add("https://api2.charlie.example");
                                list.add("https://api2.delta.example");
                                list.add("https://api2.echo.example");
                                set.add("http://203.0.113.1:8083");
                                set.add("http://203.0.113.2:8083");
                                set.add("https://api2.alpha.example");
                                set.add("https://api2.bravo.example");
                                set.add("https://api2.charlie.example");
                                set.add("https://api2.delta.example");
                                set.add("https://api2.echo.example");
                            }
                            for (String str : baseModel.getData().getApi_domain_list())
                                if (set.add(str)) list.add(str);
                            if (AppApplication.isInitialized) {
                                AppStorage.getCache().setLocalDomainList((List) list);
                            } else {
                                AppStorage.getCache().setDomainList((List) list);
                            }
                            // The version is cached before branching, so it is stored whether or
                            // not an update is required.
                            AppStorage.getCache().setVersion(baseModel.getData().getVersion());

                            // When an update is needed the flow stops here and waits for the
                            // update dialog; token login runs only when no update is required.
                            if (baseModel.getData().getVersion().isNeed_update()) {
                                versionUpdate.setValue(baseModel.getData().getVersion());
                            } else {
                                checkTokenLogin();
                            }
                        } else {
                            // Non-OK response: the server code and message are handed to the
                            // activity callback, and no login attempt follows.
                            dialogCallback.onWebErrorExit(baseModel.getCode(), "错误码:" + baseModel.getCode() + "\n" + baseModel.getMsg());
                        }
                    }
                }, (Consumer) new RetryErrorHandler(this, retryCount), new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                });
    }

    /**
     * Each cached section and its cache key are written together only when the section is present,
     * so a null section leaves the earlier cached data and key in place. The login token and
     * first-launch flag likewise change only when non-null.
     */
    private void saveLoginData(LoginData loginData) {
        if (loginData.getToken() != null) {
            AppStorage.getCache().setLoginToken(loginData.getToken());
        }
        AppStorage.getCache().setSwitchList(loginData.getSwitch_list());
        AppStorage.getCache().setHeartBeatAck(loginData.getHeart_beat_ack());
        AppStorage.getCache().setPorts(loginData.getPorts());
        if (loginData.getIs_first() != null) {
            AppStorage.getCache().setFirstLaunch(loginData.getIs_first());
        }
        if (loginData.getUser_info() != null) {
            AppStorage.getCache().setUserInfo(loginData.getUser_info());
            AppStorage.getCache().setUserInfoKey(loginData.getCache_keys().getUser_info());
        }
        if (loginData.getProxy_rule() != null) {
            AppStorage.getCache().setProxyRule(loginData.getProxy_rule());
            AppStorage.getCache().setRuleInfoKey(loginData.getCache_keys().getProxy_rule());
        }
        if (loginData.getEntrance_info() != null) {
            AppStorage.getCache().setEntranceInfo(loginData.getEntrance_info());
            AppStorage.getCache().setEntranceInfoKey(loginData.getCache_keys().getEntrance_info());
        }
        // The saved path selection is checked against the new group list when one arrives,
        // otherwise against the group list already in the cache.
        if (loginData.getGroup_info() != null) {
            AppStorage.getCache().setGroupInfoList(loginData.getGroup_info());
            AppStorage.getCache().setSelectPath(resolveSelectedPath(loginData.getGroup_info()));
            AppStorage.getCache().setGroupInfoKey(loginData.getCache_keys().getGroup_info());
        } else {
            AppStorage.getCache().setSelectPath(resolveSelectedPath(AppStorage.getCache().getGroupInfo()));
        }
        if (loginData.getLoad_info() != null) {
            AppStorage.getCache().setLoadInfoList(loginData.getLoad_info());
        }
    }

    /**
     * 检查一下选取的线路是不是有效的
     */
    private SelectPathInfo resolveSelectedPath(ArrayList<GroupInfo> group_info) {
        //检查一下选取的线路是不是有效的
        SelectPathInfo info = AppStorage.getCache().getSelectPath();
        // Path id 0 is the same default that the reset below falls back to, so it is returned
        // without any lookup.
        if (info.getPath_id() == 0) {
            return info;
        }
        // Searches every group's path list for the saved id; on a match the stored name is
        // refreshed from the matching path, and the flag lets the outer loop stop as well.
        boolean pathFound = false;
        for (GroupInfo group : group_info) {
            for (Path path : group.getPath_list()) {
                if (path.getPath_id().equals(info.getPath_id())) {
                    pathFound = true;
                    info.setPath_name(path.getPath_name());
                    break;
                }
            }
            if (pathFound) break;
        }
        // If no group still holds the saved path, the selection is reset to path 0, non-game, with
        // the default name, so the cache does not keep a path the group list lacks.
        if (!pathFound) {
            info.setPath_id(0);
            info.setGame(false);
            info.setPath_name("影音自动线路");
        }


        return info;
    }
}
