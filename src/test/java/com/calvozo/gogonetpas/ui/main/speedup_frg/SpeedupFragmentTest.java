/*
 * Drives the speed-up tab of MainActivity against the local API server: starting and stopping with
 * VPN consent, retries and errors of the start request, the offers for an expired account, remote
 * login, notices, the path screen guard and heartbeat messages. freshState only resets the server,
 * the cache and the static flags, so each test signs its own account in before calling openMain.
 * openMain keeps the activity, the tab fragment and its view model in fields. stopAcceleration
 * destroys the screens, clears the VPN flag, cancels the uptime timer and unregisters the view
 * model from the Messenger, so no timer or listener runs on into the next test. Server calls
 * finish off the main looper, so their results are awaited rather than checked at once.
 */
package com.calvozo.gogonetpas.ui.main.speedup_frg;

import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.PASSWORD_A;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.PASSWORD_B;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.USER_A;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.USER_B;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.await;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.clickText;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.idle;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.login;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;


import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.login.LoginData;
import com.calvozo.gogonetpas.api.model.login.LoginRequest;
import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.core.vpn.LocalVpnService;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.service.HeartBeatEvent;
import com.calvozo.gogonetpas.service.HeartBeatService;
import com.calvozo.gogonetpas.ui.login.LoginActivity;
import com.calvozo.gogonetpas.ui.main.MainActivity;
import com.calvozo.gogonetpas.ui.main.MainUiTestSupport;
import com.calvozo.gogonetpas.ui.path.PathFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.IOException;
import java.util.Collections;

import me.goldze.mvvmhabit.base.ContainerActivity;
import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import standin.server.ApiServer;

/**
 * The speed-up tab inside MainActivity against the stand-in API server: start and stop, the answer
 * codes of the start request, notices, the free trial and the heartbeat's dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedupFragmentTest {

    private MainActivity activity;
    private SpeedupFragment fragment;
    private SpeedupFragmentViewModel viewModel;

    @Before
    public void freshState() throws IOException {
        ApiServer.stop();
        MainUiTestSupport.startServer();
        AppStorage.getCache().clear();
        // A static flag, reset so that every test begins in the stopped state.
        LocalVpnService.running = false;
        // MainActivity starts HeartBeatService, which raises this flag once it runs.
        HeartBeatService.running = true;
        // VPN consent was given before (startsAndStopsAcceleration asks for it)
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void stopAcceleration() {
        MainUiTestSupport.closeScreens();
        LocalVpnService.running = false;
        // viewModel stays null in any test that never opens the screen, so there is no timer to
        // cancel and no registration to undo.
        if (viewModel != null) {
            viewModel.cancelUptimeTimer();
            Messenger.getDefault().unregister(viewModel);
        }
    }

    /**
     * Returns the speed-up tab's root view, which is what clickText searches.
     */
    private View openMain() {
        activity = MainUiTestSupport.openMain();
        fragment = MainUiTestSupport.speedupTab(activity);
        viewModel = MainUiTestSupport.speedupViewModel(activity);
        return fragment.getView();
    }

    /**
     * Counts only the latest dialog, and only while it is showing and contains the text; an
     * earlier dialog that is still open but lacks the text does not end the wait.
     */
    private Dialog awaitDialog(final String text) {
        await("dialog with " + text, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startsAndStopsAcceleration() {
        login(USER_A, PASSWORD_A);
        View screen = openMain();
        // A non-null prepare result means consent is still needed, so the click starts the consent
        // activity. It is started with request code 1985, and a cancelled result gives the failure
        // toast and starts no VPN.
        ShadowVpnService.setPrepareResult(new Intent("consent"));

        clickText(screen, "启动加速");
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1985, consent.requestCode);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("VPN权限开启失败!", ShadowToast.getTextOfLatestToast());
        assertFalse(LocalVpnService.running);

        clickText(screen, "启动加速");
        consent = shadowOf(activity).getNextStartedActivityForResult();
        // From here on consent counts as given, before the OK result is delivered.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
        // showedToast checks every toast that was shown, not only the latest, so a later toast
        // cannot hide this one.
        await("started", () -> ShadowToast.showedToast("加速成功!"));

        assertTrue(LocalVpnService.running);
        await("stop label", () -> texts(screen).contains("停止加速"));
        // Services started by the activity are skipped until the VPN service turns up, because
        // others, such as the heartbeat service, are started before it.
        Intent service = shadowOf(activity).getNextStartedService();
        while (!LocalVpnService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(activity).getNextStartedService();
        }
        assertNotEquals(0, AppStorage.getCache().getStartTime());
        assertEquals("游戏自动线路", viewModel.pathName.get());

        clickText(screen, "停止加速");
        await("stopped", () -> ShadowToast.showedToast("加速已关闭!"));
        assertFalse(LocalVpnService.running);
        assertEquals(LocalVpnService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertTrue(texts(screen).contains("启动加速"));
    }

    @Test
    public void changedPathsAreStoredAndMeasuredAgainBeforeTheStart() {
        login(USER_A, PASSWORD_A);
        AppStorage.getCache().setGroupInfoKey("stale");
        AppStorage.getCache().setEntranceInfoKey("stale");
        openMain();

        // The first argument is the attempt number, as thirdTryGivesUp shows by passing 3.
        viewModel.requestAcceleration(1, null);
        await("started after the second request", () -> LocalVpnService.running);

        assertNotEquals("stale", AppStorage.getCache().getGroupInfoKey());
        assertNotEquals("stale", AppStorage.getCache().getEntranceInfoKey());
        assertEquals(2, AppStorage.getCache().getGroupInfo().size());
    }

    @Test
    public void startWhileExpiredOffersTheBuyTab() {
        login(USER_B, PASSWORD_B);
        View screen = openMain();

        clickText(screen, "启动加速");
        Dialog dialog = awaitDialog("VIP已经过期");

        assertFalse(LocalVpnService.running);
        clickText(dialog.getWindow().getDecorView(), "去购买");
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) activity.findViewById(com.calvozo.gogonetpas.R.id.content_layout)).getCurrentItem());
    }

    @Test
    public void expiredInAppModeClaimsFreeTimeAndStarts() {
        login(USER_B, PASSWORD_B);
        AppStorage.getCache().setAppMode(true);
        openMain();

        viewModel.requestAcceleration(1, null);
        Dialog offer = awaitDialog("免费体验");
        clickText(offer.getWindow().getDecorView(), "免费体验");

        await("claimed", () -> ShadowToast.showedToast("领取成功！"));
        assertFalse(AppStorage.getCache().getUserInfo().isFree_trial());
        await("started on free time", () -> LocalVpnService.running);
        assertTrue(AppStorage.getCache().getUserInfo().getFree_time() > 0);
    }

    @Test
    public void loginElsewhereShowsTheRemoteLoginDialog() {
        login(USER_A, PASSWORD_A);
        // A second sign-in with the same account and a different mac, made before the screen
        // opens. The start request then brings the remote-login dialog, the heartbeat flag drops,
        // and confirming starts LoginActivity.
        LoginRequest other = new LoginRequest();
        other.setUsername(USER_A);
        other.setPassword(PASSWORD_A);
        other.setArea_code(86);
        other.setApi_version("v5");
        other.setMac("another-phone");
        BaseResponse<LoginData> elsewhere = AppStorage.getStore().login(other).blockingFirst();
        assertEquals(0, elsewhere.getCode());
        openMain();

        viewModel.requestAcceleration(1, null);
        Dialog dialog = awaitDialog("异地登录提醒");

        assertFalse(HeartBeatService.running);
        clickText(dialog.getWindow().getDecorView(), "确定");
        // The login screen is started through the application, so it is read from the
        // application's shadow rather than the activity's.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timeoutDetectsTheDomainAndRetries() throws Exception {
        login(USER_A, PASSWORD_A);
        openMain();

        // the domains the boot screen keeps
        AppStorage.getCache().setLocalDomainList(Collections.singletonList(DomainDetector.currentDomain));
        // The error consumer receives a wrapped IOException with code 1006 directly. Because the
        // stored domain list holds the current domain, detection finds it, and the request is
        // retried until the VPN runs.
        new ErrorConsumer(viewModel, 1, null).accept(new ResponseThrowable(new IOException("timeout"), 1006));

        await("started after domain detection", () -> LocalVpnService.running);
    }

    @Test
    public void thirdTryGivesUp() {
        login(USER_A, PASSWORD_A);
        openMain();

        // Starting at attempt 3, the client gives up instead of retrying and shows the
        // request-error dialog, whose text includes 4001.
        viewModel.requestAcceleration(3, null);

        Dialog dialog = awaitDialog("请求接口错误");
        assertTrue(texts(dialog.getWindow().getDecorView()).toString().contains("4001"));
        assertFalse(LocalVpnService.running);
    }

    @Test
    public void showsTheFirstOfTheNoticesAndOpensIt() {
        login(USER_A, PASSWORD_A);
        View screen = openMain();

        // Notices are fetched after the screen opens. The test waits for both entries, then
        // expects the first title on screen and its URL passed to ContainerActivity under the Url
        // key.
        await("notices", () -> AppStorage.getCache().getNoticeList().size() == 2);
        String first = AppStorage.getCache().getNoticeList().get(0).getTitle();
        assertTrue(texts(screen).contains("公告 :  " + first));

        clickText(screen, "公告 :  " + first);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppStorage.getCache().getNoticeList().get(0).getUrl(), page.getBundleExtra(ContainerActivity.BUNDLE).getString("Url"));
    }

    @Test
    public void pathScreenIsRefusedWhileSpeedingUp() {
        login(USER_A, PASSWORD_A);
        View screen = openMain();
        // While the static flag is set, clicking the path name only shows a toast; once the flag
        // is cleared, the same click opens PathFragment.
        LocalVpnService.running = true;

        clickText(screen, "游戏自动线路");

        assertEquals("请停止加速后再次尝试！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        LocalVpnService.running = false;
        clickText(screen, "游戏自动线路");
        assertEquals(PathFragment.class.getCanonicalName(), shadowOf(activity).getNextStartedActivity().getStringExtra(ContainerActivity.FRAGMENT));
    }

    @Test
    public void heartbeatCodesRaiseTheirDialogs() {
        login(USER_A, PASSWORD_A);
        openMain();
        // Set so that the expiry message has a running VPN to stop.
        LocalVpnService.running = true;

        HeartBeatEvent expired = new HeartBeatEvent();
        // Heartbeat events travel through the Messenger under the heartbeat token. Code 3121
        // brings the expired dialog and stops the VPN; code 1000 brings the remote-login dialog
        // and clears the heartbeat flag.
        expired.setCode(3121);
        expired.setMsg("会员已到期");
        Messenger.getDefault().send(expired, "token_heare_beat");
        awaitDialog("VIP已经过期");
        assertFalse(LocalVpnService.running);

        HeartBeatEvent kicked = new HeartBeatEvent();
        kicked.setCode(1000);
        kicked.setMsg("已在其他设备登录");
        Messenger.getDefault().send(kicked, "token_heare_beat");
        awaitDialog("异地登录提醒");
        assertFalse(HeartBeatService.running);
    }
}
