package com.calvozo.gogonetpas.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.login.LoginData;
import com.calvozo.gogonetpas.api.model.phone_code.CodeType;
import com.calvozo.gogonetpas.api.model.phone_code.PhoneCodeRequest;
import com.calvozo.gogonetpas.api.model.phone_register.PhoneRegisterRequest;
import com.calvozo.gogonetpas.api.model.verify_phone_code.VerifyPhoneCodeRequest;
import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.remote.AppStorage;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.server.ApiServer;

/**
 * Drives the account screens the way a user does (typing, tapping texts) against the stand-in API
 * server, and waits on the main looper while the app talks to the server on its worker threads.
 */
public final class LoginTestSupport {

    private static final long TIMEOUT_MS = 15000;
    private static final Random RANDOM = new Random();

    private LoginTestSupport() {
    }

    /** Starts the stand-in API server (once per process) and points the app's setting at it. */
    public static int startServer() throws IOException {
        int port = ApiServer.start(0);
        System.setProperty(DomainDetector.API_SETTING, "http://127.0.0.1:" + port);
        return port;
    }

    /** A phone number that no account has yet. */
    public static String newPhone() {
        return "137" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a second passes, so that the next tap on the same button is not taken for a double tap. */
    public static void pass() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Runs the main looper until an activity is started; returns its intent. */
    public static Intent awaitStartedActivity() {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            pause(end, "no activity started");
        }
    }

    public static void assertStarted(Class<?> activity) {
        assertEquals(activity.getName(), awaitStartedActivity().getComponent().getClassName());
    }

    /** Runs the main looper until a shown dialog holds the text; returns that dialog. */
    public static Dialog awaitDialogWith(String text) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                    return dialog;
                }
            }
            pause(end, "no dialog with \"" + text + "\"");
        }
    }

    /** Runs the main looper until the latest toast says the text. */
    public static void awaitToast(String text) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            idle();
            if (text.equals(ShadowToast.getTextOfLatestToast())) {
                return;
            }
            pause(end, "no toast \"" + text + "\", latest: " + ShadowToast.getTextOfLatestToast());
        }
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, new ArrayList<View>());
        return out;
    }

    /** Taps the visible view (below root) that shows the text. */
    public static void tap(View root, String text) {
        List<View> views = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        collect(root, texts, views);
        for (int i = 0; i < views.size(); i++) {
            if (text.equals(texts.get(i))) {
                views.get(i).performClick();
                idle();
                return;
            }
        }
        fail("no \"" + text + "\" in " + texts);
    }

    public static void tap(Dialog dialog, String text) {
        tap(dialog.getWindow().getDecorView(), text);
    }

    /** Types into the visible field (below root) whose hint is the text. */
    public static EditText type(View root, String hint, String text) {
        EditText field = field(root, hint);
        field.setText(text);
        idle();
        return field;
    }

    public static EditText field(View root, String hint) {
        List<View> views = new ArrayList<>();
        collect(root, new ArrayList<String>(), views);
        for (View view : views) {
            if (view instanceof EditText && ((EditText) view).getHint() != null
                    && hint.contentEquals(((EditText) view).getHint())) {
                return (EditText) view;
            }
        }
        fail("no field \"" + hint + "\"");
        return null;
    }

    /** The view of the fragment of that class in the activity. */
    public static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        fail("no " + type.getSimpleName() + " in " + activity);
        return null;
    }

    public static View content(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The SMS code the stand-in server sent to the phone (what the phone would show). */
    public static String smsCode(String phone) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            idle();
            String code = ApiServer.lastSmsCode(phone);
            if (code != null) {
                return code;
            }
            pause(end, "no SMS code for " + phone);
        }
    }

    /** Registers an account through the API (not through the screens); returns its login data. */
    public static LoginData registerThroughApi(String phone, String password) {
        PhoneCodeRequest codeRequest = new PhoneCodeRequest();
        codeRequest.setArea_code(86);
        codeRequest.setPhone(phone);
        codeRequest.setCode_type(CodeType.REGISTER);
        assertEquals(0, AppStorage.getStore().getPhoneCode(codeRequest).blockingFirst().getCode());
        VerifyPhoneCodeRequest verify = new VerifyPhoneCodeRequest();
        verify.setArea_code(86);
        verify.setPhone(phone);
        verify.setCode_type(CodeType.REGISTER);
        verify.setCode(ApiServer.lastSmsCode(phone));
        int smsId = AppStorage.getStore().verifyPhoneCode(verify).blockingFirst().getData().getSms_id();
        PhoneRegisterRequest register = new PhoneRegisterRequest();
        register.setArea_code(86);
        register.setPhone(phone);
        register.setPassword(password);
        register.setSms_id(smsId);
        BaseResponse<LoginData> answer = AppStorage.getStore().registerPhone(register).blockingFirst();
        assertEquals(answer.getMsg(), 0, answer.getCode());
        return answer.getData();
    }

    private static void collect(View view, List<String> texts, List<View> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
            views.add(view);
        } else if (view.getContentDescription() != null) {
            texts.add(view.getContentDescription().toString());
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, views);
            }
        }
    }

    private static void pause(long end, String what) {
        if (System.currentTimeMillis() > end) {
            fail(what);
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
