package com.calvozo.gogonetpas.ui.setting;

import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.clickText;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.main.MainUiTestSupport;
import com.calvozo.gogonetpas.ui.web_fragment.WebFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.goldze.mvvmhabit.base.ContainerActivity;

/**
 * "关于我们": version, source and the two documents.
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
        View root = MainUiTestSupport.openInContainer(SettingFragment.class).findViewById(android.R.id.content);
        assertTrue(texts(root).contains("关于我们"));
        assertTrue(texts(root).contains("当前版本 " + AppStorage.getCache().getAppInfo()));
        assertTrue(texts(root).contains("应用来源 GOGO官网"));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        clickText(root, "隐私政策");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebFragment.class.getCanonicalName(), intent.getStringExtra(ContainerActivity.FRAGMENT));
        Bundle args = intent.getBundleExtra(ContainerActivity.BUNDLE);
        assertEquals(DomainDetector.currentDomain + "/article/view/76", args.getString("Url"));
        assertEquals("隐私政策", args.getString("Title"));
    }

    @Test
    public void withoutAChannelThePageStillShowsTheVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = new Bundle();
        View root = MainUiTestSupport.openInContainer(SettingFragment.class).findViewById(android.R.id.content);
        assertTrue(texts(root).contains("当前版本 " + AppStorage.getCache().getAppInfo()));
        assertFalse(texts(root).stream().anyMatch(t -> t.startsWith("应用来源")));
    }
}
