/*
 * Tests account deletion, reached from the account page, using an account that setUp registers
 * fresh, so deleting it leaves the shared test accounts alone. setUp logs in, opens
 * AccountFragment, taps "注销账号" and follows the started container activity into LogoutFragment.
 * applyAndRequestCode ticks the statements, applies and waits for the SMS code the server
 * recorded, and typeCode writes a code into the page. serverLogin then asks the server directly
 * whether the account can still log in, where response code 0 means it can.
 */
package com.calvozo.gogonetpas.ui.main.user_frg;

import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.await;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.clickText;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calvozo.gogonetpas.api.model.login.LoginRequest;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.login.LoginActivity;
import com.calvozo.gogonetpas.ui.main.MainUiTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

/**
 * Account deletion, reached from the account page, against the stand-in server. Each test deletes
 * (or tries to) an account it registers itself.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutFragmentTest {

    /**
     * Used both to register the fresh account and to log in with it, in the UI and in serverLogin.
     */
    private static final String PASSWORD = "pass1234";

    /**
     * Phone number of the account registered for the current test; it also keys
     * ApiServer.lastSmsCode.
     */
    private String phone;
    private View root;

    @Before
    public void setUp() throws Exception {
        MainUiTestSupport.startServer();
        phone = UserUiTestSupport.registerFreshAccount(PASSWORD);
        MainUiTestSupport.login(phone, PASSWORD);
        View account = MainUiTestSupport.openInContainer(AccountFragment.class).findViewById(android.R.id.content);
        clickText(account, "注销账号");
        // followStartedActivity asserts that the started intent targets LogoutFragment before
        // building that screen.
        root = UserUiTestSupport.followStartedActivity(LogoutFragment.class).findViewById(android.R.id.content);
    }

    /** Ticks the four statements, applies, and asks for the SMS code; returns the code sent. */
    private String applyAndRequestCode() {
        // Each tap ticks one statement, and the apply button's label counts them, so it reads
        // "申请注销（4/4）" only after all four.
        clickText(root, "账号将无法登录和使用");
        clickText(root, "账号剩余的会员时长将被清空");
        clickText(root, "账号的订单记录将无法找回");
        clickText(root, "账号绑定的手机号和微信将被解除");
        // The first test has already tapped the apply button as "（0/4）", so the throttle must pass
        // before this second tap counts.
        UserUiTestSupport.passClickThrottle();
        clickText(root, "申请注销（4/4）");
        clickText(root, "获取验证码");
        // Waits for both the recorded code and the success toast, so the returned code belongs to
        // this request.
        await("the SMS code", () -> ApiServer.lastSmsCode(phone) != null
                && "获取验证码成功,10分钟内有效!".equals(ShadowToast.getTextOfLatestToast()));
        return ApiServer.lastSmsCode(phone);
    }

    private int serverLogin() {
        LoginRequest request = new LoginRequest();
        request.setUsername(phone);
        request.setPassword(PASSWORD);
        // Area code 86 matches the one registerFreshAccount registers with.
        request.setArea_code(86);
        request.setApi_version("v5");
        request.setMac(AppStorage.getCache().getMac());
        // Only the response code is returned: 0 means the server accepted the credentials.
        return AppStorage.getStore().login(request).blockingFirst().getCode();
    }

    @Test
    public void deletesTheAccountAfterFourStatementsAndTheSmsCode() {
        // The header names the account's own phone number.
        assertTrue(texts(root).contains("注销后,您的账号 " + phone + " 将:"));
        // Applying before all four statements are ticked stays on the statements.
        clickText(root, "申请注销（0/4）");
        assertEquals("请先确认以上全部内容", ShadowToast.getTextOfLatestToast());
        // Applying too early leaves the confirm step unshown.
        assertFalse(texts(root).contains("确认注销"));

        String code = applyAndRequestCode();
        typeCode(code);
        // Clears earlier intents so that only the intent started by the deletion is polled.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        clickText(root, "确认注销");
        await("back to login", () -> {
            // peek leaves the intent queued, so each poll of await sees it again instead of
            // consuming it.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals("", AppStorage.getCache().getLoginToken());
        // A non-zero code shows that the server now refuses the deleted account.
        assertNotEquals(0, serverLogin());
    }

    @Test
    public void wrongCodeShowsTheServerMessageAndKeepsTheAccount() {
        String code = applyAndRequestCode();
        // Always picks a code other than the one sent: "000000", unless that is the real code, in
        // which case "111111".
        typeCode(code.equals("000000") ? "111111" : "000000");
        clickText(root, "确认注销");
        UserUiTestSupport.awaitDialogWith("验证码错误");
        // After the refused code the server still accepts the original credentials.
        assertEquals(0, serverLogin());
    }

    /**
     * Fills the first EditText found depth-first; get(0) throws if the page has none. Idling
     * afterwards lets work posted by the text change run before the confirm tap.
     */
    private void typeCode(String code) {
        java.util.ArrayList<View> edits = new java.util.ArrayList<>();
        collectEditTexts(root, edits);
        ((EditText) edits.get(0)).setText(code);
        MainUiTestSupport.idle();
    }

    /**
     * Depth-first collection in child order that does not check visibility, so hidden fields are
     * included too; the children of an EditText are not searched.
     */
    private static void collectEditTexts(View view, java.util.List<View> out) {
        if (view instanceof EditText) {
            out.add(view);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectEditTexts(group.getChildAt(i), out);
            }
        }
    }
}
