/*
 * Drives the password login tab of LoginActivity against the shared test server, with the cache
 * cleared and the agreement accepted before each test. Each test registers its own new phone
 * through the API, so the accounts never clash across tests. The tests cover the empty-field
 * toasts, a refused password before a successful login, the phone prefilled after a successful
 * login, and the forget-password link.
 */
package com.calvozo.gogonetpas.ui.login;

import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.assertStarted;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.awaitDialogWith;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.awaitToast;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.fragmentView;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.pass;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.tap;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.texts;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.forget_password.ForgetPasswordActivity;
import com.calvozo.gogonetpas.ui.login.login_frg.LoginFragment;
import com.calvozo.gogonetpas.ui.main.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * Job 2: password login on the 登录 tab.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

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
     * Builds a fresh LoginActivity on each call and returns its LoginFragment's view. A second
     * call therefore shows what the new activity reads back from the cache.
     */
    private View loginPage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return fragmentView(activity, LoginFragment.class);
    }

    @Test
    public void firstAccountLogsInAfterTheChecksAndAWrongPassword() {
        String phone = LoginTestSupport.newPhone();
        LoginTestSupport.registerThroughApi(phone, "123456");
        View page = loginPage();
        tap(page, "登录");
        awaitToast("请输入账号！");
        type(page, "手机号", phone);
        // Lets over a second pass so the next tap on 登录 is not dropped as a double tap.
        pass();
        tap(page, "登录");
        awaitToast("请输入密码！");

        type(page, "密码", "12345x");
        pass();
        tap(page, "登录");
        Dialog refused = awaitDialogWith("提示");
        // Passes the dialog's texts as the failure message, so a mismatch shows what the dialog
        // actually said.
        assertTrue(texts(refused.getWindow().getDecorView()).toString(), texts(refused.getWindow().getDecorView()).contains("账号或密码错误"));
        tap(refused, "确定");

        type(page, "密码", "123456");
        pass();
        tap(page, "登录");
        assertStarted(MainActivity.class);
        assertNotNull(AppStorage.getCache().getLoginToken());
        assertEquals(phone, AppStorage.getCache().getUsername());
    }

    @Test
    public void secondAccountLogsInAndItsCredentialsArePrefilledNextTime() {
        String phone = LoginTestSupport.newPhone();
        LoginTestSupport.registerThroughApi(phone, "654321");
        View page = loginPage();
        type(page, "手机号", phone);
        type(page, "密码", "654321");
        tap(page, "登录");
        assertStarted(MainActivity.class);
        assertNotNull(AppStorage.getCache().getUserInfo());

        // A second activity over the same cache must prefill the phone from the username the first
        // login stored.
        View again = loginPage();
        assertEquals(phone, LoginTestSupport.field(again, "手机号").getText().toString());
    }

    @Test
    public void forgetPasswordLinkOpensItsScreen() {
        tap(loginPage(), "忘记密码?");
        assertStarted(ForgetPasswordActivity.class);
    }
}
