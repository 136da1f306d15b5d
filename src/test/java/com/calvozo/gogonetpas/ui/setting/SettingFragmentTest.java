/*
 * Robolectric tests of SettingFragment, each run after starting the test server and logging in as
 * user A. The first test reads the version and source lines from the fragment's content and
 * follows the privacy-policy link to the ContainerActivity intent that hosts WebFragment. The
 * second test runs the view model's double-tunnel and logout commands directly. The third test
 * empties the app's meta-data and checks that the source line disappears while the version line
 * stays.
 */
package com.calvozo.gogonetpas.ui.setting;

import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.clickText;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.base.ViewModelFactory;
import com.calvozo.gogonetpas.ui.login.LoginActivity;
import com.calvozo.gogonetpas.ui.main.MainUiTestSupport;
import com.calvozo.gogonetpas.ui.web_fragment.WebFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import me.goldze.mvvmhabit.base.ContainerActivity;

/**
 * "关于我们": version, source and the two documents; the double-tunnel and logout commands.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Before
    public void setUp() throws Exception {
        MainUiTestSupport.startServer();
        MainUiTestSupport.login(MainUiTestSupport.USER_A, MainUiTestSupport.PASSWORD_A);
    }

    @Test
    public void showsVersionAndSourceAndOpensThePrivacyPolicy() {
        // Searching only under android.R.id.content keeps the window's decor out of the text
        // search.
        View root = MainUiTestSupport.openInContainer(SettingFragment.class).findViewById(android.R.id.content);
        assertTrue(texts(root).contains("关于我们"));
        assertTrue(texts(root).contains("当前版本 " + AppStorage.getCache().getAppInfo()));
        // The source line comes from the app's meta-data; the last test shows it vanishing once
        // that meta-data is empty.
        assertTrue(texts(root).contains("应用来源 GOGO官网"));

        // Clearing the recorded starts first ensures the next started activity is the one the tap
        // launches.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        clickText(root, "隐私政策");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The web page opens through ContainerActivity: the FRAGMENT extra holds WebFragment's
        // canonical name and the BUNDLE extra holds its arguments.
        assertEquals(WebFragment.class.getCanonicalName(), intent.getStringExtra(ContainerActivity.FRAGMENT));
        Bundle args = intent.getBundleExtra(ContainerActivity.BUNDLE);
        // The link is built on DomainDetector.currentDomain, so the expected URL follows whatever
        // domain is current.
        assertEquals(DomainDetector.currentDomain + "/article/view/76", args.getString("Url"));
        assertEquals("隐私政策", args.getString("Title"));
    }

    @Test
    public void doubleTunnelAndLogoutCommandsRun() {
        Fragment fragment = ((FragmentActivity) MainUiTestSupport.openInContainer(SettingFragment.class)).getSupportFragmentManager().getFragments().get(0);
        // The fragment's ViewModelStore returns the SettingViewModel already stored there, if one
        // is, so these commands reach the screen's own model.
        SettingViewModel model = ViewModelProviders.of(fragment, ViewModelFactory.getInstance()).get(SettingViewModel.class);
        model.doubleTunnelCommand.execute();
        // The success dialog is shown through queued work, so the looper must run before the
        // latest dialog is read.
        MainUiTestSupport.idle();
        assertTrue(AppStorage.getCache().isDoubleTunnel());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("双通道开启成功"));
        // A second run of the same command switches double tunnel off again.
        model.doubleTunnelCommand.execute();
        assertFalse(AppStorage.getCache().isDoubleTunnel());

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        model.logoutCommand.execute();
        assertNull(AppStorage.getCache().getLoginToken());
        // Logging out clears the token and starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAChannelThePageStillShowsTheVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty Bundle removes every meta-data key, including the channel the source line
        // reads.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = new Bundle();
        View root = MainUiTestSupport.openInContainer(SettingFragment.class).findViewById(android.R.id.content);
        assertTrue(texts(root).contains("当前版本 " + AppStorage.getCache().getAppInfo()));
        assertFalse(texts(root).stream().anyMatch(t -> t.startsWith("应用来源")));
    }
}
