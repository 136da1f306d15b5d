/*
 * Exercises the password-reset screen end to end against the API server that
 * LoginTestSupport.startServer starts once for the class. Before each test the cache is cleared
 * and the agreement is pre-accepted, so no consent gate interrupts. Each test reaches
 * ForgetPasswordActivity as a user does: it taps the login screen's link, then builds the activity
 * from the intent that tap started. One test resets two newly registered accounts after a wrong
 * code and checks through the API that only the new password logs in. The other walks the form
 * checks in order and asks for a code for an unregistered phone.
 */
package com.calvozo.gogonetpas.ui.forget_password;

import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.assertStarted;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.awaitDialogWith;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.awaitStartedActivity;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.awaitToast;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.content;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.fragmentView;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.newPhone;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.pass;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.registerThroughApi;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.smsCode;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.tap;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.texts;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.calvozo.gogonetpas.api.model.login.LoginRequest;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.login.LoginActivity;
import com.calvozo.gogonetpas.ui.login.LoginTestSupport;
import com.calvozo.gogonetpas.ui.login.login_frg.LoginFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * Job 4: a forgotten password reset by SMS code, from the login screen's link.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @BeforeClass
    public static void startServer() throws IOException {
        LoginTestSupport.startServer();
    }

    @Before
    public void freshState() {
        AppStorage.getCache().clear();
        AppStorage.getCache().setAgreeAgreement(true);
    }

    /**
     * Logs in through the API rather than the screens and returns only the response code.
     */
    private static int login(String phone, String password) {
        LoginRequest request = new LoginRequest();
        request.setUsername(phone);
        request.setPassword(password);
        request.setApi_version("v5");
        return AppStorage.getStore().login(request).blockingFirst().getCode();
    }

    /**
     * Taps the link in LoginFragment's view and asserts that the started intent targets
     * ForgetPasswordActivity. It then builds that activity from the same intent, because
     * Robolectric only records the start and does not launch the target.
     */
    private static ForgetPasswordActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(fragmentView(login, LoginFragment.class), "忘记密码?");
        Intent intent = awaitStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
    }

    @Test
    public void twoAccountsResetTheirPasswordsAfterAWrongCode() {
        // Two rounds, each with a new phone, so that the second reset cannot lean on state left by
        // the first account.
        for (int i = 0; i < 2; i++) {
            String phone = newPhone();
            registerThroughApi(phone, "oldpass" + i);
            ForgetPasswordActivity activity = openFromLogin();
            View screen = content(activity);
            assertTrue(texts(screen).contains("找回密码"));

            type(screen, "请输入手机号", phone);
            tap(screen, "获取验证码");
            awaitToast("获取验证码成功,10分钟内有效!");
            String code = smsCode(phone);
            type(screen, "请输入至少6位密码", "newpass" + i);
            // The wrong code is six digits that differ from the real one: 000000, or 111111 when
            // the server's code is itself 000000.
            type(screen, "请输入6位验证码", code.equals("000000") ? "111111" : "000000");
            tap(screen, "重置密码");
            tap(awaitDialogWith("验证码错误"), "确定");

            type(screen, "请输入6位验证码", code);
            // Waits past the double-tap window so the second tap on 重置密码 is not ignored.
            pass();
            tap(screen, "重置密码");
            tap(awaitDialogWith("密码修改成功！"), "去登录");
            assertTrue(activity.isFinishing());
            assertStarted(LoginActivity.class);
            // 0 means the new password is accepted; 2003 is the code the server returns when the
            // old password is refused.
            assertEquals(0, login(phone, "newpass" + i));
            assertEquals(2003, login(phone, "oldpass" + i));
        }
    }

    @Test
    public void checksComeInOrderAndAnUnknownPhoneGetsNoCode() {
        // The checks fire one at a time. A 5-digit phone is refused first; then, with a valid
        // phone, the 3-letter password; then, with a 6-letter password, the missing code. Each
        // step fixes the earlier field and waits before tapping again.
        View screen = content(openFromLogin());
        type(screen, "请输入手机号", "12345");
        tap(screen, "重置密码");
        awaitToast("请填写正确的手机号!");
        type(screen, "请输入手机号", newPhone());
        type(screen, "请输入至少6位密码", "abc");
        pass();
        tap(screen, "重置密码");
        awaitToast("填写的密码少于6位!");
        type(screen, "请输入至少6位密码", "abcdef");
        pass();
        tap(screen, "重置密码");
        awaitToast("请填写正确的手机验证码!");

        // A newPhone number has no account, so the code request is answered with a dialog rather
        // than a toast. The button still reads 获取验证码, so no countdown began.
        tap(screen, "获取验证码");
        tap(awaitDialogWith("该手机号未注册"), "确定");
        assertTrue(texts(screen).contains("获取验证码"));
    }
}
