/*
 * Robolectric tests of WeChat sign-in on the login screen, run against the test server. A
 * WeChatStandIn is installed and signed in to a new account; a tap on "微信登录" then leads to the
 * first-sign-in dialog, then to the WxBindFragment screen opened from the started intent, where a
 * phone number gets an SMS code. A phone already registered through the API binds without a
 * password, and signing in again afterwards goes straight to MainActivity. A new phone needs a
 * password of at least six characters. When no WeChat object is installed, the app shows "未安装微信".
 */
package com.calvozo.gogonetpas.ui.wx_bind;

import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.assertStarted;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.awaitDialogWith;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.awaitStartedActivity;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.awaitToast;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.content;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.idle;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.newPhone;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.pass;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.registerThroughApi;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.smsCode;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.tap;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.texts;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.login.LoginActivity;
import com.calvozo.gogonetpas.ui.login.LoginTestSupport;
import com.calvozo.gogonetpas.ui.main.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import me.goldze.mvvmhabit.base.ContainerActivity;
import standin.wechat.WeChatStandIn;

/**
 * Job 5: signing in with WeChat (the WeChat stand-in approves for its signed-in user), binding a
 * phone on a WeChat account's first sign-in, and signing straight in afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    /**
     * The server is started once for the whole class.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        LoginTestSupport.startServer();
    }

    /**
     * Each test starts with an empty cache and the agreement marked as accepted.
     */
    @Before
    public void freshState() {
        AppStorage.getCache().clear();
        AppStorage.getCache().setAgreeAgreement(true);
    }

    /** Taps the WeChat icon on a new login screen. */
    private static void signInWithWeChat() {
        // A new LoginActivity is built for each call, so a second sign-in within a test starts
        // from a fresh screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(content(login), "微信登录");
    }

    /**
     * Taps "去绑定" in the dialog, checks that the started intent targets WxBindFragment, and builds
     * ContainerActivity from that same intent to get the bind screen.
     */
    private static View openBindScreen() {
        tap(awaitDialogWith("微信首次登录需要绑定手机号！"), "去绑定");
        Intent intent = awaitStartedActivity();
        assertEquals(WxBindFragment.class.getCanonicalName(), intent.getStringExtra(ContainerActivity.FRAGMENT));
        return content(Robolectric.buildActivity(ContainerActivity.class, intent).setup().get());
    }

    private static void sendCode(View screen, String phone) {
        type(screen, "请输入手机号", phone);
        tap(screen, "获取验证码");
        // Waits for the success toast, so the code has been sent before the test reads it with
        // smsCode.
        awaitToast("获取验证码成功,10分钟内有效!");
    }

    @Test
    public void existingPhoneIsBoundAfterAWrongCodeThenWeChatSignsStraightIn() throws IOException {
        WeChatStandIn wechat = WeChatStandIn.install(RuntimeEnvironment.getApplication());
        wechat.signIn(wechat.newAccount("微信用户甲").unionId);
        String phone = newPhone();
        // Registering through the API first makes this phone an existing account.
        registerThroughApi(phone, "secret1");

        signInWithWeChat();
        View screen = openBindScreen();
        sendCode(screen, phone);
        // an existing account keeps its password: the password row stays hidden
        assertFalse(texts(screen).contains("请输入至少6位密码") || isShown(screen, "请输入至少6位密码"));
        String code = smsCode(phone);
        // Picks a code that surely differs from the real one: when the real code is "000000" it
        // types "111111", otherwise "000000".
        type(screen, "请输入6位验证码", code.equals("000000") ? "111111" : "000000");
        tap(screen, "绑定");
        tap(awaitDialogWith("验证码错误"), "确定");
        type(screen, "请输入6位验证码", code);
        pass();
        tap(screen, "绑定");
        tap(awaitDialogWith("微信绑定成功"), "确定");
        assertStarted(MainActivity.class);
        assertNotNull(AppStorage.getCache().getLoginToken());

        // Clearing the token makes the next WeChat sign-in go through login again; since the
        // account is now bound, MainActivity starts with no bind dialog.
        AppStorage.getCache().setLoginToken(null);
        signInWithWeChat();
        assertStarted(MainActivity.class);
        assertNotNull(AppStorage.getCache().getLoginToken());
    }

    @Test
    public void newPhoneNeedsAPasswordOfSixCharacters() throws IOException {
        WeChatStandIn wechat = WeChatStandIn.install(RuntimeEnvironment.getApplication());
        wechat.signIn(wechat.newAccount("微信用户乙").unionId);
        String phone = newPhone();

        signInWithWeChat();
        View screen = openBindScreen();
        sendCode(screen, phone);
        // The phone is not registered, so the bind screen shows the password row.
        assertTrue(isShown(screen, "请输入至少6位密码"));
        // the eye shows the password in clear text; the phone field is never masked
        EditText password = LoginTestSupport.field(screen, "请输入至少6位密码");
        // The field starts masked, as plain text with the password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        tap(screen, screen.getContext().getString(R.string.see_password));
        idle();
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        // The password variation bit is tested alone and must be 0 on the phone field.
        assertEquals(0, LoginTestSupport.field(screen, "请输入手机号").getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD);
        type(screen, "请输入6位验证码", smsCode(phone));
        // Three characters are below the six the screen requires, so binding stops at a toast.
        type(screen, "请输入至少6位密码", "123");
        tap(screen, "绑定");
        awaitToast("填写的密码少于6位!");
        type(screen, "请输入至少6位密码", "123456");
        pass();
        tap(screen, "绑定");
        tap(awaitDialogWith("微信绑定成功"), "确定");
        assertStarted(MainActivity.class);
    }

    @Test
    public void withoutWeChatTheAppSaysSo() {
        // No WeChat object is installed in this test, so the sign-in tap ends at the "未安装微信"
        // dialog.
        signInWithWeChat();
        awaitDialogWith("未安装微信");
    }

    /**
     * LoginTestSupport.field fails with AssertionError when no field has this hint; that case
     * counts as not shown.
     */
    private static boolean isShown(View root, String hint) {
        try {
            return LoginTestSupport.field(root, hint).isShown();
        } catch (AssertionError e) {
            return false;
        }
    }
}
