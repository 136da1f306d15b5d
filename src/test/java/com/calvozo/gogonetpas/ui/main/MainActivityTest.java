/*
 * Drives MainActivity under Robolectric against a local API server on a free port, covering tab
 * switching, the badge, the double back press, the double-tunnel dialog, the buy and invite web
 * pages and the QR scan flow. Before each test, freshState restarts the server, wipes the cache,
 * clears the static VPN flag and signs USER_A in, so openMain finds a signed-in user. Afterwards,
 * closeScreens destroys every screen a test opened so that none of them keeps listening for
 * messages in the next test. Each web page is checked twice: once by the URL its WebView last
 * loaded, and once by fetching that URL directly through get.
 */
package com.calvozo.gogonetpas.ui.main;

import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.PASSWORD_A;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.USER_A;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.await;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.clickText;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.idle;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.login;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.openMain;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.openInContainer;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.core.vpn.LocalVpnService;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.camera.CameraActivity;
import com.calvozo.gogonetpas.ui.main.invite_frg.InviteFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import me.goldze.mvvmhabit.base.ContainerActivity;
import me.goldze.mvvmhabit.bus.Messenger;
import standin.camera.Camera;
import standin.server.ApiServer;

/**
 * MainActivity and the screens it leads to (buy tab, invite page, QR scanner) against the stand-in
 * API server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Port the server is bound to in the current test; the buy and invite URLs are built from it,
     * and it changes with every freshState.
     */
    private int port;

    @After
    public void closeScreens() {
        // Without this, activities from earlier tests that are still registered with the Messenger
        // would react to messages sent by later tests.
        MainUiTestSupport.closeScreens();
    }

    @Before
    public void freshState() throws IOException {
        // Stops any server left running before a new one starts, because startServer binds a fresh
        // port and points the app's domain at it.
        ApiServer.stop();
        port = MainUiTestSupport.startServer();
        // The cache is cleared before login, so the login's writes are the only stored state;
        // clearing it after login would erase the token.
        AppStorage.getCache().clear();
        // A static field, so a true value left by another test would otherwise carry over.
        LocalVpnService.running = false;
        login(USER_A, PASSWORD_A);
    }

    /**
     * Reads the whole response body: the \A delimiter matches only the start of input, so next()
     * returns everything as one token. Fails unless the status is 200. An empty body throws,
     * because Scanner.next finds no token.
     */
    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            assertEquals(200, connection.getResponseCode());
            return scanner.useDelimiter("\\A").next();
        }
    }

    @Test
    public void tabsBadgeAndBackPressedTwice() {
        MainActivity activity = openMain();
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        ViewPager pager = activity.findViewById(R.id.content_layout);

        assertEquals(0, pager.getCurrentItem());
        navigation.setSelectedItemId(R.id.action_buy);
        idle();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        idle();
        assertEquals(R.id.action_user, navigation.getSelectedItemId());

        // A count of 3 sent under the refresh token must show up as text somewhere inside the
        // navigation view.
        Messenger.getDefault().send(3, "token_msg_refresh");
        idle();
        assertTrue(texts(navigation).contains("3"));

        // The same event is sent twice with no delay. The first press only shows the toast and
        // keeps the activity open; the second press finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doubleTunnelSwitchIsStoredAndShown() {
        MainActivity activity = openMain();
        View screen = activity.findViewById(R.id.content_layout);

        // Clicking the label opens the dialog. Toggling the switch stores the setting and shows a
        // success toast straight away, and confirming closes the dialog and relabels the entry.
        clickText(screen, "去开启 >");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SwitchButton switchButton = dialog.findViewById(R.id.sb_turn_double_tunnel);
        switchButton.toggle(false);
        idle();
        assertEquals("双通道开启成功!", ShadowToast.getTextOfLatestToast());
        clickText(dialog.getWindow().getDecorView(), "确定");

        assertTrue(AppStorage.getCache().isDoubleTunnel());
        assertFalse(dialog.isShowing());
        assertTrue(texts(screen).contains("已开启 >"));
    }

    @Test
    public void buyTabShowsTheUsersBuyPage() throws IOException {
        MainActivity activity = openMain();
        String url = "http://127.0.0.1:" + port + "/page/buy?uid=10001";

        WebView webView = findBuyWebView(activity);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(get(url).contains("账号: " + USER_A));
    }

    /**
     * Looks through the fragments held by the activity's manager; the buy tab must already have a
     * view, and an AssertionError is thrown if there is none.
     */
    private static WebView findBuyWebView(MainActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.calvozo.gogonetpas.ui.main.buy_frg.BuyFragment) {
                return f.getView().findViewById(R.id.webView);
            }
        }
        throw new AssertionError("no buy tab");
    }

    @Test
    public void inviteButtonOpensTheInvitePageWhichRefreshes() throws Exception {
        MainActivity activity = openMain();
        View invite = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.calvozo.gogonetpas.ui.main.speedup_frg.SpeedupFragment) {
                invite = findFloatingButton(f.getView());
            }
        }
        assertEquals(View.VISIBLE, invite.getVisibility());
        invite.performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InviteFragment.class.getCanonicalName(), started.getStringExtra(ContainerActivity.FRAGMENT));

        Activity page = openInContainer(InviteFragment.class);
        WebView webView = page.findViewById(R.id.webView);
        String url = "http://127.0.0.1:" + port + "/page/invite?uid=10001";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(texts(page.getWindow().getDecorView()).contains("邀请好友"));
        // Loading a blank page first gives the later check meaning: the last URL can be the invite
        // page again only if the refresh reloaded it.
        webView.loadUrl("about:blank");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) webView.getParent();
        // The refresh listener is read from the layout's private mListener field and called
        // directly, standing in for a swipe gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        idle();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertNotNull(get(url));
    }

    /**
     * Depth-first search in child order for the first draggable floating button below the view;
     * returns null when there is none.
     */
    private static View findFloatingButton(View view) {
        if (view instanceof com.calvozo.gogonetpas.widget.DragFloatActionButton) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findFloatingButton(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void scannedQrCodeSignsInTheOtherClient() {
        MainActivity activity = openMain();
        // Granted before the click, so the scan button goes straight to the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View screen = activity.findViewById(R.id.content_layout);

        clickText(screen, activity.getString(R.string.scan_qr));
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), scan.getComponent().getClassName());

        Camera.pointAtQrCode(ApiServer.newQrToken());
        Activity scanner = Robolectric.buildActivity(CameraActivity.class, scan).setup().get();
        idle();
        assertTrue(scanner.isFinishing());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals(1, result.getIntExtra("result_type", 0));

        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, result);
        // await rather than idle: the sign-in goes through the server, so the toast appears only
        // after several looper passes.
        await("signed in", () -> "扫码登录成功".equals(ShadowToast.getTextOfLatestToast()));

        Camera.pointAt(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        Activity blank = Robolectric.buildActivity(CameraActivity.class, scan).setup().get();
        idle();
        // The same request intent is reused; only the result intent from the blank scan differs.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, shadowOf(blank).getResultIntent());
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());

        // the scanner's own permission request (100) refused: no scanner, a toast says why
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        // The single earlier started-for-result entry was already taken at the first click, so an
        // empty queue here means the refusal started no scanner.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("缺少相机权限!", ShadowToast.getTextOfLatestToast());
    }
}
