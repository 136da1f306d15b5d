/*
 * Checks the account page against the server that MainUiTestSupport.startServer starts, with a
 * WeChat account already signed in by setUp. Each test logs in as account A and opens
 * AccountFragment in a container activity, then finds and taps views by their visible text. The
 * first test binds and unbinds WeChat, changes the password and puts it back, then logs out. The
 * second test binds the same WeChat account to uid 10002 first, so the page's own bind is refused.
 * Both tests undo their server changes in finally blocks, so account A keeps PASSWORD_A for later
 * tests and the WeChat binding does not carry over.
 */
package com.calvozo.gogonetpas.ui.main.user_frg;

import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.await;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.clickText;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calvozo.gogonetpas.api.model.binx_wx.BindWXRequeset;
import com.calvozo.gogonetpas.api.model.reset_password.ResetPasswordRequest;
import com.calvozo.gogonetpas.api.model.unbind_wx.UnBindWXRequeset;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.login.LoginActivity;
import com.calvozo.gogonetpas.ui.main.MainUiTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.wechat.WeChatStandIn;

/**
 * "我的账号" against the stand-in server and the WeChat sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    /**
     * The WeChat account signed in for this test; its unionId is what the page binds, and what the
     * second test binds straight to uid 10002.
     */
    private WeChatStandIn.Account wechatUser;
    /**
     * Content view of the container activity, set by openAccountPage; every text search and tap
     * starts here.
     */
    private View root;

    @Before
    public void setUp() throws Exception {
        MainUiTestSupport.startServer();
        WeChatStandIn wechat = WeChatStandIn.install(RuntimeEnvironment.getApplication());
        wechatUser = wechat.newAccount("账号页测试");
        wechat.signIn(wechatUser.unionId);
    }

    private void openAccountPage(String phone, String password) {
        MainUiTestSupport.login(phone, password);
        // Searching from android.R.id.content keeps the lookups inside the opened screen's view
        // tree.
        root = MainUiTestSupport.openInContainer(AccountFragment.class).findViewById(android.R.id.content);
    }

    private void enterPassword(String password) {
        // The password row is tapped once per attempt, so a second attempt would be swallowed by
        // the click throttle without this.
        UserUiTestSupport.passClickThrottle();
        clickText(root, "修改密码");
        Dialog dialog = UserUiTestSupport.awaitDialogWith("请输入新的密码");
        // The field is found by type, not by id: the first EditText depth-first under the dialog's
        // decor view.
        findEditText(dialog.getWindow().getDecorView()).setText(password);
        UserUiTestSupport.clickInDialog(dialog, "确定");
    }

    /**
     * Depth-first search in child order that returns the view itself if it is an EditText,
     * otherwise the first EditText found; it returns null when there is none, and enterPassword
     * would then fail on setText.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void bindsAndUnbindsWeChatChangesPasswordAndLogsOut() {
        openAccountPage(MainUiTestSupport.USER_A, MainUiTestSupport.PASSWORD_A);
        assertTrue(texts(root).contains("我的账号"));
        assertTrue(texts(root).contains(MainUiTestSupport.USER_A));
        assertTrue(texts(root).contains("绑定"));

        // While unbound the row reads "绑定"; tapping "微信" binds the signed-in WeChat account, and
        // the row reads "解绑" once the server accepts.
        clickText(root, "微信");
        await("WeChat bound", () -> texts(root).contains("解绑"));
        // The cached user info must agree with the screen, not only the label.
        assertTrue(AppStorage.getCache().getUserInfo().isWx_bind());
        // The same row is tapped again within a second, which the throttle would otherwise ignore.
        UserUiTestSupport.passClickThrottle();
        clickText(root, "微信");
        UserUiTestSupport.clickInDialog(UserUiTestSupport.awaitDialogWith("是否确定解除微信绑定？"), "解除绑定");
        await("WeChat unbound", () -> texts(root).contains("绑定"));

        // Too short: only a toast, the server keeps the old password.
        enterPassword("12345");
        // No await here: the length check answers within the click handling that clickInDialog has
        // already idled, and the server keeps the old password.
        assertEquals("密码长度小于6位", ShadowToast.getTextOfLatestToast());
        enterPassword("abcdef");
        await("the password changed", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Logging in with the new password proves the server stored it; the finally block resets
        // it to PASSWORD_A even if that login fails, so other tests can still log in as account A.
        try {
            MainUiTestSupport.login(MainUiTestSupport.USER_A, "abcdef");
        } finally {
            ResetPasswordRequest restore = new ResetPasswordRequest();
            // After a login the cache holds account A's user info, so its uid identifies whose
            // password is reset.
            restore.setUid(AppStorage.getCache().getUserInfo().getUid());
            restore.setPassword(MainUiTestSupport.PASSWORD_A);
            AppStorage.getStore().resetPassword(restore).blockingFirst();
        }

        // Drops intents queued by earlier steps, so the next getNextStartedActivity returns the
        // one that logout starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        clickText(root, "退出登录");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logout must also clear the cached token, leaving an empty string.
        assertEquals("", AppStorage.getCache().getLoginToken());
    }

    @Test
    public void weChatTakenByAnotherAccountShowsTheServerMessage() {
        // Account B holds the WeChat account first.
        BindWXRequeset bind = new BindWXRequeset();
        // uid 10002 stands for account B; the binding goes straight to the server, not through the
        // UI.
        bind.setUid(10002);
        bind.setUnion_id(wechatUser.unionId);
        // Response code 0 is success; asserting it makes the test fail here if the setup binding
        // itself is refused.
        assertEquals(0, AppStorage.getStore().bindWx(bind).blockingFirst().getCode());
        try {
            openAccountPage(MainUiTestSupport.USER_A, MainUiTestSupport.PASSWORD_A);
            clickText(root, "微信");
            // The refusal arrives as a dialog holding the server's message, while the row stays
            // "绑定" and the cached flag stays false.
            UserUiTestSupport.awaitDialogWith("该微信已绑定其他账号");
            assertTrue(texts(root).contains("绑定"));
            assertFalse(AppStorage.getCache().getUserInfo().isWx_bind());
        } finally {
            // Unbinds account B even if an assertion failed, so the server no longer holds this
            // binding.
            UnBindWXRequeset unbind = new UnBindWXRequeset();
            unbind.setUid(10002);
            AppStorage.getStore().unbindWx(unbind).blockingFirst();
        }
    }
}
