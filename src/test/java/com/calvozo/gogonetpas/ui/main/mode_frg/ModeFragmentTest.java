/*
 * Checks the mode screen and the app search screen over five packages installed in Robolectric's
 * package manager, one of them registered as the handler for http links. phoneWithApps signs the
 * user in, installs the packages and then waits until InstalledAppManager has finished scanning,
 * so the screens see a complete app list. State is shared through the proxy app list stored in
 * AppStorage: search adds and removes entries there, the mode screen shows that list, and the
 * browser stays in it without being added.
 */
package com.calvozo.gogonetpas.ui.main.mode_frg;

import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.PASSWORD_A;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.USER_A;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.await;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.clickText;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.idle;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.login;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.openInContainer;
import static com.calvozo.gogonetpas.ui.main.MainUiTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.app.InstalledAppManager;
import com.calvozo.gogonetpas.core.model.ProxyAppModel;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.main.MainUiTestSupport;
import com.calvozo.gogonetpas.ui.main.mode_frg.search_app.AppSearchFragment;
import com.calvozo.gogonetpas.ui.main.speedup_frg.SpeedupFragmentViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.base.ContainerActivity;
import standin.server.ApiServer;

/**
 * The mode screen and the app search screen over the apps installed on the (Robolectric) phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ModeFragmentTest {

    /**
     * View model of the speed-up tab, which lets the test observe that choosing app mode reaches
     * the main screen.
     */
    private SpeedupFragmentViewModel speedup;

    @After
    public void closeScreens() {
        MainUiTestSupport.closeScreens();
    }

    @Before
    public void phoneWithApps() throws IOException {
        // Same order as the other main-screen tests: server first, then the cache wipe, then
        // sign-in, so the login's writes survive.
        ApiServer.stop();
        MainUiTestSupport.startServer();
        AppStorage.getCache().clear();
        login(USER_A, PASSWORD_A);
        // Each package gets its label through nonLocalizedLabel, and that label is the app name
        // the screens show.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String[] app : new String[][]{{"com.test.maps", "Maps"}, {"com.test.music", "Music"},
                {"com.test.notes", "Notes"}, {"com.test.game", "Game"}, {"com.test.browser", "Browser"}}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app[0];
            info.applicationInfo.nonLocalizedLabel = app[1];
            pm.installPackage(info);
        }
        // Registering the browser as the resolver of a plain http view intent is what marks it as
        // the browser; the tests expect it to be proxied without ever being added.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.test.browser";
        browser.activityInfo.name = "com.test.browser.Main";
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), browser);
        // await keeps running the main looper until the static isScanning flag is false, so the
        // screens opened later list all five apps.
        InstalledAppManager.getInstance().startLoading();
        await("scan", () -> !InstalledAppManager.isScanning);
    }

    /**
     * Names of the stored proxy apps in stored order, so assertions check both content and order.
     */
    private static List<String> proxied() {
        List<String> names = new ArrayList<>();
        for (ProxyAppModel app : AppStorage.getCache().getProxyAppList()) {
            names.add(app.getAppName());
        }
        return names;
    }

    @Test
    public void appModeWithAppsAddedBySearch() {
        speedup = MainUiTestSupport.speedupViewModel(MainUiTestSupport.openMain());
        Activity mode = openInContainer(ModeFragment.class);
        View modeScreen = mode.getWindow().getDecorView();
        assertFalse(texts(modeScreen).contains(mode.getString(R.string.add_apps)));

        clickText(modeScreen, mode.getString(R.string.app_mode));
        assertTrue(AppStorage.getCache().isAppMode());
        assertTrue(speedup.vipMode.get());
        // the browser is always proxied
        await("browser listed", () -> texts(modeScreen).contains("Browser"));

        clickText(modeScreen, mode.getString(R.string.add_apps));
        Intent search = shadowOf(mode).getNextStartedActivity();
        assertEquals(AppSearchFragment.class.getCanonicalName(), search.getStringExtra(ContainerActivity.FRAGMENT));

        // Started activities are only recorded, so the search fragment is opened directly in a
        // fresh container.
        Activity searchActivity = openInContainer(AppSearchFragment.class);
        View searchScreen = searchActivity.getWindow().getDecorView();
        await("apps", () -> texts(searchScreen).containsAll(java.util.Arrays.asList("Game", "Maps", "Music", "Notes")));
        // The search list holds every installed app except the browser, which is never offered for
        // adding.
        assertFalse(texts(searchScreen).contains("Browser"));

        SearchView searchView = searchActivity.findViewById(R.id.search_view);
        // The query "MU" must still match Music, so the filter ignores case; Maps drops out.
        searchView.setQuery("MU", false);
        await("filtered", () -> texts(searchScreen).contains("Music") && !texts(searchScreen).contains("Maps"));
        clickText(searchScreen, "＋ 添加");
        // Adding places the new app ahead of the browser in the stored list, and the row's button
        // then changes to the remove label.
        assertEquals(java.util.Arrays.asList("Music", "Browser"), proxied());
        await("moved", () -> texts(searchScreen).contains("－ 移除"));

        // Clearing the query brings back the full list; the extra idle lets pending list updates
        // finish before the next screen opens.
        searchView.setQuery("", false);
        await("all again", () -> texts(searchScreen).contains("Maps"));
        idle();

        // A fresh mode screen reads the stored list again, so it shows Music and not Maps.
        Activity modeAgain = openInContainer(ModeFragment.class);
        await("grid", () -> texts(modeAgain.getWindow().getDecorView()).contains("Music"));
        assertFalse(texts(modeAgain.getWindow().getDecorView()).contains("Maps"));
    }

    @Test
    public void removingAnAppKeepsTheBrowser() {
        ProxyAppModel maps = new ProxyAppModel();
        maps.setAppName("Maps");
        maps.setAppPkgName("com.test.maps");
        ArrayList<ProxyAppModel> stored = new ArrayList<>();
        stored.add(maps);
        AppStorage.getCache().setProxyApps(stored);

        Activity searchActivity = openInContainer(AppSearchFragment.class);
        View screen = searchActivity.getWindow().getDecorView();
        await("apps", () -> texts(screen).contains("－ 移除"));
        clickText(screen, "－ 移除");

        assertEquals(java.util.Collections.singletonList("Browser"), proxied());
    }
}
