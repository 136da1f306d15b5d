/*
 * Static helpers for the user-tab tests that drive Robolectric's main looper and find views by
 * their visible text. collect walks a view tree and backs texts, awaitDialogWith and
 * clickInDialog. followStartedActivity turns the next started intent into a running
 * ContainerActivity. registerFreshAccount goes through the server's three-step phone registration,
 * and cacheVersion writes a Version into the cache. The class keeps no state, only the dialog
 * timeout.
 */
package com.calvozo.gogonetpas.ui.main.user_frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.phone_code.CodeType;
import com.calvozo.gogonetpas.api.model.phone_code.PhoneCodeData;
import com.calvozo.gogonetpas.api.model.phone_code.PhoneCodeRequest;
import com.calvozo.gogonetpas.api.model.phone_register.PhoneRegisterRequest;
import com.calvozo.gogonetpas.api.model.preprocess.Version;
import com.calvozo.gogonetpas.api.model.verify_phone_code.VerifyPhoneCodeData;
import com.calvozo.gogonetpas.api.model.verify_phone_code.VerifyPhoneCodeRequest;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.goldze.mvvmhabit.base.ContainerActivity;
import standin.server.ApiServer;

/**
 * What the user-tab tests share beyond MainUiTestSupport: the dialogs the screens show, following
 * the screens the app starts, a fresh account to delete, and the cached version.
 */
public final class UserUiTestSupport {

    /**
     * Wall-clock limit for awaitDialogWith: 20 seconds of real time, not looper time.
     */
    private static final long TIMEOUT_MS = 20000;

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private UserUiTestSupport() {
    }

    /** Lets the one-second click throttle of the binding pass, so the same view takes another tap. */
    public static void passClickThrottle() {
        // 1100 ms is 100 ms past the one-second throttle; idleFor moves the paused looper's clock
        // forward and runs whatever falls due, with no real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Builds the activity of the next started intent (as the system would), or fails. */
    public static Activity followStartedActivity(Class<?> fragment) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // fail throws, so the code below never sees a null intent.
        if (intent == null) {
            fail("no screen was started");
        }
        assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(fragment.getCanonicalName(), intent.getStringExtra(ContainerActivity.FRAGMENT));
        // Builds the activity through create, start and resume, then idles so work posted during
        // startup, such as the fragment's first layout, has run before the caller searches it.
        Activity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until a shown dialog holds the text; returns that dialog. */
    public static Dialog awaitDialogWith(String text) {
        // Each round idles the looper, scans the shown dialogs, then sleeps 20 ms so background
        // threads can post server answers; it fails after the deadline.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // getShownDialogs can still list dialogs that have since been dismissed, so only
                // dialogs that are showing match, and the text must equal one visible string
                // exactly.
                if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                    return dialog;
                }
            }
            // The deadline is checked only after a scan, so a dialog that appears at the last
            // moment is still returned.
            if (System.currentTimeMillis() > end) {
                fail("no dialog with \"" + text + "\"");
            }
            sleep();
        }
    }

    public static void clickInDialog(Dialog dialog, String text) {
        List<View> found = new ArrayList<>();
        // The string list is thrown away; found receives only visible TextViews, buttons included
        // since they extend TextView, so the cast below holds.
        collect(dialog.getWindow().getDecorView(), new ArrayList<String>(), found);
        for (View view : found) {
            // The first visible TextView in depth-first order whose text matches exactly is
            // clicked.
            if (text.contentEquals(((TextView) view).getText())) {
                view.performClick();
                // Runs work posted by the click handler, such as dismissing the dialog, before
                // returning.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The failure message lists every visible text in the dialog, to show what was there
        // instead.
        fail("no \"" + text + "\" in " + texts(dialog.getWindow().getDecorView()));
    }

    /**
     * Visible texts in depth-first order; a hidden or gone view hides its whole subtree.
     */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, null);
        return out;
    }

    /** The cached version as the start screen keeps it from the server's preprocess answer. */
    public static void cacheVersion(boolean newest) {
        // Built from JSON with Gson, so the fields are filled as they would be from a server
        // answer; need_update is always false.
        Version version = new Gson().fromJson("{\"is_newest\":" + newest + ",\"need_update\":false}", Version.class);
        AppStorage.getCache().setVersion(version);
    }

    /** Registers a new account on the server (SMS code from the server's log); returns its phone. */
    public static String registerFreshAccount(String password) {
        // "137" followed by eight zero-padded random digits; for example 42 gives 13700000042. A
        // phone already registered would fail the asserts below.
        String phone = "137" + String.format("%08d", new Random().nextInt(100000000));
        PhoneCodeRequest codeRequest = new PhoneCodeRequest();
        codeRequest.setArea_code(86);
        codeRequest.setPhone(phone);
        codeRequest.setCode_type(CodeType.REGISTER);
        // Step one: the server sends a registration code and records it, so ApiServer.lastSmsCode
        // can read it.
        BaseResponse<PhoneCodeData> sent = AppStorage.getStore().getPhoneCode(codeRequest).blockingFirst();
        assertEquals(sent.getMsg(), 0, sent.getCode());
        VerifyPhoneCodeRequest verify = new VerifyPhoneCodeRequest();
        verify.setArea_code(86);
        verify.setPhone(phone);
        verify.setCode_type(CodeType.REGISTER);
        // Step two verifies that recorded code; its sms_id ties the registration below to it.
        verify.setCode(ApiServer.lastSmsCode(phone));
        BaseResponse<VerifyPhoneCodeData> verified = AppStorage.getStore().verifyPhoneCode(verify).blockingFirst();
        assertEquals(verified.getMsg(), 0, verified.getCode());
        PhoneRegisterRequest register = new PhoneRegisterRequest();
        register.setArea_code(86);
        register.setPhone(phone);
        register.setPassword(password);
        register.setSms_id(verified.getData().getSms_id());
        // Step three registers with the password; every step must return code 0, otherwise the
        // assert fails with the server's message.
        assertEquals(0, AppStorage.getStore().registerPhone(register).blockingFirst().getCode());
        return phone;
    }

    private static void collect(View view, List<String> texts, List<View> views) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
            // views is null when only the strings are wanted, as in texts.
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

    private static void sleep() {
        try {
            // Pause between polls in awaitDialogWith.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupt becomes an unchecked exception, ending the wait.
            throw new RuntimeException(e);
        }
    }
}
