/*
 * Checks the "我的" tab inside a full MainActivity against the server started in setUp. openUserTab
 * logs in, caches a version, writes a stale nickname into the cached user info, builds
 * MainActivity and selects the user tab. It then waits until the server's nickname replaces the
 * stale one and drains every queued started intent, so each test sees only intents from its own
 * taps. Tests read labels from root and check what taps produce: started intents, the clipboard,
 * toasts, dialogs and the unread badge. The choreographer stays paused for each test, and tearDown
 * resumes it and clears the version property.
 */
package com.calvozo.gogonetpas.ui.main.user_frg;

import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.await;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.clickText;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.api.model.login.logindata.UserInfo;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.guide.AppBackgroundGuideFragment;
import com.calvozo.gogonetpas.ui.main.MainActivity;
import com.calvozo.gogonetpas.ui.main.MainUiTestSupport;
import com.calvozo.gogonetpas.ui.order.OrderFragment;
import com.calvozo.gogonetpas.ui.setting.SettingFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.meiqia.core.MQManager;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.activity.MQMessageFormActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import me.goldze.mvvmhabit.base.ContainerActivity;

/**
 * The "我的" tab as MainActivity shows it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    /**
     * Content view of MainActivity, set by openUserTab and searched by the tests.
     */
    private View root;

    @Before
    public void setUp() throws Exception {
        MainUiTestSupport.startServer();
        // The speed-up tab's endless animation would otherwise keep the main looper busy forever.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Clearing it in tearDown rather than inside the test also runs after a failed assertion,
        // so the next test sees the default version.
        System.clearProperty("standin.latest_version");
        ShadowChoreographer.setPaused(false);
    }

    /** Signs in, opens MainActivity and picks the user tab, as a user does. */
    private void openUserTab(String phone, String password) {
        MainUiTestSupport.login(phone, password);
        // Seeds the cached version as newest with no update needed, as the start screen would have
        // left it.
        UserUiTestSupport.cacheVersion(true);
        // A stale cached name: the tab must show the server's.
        UserInfo stale = AppStorage.getCache().getUserInfo();
        stale.setNickname("旧名称");
        // Writing the changed info back makes the stale name what the cache holds when the tab
        // first draws.
        AppStorage.getCache().setUserInfo(stale);
        // setup() takes the activity through create, start and resume before the tab is chosen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainUiTestSupport.idle();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_user);
        root = main.findViewById(android.R.id.content);
        // Both conditions are required: the stale label must be gone and a name beginning "用户名称:
        // 测试用户" must be shown, which proves the server's answer has been applied.
        await("the user's name from the server", () -> !texts(root).contains("用户名称: 旧名称")
                && texts(root).stream().anyMatch(t -> t.startsWith("用户名称: 测试用户")));
        // The started heart-beat service and any earlier screens are not this tab's business.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** The message row: the parent of its label, which also holds the unread badge. */
    private View messageRow() {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, "消息中心", View.FIND_VIEWS_WITH_TEXT);
        // The label's parent is the row; get(0) throws if no "消息中心" label is visible.
        return (View) found.get(0).getParent();
    }

    private Intent nextStarted() {
        // Consumes the oldest queued intent, so successive calls return intents in the order they
        // were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Each of these rows must open ContainerActivity with the fragment's canonical name in the
     * FRAGMENT extra; if no intent was started, reading its component throws.
     */
    private void assertOpens(String row, Class<?> fragment) {
        clickText(root, row);
        Intent intent = nextStarted();
        assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(fragment.getCanonicalName(), intent.getStringExtra(ContainerActivity.FRAGMENT));
    }

    @Test
    public void userTabShowsServerUserCopiesAccountAndOpensItsScreens() {
        openUserTab(MainUiTestSupport.USER_A, MainUiTestSupport.PASSWORD_A);
        assertTrue(texts(root).contains("用户名称: 测试用户A"));
        assertTrue(texts(root).contains("卡品类型: 月卡"));
        assertTrue(texts(root).stream().anyMatch(t -> t.startsWith("到期时间: ") && t.endsWith("使用中")));

        // Tapping the account number copies the nickname, "测试用户A", not the phone number.
        clickText(root, MainUiTestSupport.USER_A);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("测试用户A", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertOpens("订单记录", OrderFragment.class);
        assertOpens("我的账号", AccountFragment.class);
        assertOpens("后台防中断设置", AppBackgroundGuideFragment.class);
        assertOpens("关于我们", SettingFragment.class);
        clickText(root, "官方网站");
        // The website row starts a plain ACTION_VIEW intent instead of a container screen.
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
    }

    @Test
    public void expiredUserIsShownExpired() {
        openUserTab(MainUiTestSupport.USER_B, MainUiTestSupport.PASSWORD_B);
        // Account B is a trial user whose expiry line ends with "已过期".
        assertTrue(texts(root).contains("卡品类型: 体验用户"));
        assertTrue(texts(root).stream().anyMatch(t -> t.startsWith("到期时间: ") && t.endsWith("已过期")));
    }

    @Test
    public void checkUpdateToastsWhenNewestAndShowsTheUpdateDialogOtherwise() {
        openUserTab(MainUiTestSupport.USER_A, MainUiTestSupport.PASSWORD_A);
        clickText(root, "检查更新");
        // With the default latest version the check reports that the app is up to date, through a
        // toast.
        await("the newest-version toast", () -> "您已经是最新版了！".equals(ShadowToast.getTextOfLatestToast()));

        // The server reads this property as its latest version, so the second check finds 9.9.9
        // and shows the update dialog.
        System.setProperty("standin.latest_version", "9.9.9");
        // The check-update row is tapped twice within a second, so the throttle has to pass first.
        UserUiTestSupport.passClickThrottle();
        clickText(root, "检查更新");
        UserUiTestSupport.awaitDialogWith("发现新版本 9.9.9");
    }

    @Test
    public void customerServiceOpensChatAndFormAndCountsUnreadMessages() throws Exception {
        openUserTab(MainUiTestSupport.USER_A, MainUiTestSupport.PASSWORD_A);
        clickText(root, "留言反馈");
        // The message form opens before the chat, and each tap starts exactly the customer-service
        // SDK activity checked.
        assertEquals(MQMessageFormActivity.class.getName(), nextStarted().getComponent().getClassName());
        clickText(root, "在线客服");
        Intent chat = nextStarted();
        assertEquals(MQConversationActivity.class.getName(), chat.getComponent().getClassName());
        // Building the chat activity from its intent puts the visitor into the conversation before
        // the agent message arrives.
        Robolectric.buildActivity(MQConversationActivity.class, chat).setup();

        // An agent answers while the visitor is online: the SDK's broadcast reaches MessageReceiver.
        MQManager.getInstance(RuntimeEnvironment.getApplication()).onAgentMessage("您好，请问有什么可以帮您？");
        // The badge is a child of the row, so the row's visible texts include "1" once the message
        // is counted.
        await("the unread count on the message row", () -> texts(messageRow()).contains("1"));
    }
}
