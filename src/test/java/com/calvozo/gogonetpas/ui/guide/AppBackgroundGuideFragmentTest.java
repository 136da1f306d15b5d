/*
 * Checks the background keep-alive guide fragment, opened in a container after logging in as
 * USER_A against the main UI test server. setUp keeps the fragment's content view and its WebView.
 * It also clears the started-activity queue, so each test sees only the intents its own clicks
 * start. The tests cover the article URL, the refresh button, and which settings screen the
 * battery button opens depending on whether battery optimisation is already ignored.
 */
package com.calvozo.gogonetpas.ui.guide;

import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.clickText;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.ui.main.MainUiTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The background keep-alive guide: the server's article page and the battery settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBackgroundGuideFragmentTest {

    private Application app;
    private View root;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        MainUiTestSupport.startServer();
        MainUiTestSupport.login(MainUiTestSupport.USER_A, MainUiTestSupport.PASSWORD_A);
        app = RuntimeEnvironment.getApplication();
        root = MainUiTestSupport.openInContainer(AppBackgroundGuideFragment.class).findViewById(android.R.id.content);
        web = root.findViewById(R.id.webView);
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void loadsTheArticleReloadsAndOpensBatterySettings() {
        String article = DomainDetector.currentDomain + "/article/android-question-list";
        assertTrue(texts(root).contains("后台防中断设置"));
        assertEquals(article, shadowOf(web).getLastLoadedUrl());

        // Loads a blank page first, so the next assertion proves that refresh loaded the article
        // URL again and did not just leave the first load in place.
        web.loadUrl("about:blank");
        // The refresh button's text is the icon_refresh string followed by " 刷新", so the label is
        // built the same way here.
        clickText(root, app.getString(R.string.icon_refresh) + " 刷新");
        assertEquals(article, shadowOf(web).getLastLoadedUrl());

        clickText(root, "去设置电池优化和后台运行");
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void withBatteryOptimisationOffItOpensTheBackgroundRunSettings() {
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // Once the app is exempt from battery optimisation, the same button opens the app's own
        // details page instead, addressed by a package: URI.
        shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        clickText(root, "去设置电池优化和后台运行");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
    }
}
