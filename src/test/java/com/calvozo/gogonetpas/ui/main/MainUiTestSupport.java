package com.calvozo.gogonetpas.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.calvozo.gogonetpas.api.local_model.SelectPathInfo;
import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.login.LoginData;
import com.calvozo.gogonetpas.api.model.login.LoginRequest;
import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.remote.MmkvStorage;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;
import com.calvozo.gogonetpas.ui.main.speedup_frg.SpeedupFragment;
import com.calvozo.gogonetpas.ui.main.speedup_frg.SpeedupFragmentViewModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.goldze.mvvmhabit.base.ContainerActivity;
import standin.server.ApiServer;

/**
 * The stand-in API server for the main-screen tests, a signed-in user, and waiting on the main
 * looper while the app talks to the server on its worker threads.
 */
public final class MainUiTestSupport {

    public static final String USER_A = "13800000000";
    public static final String PASSWORD_A = "123456";
    /** Expired account that has not claimed its free time. */
    public static final String USER_B = "13900000000";
    public static final String PASSWORD_B = "654321";

    private static final long TIMEOUT_MS = 20000;

    private MainUiTestSupport() {
    }

    /**
     * Starts the server on a free port and points the app's address setting at it. Also lets a
     * frame pass only when idle() moves the clock on: the speed-up screen pulses forever, and a
     * frame that is always due would keep the looper busy for good.
     */
    public static int startServer() throws IOException {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        int port = ApiServer.start(0);
        System.setProperty(DomainDetector.API_SETTING, "http://127.0.0.1:" + port);
        DomainDetector.useDomain("http://127.0.0.1:" + port);
        return port;
    }

    /** Signs in on the server and keeps what the sign-in screens keep. */
    public static LoginData login(String phone, String password) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-under-test");
        MmkvStorage cache = AppStorage.getCache();
        LoginRequest request = new LoginRequest();
        request.setUsername(phone);
        request.setPassword(password);
        request.setArea_code(86);
        request.setApi_version("v5");
        request.setMac(cache.getMac());
        BaseResponse<LoginData> response = AppStorage.getStore().login(request).blockingFirst();
        assertEquals(response.getMsg(), 0, response.getCode());
        LoginData data = response.getData();
        cache.setLoginToken(data.getToken());
        cache.setSwitchList(data.getSwitch_list());
        cache.setHeartBeatAck(data.getHeart_beat_ack());
        cache.setPorts(data.getPorts());
        cache.setUserInfo(data.getUser_info());
        cache.setUserInfoKey(data.getCache_keys().getUser_info());
        cache.setProxyRule(data.getProxy_rule());
        cache.setRuleInfoKey(data.getCache_keys().getProxy_rule());
        cache.setEntranceInfo(data.getEntrance_info());
        cache.setEntranceInfoKey(data.getCache_keys().getEntrance_info());
        cache.setGroupInfoList(data.getGroup_info());
        cache.setGroupInfoKey(data.getCache_keys().getGroup_info());
        cache.setLoadInfoList(data.getLoad_info());
        SelectPathInfo auto = new SelectPathInfo();
        auto.setPath_id(0);
        auto.setGame(true);
        auto.setPath_name("游戏自动线路");
        cache.setSelectPath(auto);
        return data;
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** The main screen, as the sign-in screens open it. */
    public static MainActivity openMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** Closes the screens a test opened, so that they stop listening for messages. */
    public static void closeScreens() {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the app
            }
        }
        opened.clear();
        idle();
    }

    public static SpeedupFragment speedupTab(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SpeedupFragment) {
                return (SpeedupFragment) fragment;
            }
        }
        throw new AssertionError("no speed-up tab");
    }

    public static SpeedupFragmentViewModel speedupViewModel(MainActivity activity) {
        return ViewModelProviders.of(speedupTab(activity), ViewModelFactory.getInstance()).get(SpeedupFragmentViewModel.class);
    }

    /** Shows one fragment in the container activity, as startContainerActivity does. */
    public static Activity openInContainer(Class<?> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class);
        intent.putExtra(ContainerActivity.FRAGMENT, fragment.getCanonicalName());
        intent.putExtra(ContainerActivity.BUNDLE, new Bundle());
        ActivityController<ContainerActivity> controller = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** Runs what is due on the main looper, including the next frame (layout of lists). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds. */
    public static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The texts of the visible text views below the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out, null);
        return out;
    }

    /**
     * Clicks the visible view whose text is the given one (or the clickable view holding it), a
     * second after the last click: bound click commands drop a second click within one second.
     */
    public static void clickText(View root, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<View> views = new ArrayList<>();
        collect(root, new ArrayList<String>(), views);
        for (View view : views) {
            if (text.contentEquals(((TextView) view).getText())) {
                View target = view;
                while (!target.hasOnClickListeners() && target.getParent() instanceof View && target != root) {
                    target = (View) target.getParent();
                }
                target.performClick();
                idle();
                return;
            }
        }
        fail("no \"" + text + "\" in " + texts(root));
    }

    private static void collect(View view, List<String> texts, List<View> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
            if (views != null) {
                views.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, views);
            }
        }
    }
}
