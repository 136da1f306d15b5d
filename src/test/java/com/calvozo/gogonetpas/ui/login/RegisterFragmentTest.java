/*
 * Tests phone registration on LoginActivity's register tab against the shared test server, with
 * the cache cleared and the agreement accepted before each test. Each page comes from a fresh
 * LoginActivity. The tests find fields by hint and buttons by text, and they use the
 * CalvozoCountDown view to tell whether a code countdown is running. The tests cover a full
 * registration for two new phones after one wrong code, the field checks in order, a code refused
 * for a registered phone, and how a pasted invite is cut.
 */
package com.calvozo.gogonetpas.ui.login;

import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.assertStarted;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.awaitDialogWith;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.awaitToast;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.field;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.fragmentView;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.idle;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.newPhone;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.pass;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.smsCode;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.tap;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.texts;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.login.register_frg.RegisterFragment;
import com.calvozo.gogonetpas.ui.main.MainActivity;
import com.calvozo.gogonetpas.widget.CalvozoCountDown;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * Job 3: registering by phone on the 注册 tab.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {

    @BeforeClass
    public static void startServer() throws IOException {
        LoginTestSupport.startServer();
    }

    @Before
    public void freshState() {
        AppStorage.getCache().clear();
        AppStorage.getCache().setAgreeAgreement(true);
    }

    private View registerPage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return fragmentView(activity, RegisterFragment.class);
    }

    /**
     * Puts plain text on the clipboard before the page is built. As the next assertion shows, the
     * page reads a "GOGO:" invite from it into the invite field, keeping only the part after the
     * prefix.
     */
    private static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    @Test
    public void twoPhonesRegisterOneAfterAWrongSmsCode() {
        for (int i = 0; i < 2; i++) {
            String phone = newPhone();
            copy("GOGO:AB12CD");
            View page = registerPage();
            assertEquals("AB12CD", field(page, "邀请码(选填)").getText().toString());

            type(page, "请输入手机号", phone);
            tap(page, "获取验证码");
            awaitToast("获取验证码成功,10分钟内有效!");
            CalvozoCountDown countDown = findCountDown(page);
            assertTrue(countDown.isCounting());
            String code = smsCode(phone);

            type(page, "请输入至少6位密码", "secret" + i);
            // Any six digits other than the real code: 000000, or 111111 when the server's code is
            // itself 000000.
            String wrong = code.equals("000000") ? "111111" : "000000";
            type(page, "请输入6位验证码", wrong);
            tap(page, "注册");
            tap(awaitDialogWith("验证码错误"), "确定");

            type(page, "请输入6位验证码", code);
            // Without this wait, the second tap on 注册 could fall inside the double-tap window and
            // be ignored.
            pass();
            tap(page, "注册");
            tap(awaitDialogWith("恭喜您！注册成功!"), "确定");
            // Registration also logs the user in: MainActivity starts and a login token is stored.
            assertStarted(MainActivity.class);
            assertNotNull(AppStorage.getCache().getLoginToken());
            // the login tab shows the new phone next time
            assertEquals(phone, AppStorage.getCache().getUsername());
        }
    }

    @Test
    public void eachCheckShowsItsMessageAndSendsNothing() {
        View page = registerPage();
        type(page, "请输入手机号", "12345");
        tap(page, "获取验证码");
        // An invalid phone is refused before any request is sent, so the countdown must not start.
        // The register button then runs the same check, with a toast that ends in "!".
        awaitToast("请填写正确的手机号");
        assertFalse(findCountDown(page).isCounting());
        tap(page, "注册");
        awaitToast("请填写正确的手机号!");

        type(page, "请输入手机号", newPhone());
        type(page, "请输入至少6位密码", "12345");
        pass();
        tap(page, "注册");
        awaitToast("填写的密码少于6位!");

        type(page, "请输入至少6位密码", "123456");
        type(page, "请输入6位验证码", "12345");
        pass();
        tap(page, "注册");
        awaitToast("请填写正确的手机验证码!");
    }

    @Test
    public void refusedCodeStopsTheCountdownAndPastedInviteIsCut() {
        View page = registerPage();
        // The test expects 13800000000 to already have an account on the server, so the code
        // request is refused with a dialog.
        type(page, "请输入手机号", "13800000000");
        tap(page, "获取验证码");
        tap(awaitDialogWith("该手机号已注册，请直接登录"), "确定");
        // Runs the looper so the dismissal and any countdown reset happen before the state is
        // checked.
        idle();
        assertFalse(findCountDown(page).isCounting());

        // The button reads 获取验证码 again rather than a running count.
        assertTrue(texts(page).contains("获取验证码"));

        // a pasted "GOGO:" invite keeps only the code; other text of that length stays as typed
        type(page, "邀请码(选填)", "GOGO:ZX98YW");
        assertEquals("ZX98YW", field(page, "邀请码(选填)").getText().toString());
        type(page, "邀请码(选填)", "xxGOGO:ABCD");
        assertEquals("xxGOGO:ABCD", field(page, "邀请码(选填)").getText().toString());
    }

    /**
     * Depth-first search that returns the first CalvozoCountDown under view, or null if there is
     * none. Callers use the result directly, so a missing countdown shows up as a
     * NullPointerException.
     */
    private static CalvozoCountDown findCountDown(View view) {
        if (view instanceof CalvozoCountDown) {
            return (CalvozoCountDown) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                CalvozoCountDown found = findCountDown(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
