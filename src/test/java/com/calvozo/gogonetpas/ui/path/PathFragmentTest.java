/*
 * Robolectric tests of PathFragment run against the path groups served by the test API server.
 * Before each test, freshState restarts that server, clears the cache, marks the VPN as stopped,
 * logs in and stores one local TCP port as the only entrance port, so delay measurement reaches a
 * real socket. Each test opens the screen in a container, polls the visible texts with await, and
 * taps by text. It then checks the chosen path in AppStorage, in the speedup view model or on the
 * speedup tab, and the signal icon that signalRes reads from a path's row.
 */
package com.calvozo.gogonetpas.ui.path;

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
import android.view.View;
import android.widget.ImageView;

import com.calvozo.gogonetpas.R;
import com.calvozo.gogonetpas.api.model.login.logindata.Ports;
import com.calvozo.gogonetpas.app.DelayCache;
import com.calvozo.gogonetpas.core.vpn.LocalVpnService;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.main.MainActivity;
import com.calvozo.gogonetpas.ui.main.MainUiTestSupport;
import com.calvozo.gogonetpas.ui.main.speedup_frg.SpeedupFragmentViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;

import standin.server.ApiServer;

/**
 * The path screen against the paths of the stand-in API server (two groups of two paths).
 */
@RunWith(RobolectricTestRunner.class)
public class PathFragmentTest {

    /**
     * Set only by chosenPathShowsOnTheSpeedupScreen; the other tests leave it null.
     */
    private SpeedupFragmentViewModel speedup;
    /**
     * Closed after every test by close(); the unanswered-entrance test closes it early, and
     * closing a ServerSocket a second time has no effect.
     */
    private ServerSocket entrance;

    @Before
    public void freshState() throws IOException {
        ApiServer.stop();
        MainUiTestSupport.startServer();
        // The cache is cleared before logging in, so earlier tests leave no path, token or ports
        // behind.
        AppStorage.getCache().clear();
        LocalVpnService.running = false;
        login(USER_A, PASSWORD_A);
        // the entrances (127.0.0.1) answer on this TCP port
        entrance = new ServerSocket(0);
        Ports ports = new Ports();
        // Port 0 lets the system pick a free port, and getLocalPort gives the one actually bound.
        // The singleton is copied into an ArrayList because setTcp_ports takes an ArrayList.
        ports.setTcp_ports(new ArrayList<>(Collections.singletonList(entrance.getLocalPort())));
        ports.setUdp_ports(new ArrayList<Integer>());
        // The ports are stored after login, so they are in the cache when the screen starts
        // measuring.
        AppStorage.getCache().setPorts(ports);
    }

    @After
    public void close() throws IOException {
        // Screens are closed before the socket, so no measurement still running on an open screen
        // is cut off by the close.
        MainUiTestSupport.closeScreens();
        entrance.close();
    }

    /**
     * Returns the resource id of the first visible ImageView in the row that holds a drawable, in
     * depth-first order. It returns 0 while none has one, which is why the tests poll it with
     * await instead of reading it once.
     */
    private static int signalRes(View row) {
        for (ImageView image : images(row)) {
            if (image.getVisibility() == View.VISIBLE && image.getDrawable() != null) {
                return shadowOf(image.getDrawable()).getCreatedFromResId();
            }
        }
        return 0;
    }

    /**
     * Collects the view itself if it is an ImageView, otherwise walks the children in order, so
     * parents come before their descendants.
     */
    private static ArrayList<ImageView> images(View view) {
        ArrayList<ImageView> out = new ArrayList<>();
        if (view instanceof ImageView) {
            out.add((ImageView) view);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(images(group.getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Takes the parent of the first view whose text contains the given string as the path's row.
     * It throws IndexOutOfBoundsException when no view shows that text.
     */
    private static View rowOf(View root, String text) {
        ArrayList<View> hits = new ArrayList<>();
        root.findViewsWithText(hits, text, View.FIND_VIEWS_WITH_TEXT);
        return (View) hits.get(0).getParent();
    }

    @Test
    public void chosenPathShowsOnTheSpeedupScreen() {
        MainActivity main = MainUiTestSupport.openMain();
        speedup = MainUiTestSupport.speedupViewModel(main);
        Activity activity = openInContainer(PathFragment.class);
        View screen = activity.getWindow().getDecorView();

        await("two groups", () -> texts(screen).contains("游戏线路") && texts(screen).contains("影音线路"));
        // the auto game path is chosen, so both groups are folded
        assertTrue(texts(screen).contains("游戏自动线路"));
        assertFalse(texts(screen).contains("影音二线"));

        // Tapping a group header unfolds it and shows its paths.
        clickText(screen, "影音线路");
        await("unfolded", () -> texts(screen).contains("影音一线") && texts(screen).contains("影音二线"));
        // load 92 on the second video path
        assertTrue(texts(screen).contains(activity.getString(R.string.path_high_load)));
        // The icon appears only once the entrance has been measured, so the row has no drawable
        // and signalRes gives 0 until then.
        await("measured", () -> signalRes(rowOf(screen, "影音二线")) != 0);
        assertEquals(R.drawable.signal_level_4, signalRes(rowOf(screen, "影音二线")));

        clickText(screen, "影音二线");
        // 202 is the path id the server gives the second video path.
        assertEquals(202, AppStorage.getCache().getSelectPath().getPath_id());
        assertEquals("影音二线", speedup.pathName.get());
        assertTrue(activity.isFinishing());
        // Lets queued UI work run, so the speedup tab's view shows the new name before its texts
        // are read.
        idle();
        assertTrue(texts(MainUiTestSupport.speedupTab(main).getView()).contains("影音二线"));
    }

    @Test
    public void unansweredEntranceShowsTheWeakestSignalAfterRefresh() throws IOException {
        // With the socket closed, the entrance at the stored port does not answer.
        entrance.close();
        Activity activity = openInContainer(PathFragment.class);
        View screen = activity.getWindow().getDecorView();
        await("groups", () -> texts(screen).contains("游戏线路"));
        clickText(screen, "游戏线路");

        // A one-element array lets the lambda set a flag, since a captured local must be
        // effectively final.
        final boolean[] ready = {false};
        // The callback is registered before the refresh tap, so ready turns true when the
        // refreshed detection finishes.
        DelayCache.getInstance().startDetection(() -> ready[0] = true);
        clickText(screen, activity.getString(R.string.icon_refresh) + " 刷新");
        await("refreshed", () -> ready[0] && signalRes(rowOf(screen, "游戏一线")) == R.drawable.signal_level_1);
    }

    @Test
    public void autoVideoPathIsChosenAndFoldingHidesTheGroup() {
        Activity activity = openInContainer(PathFragment.class);
        View screen = activity.getWindow().getDecorView();
        await("groups", () -> texts(screen).contains("游戏线路"));

        // The same header is tapped twice: the first tap unfolds the group and the second folds it
        // again.
        clickText(screen, "游戏线路");
        await("unfolded", () -> texts(screen).contains("游戏一线"));
        clickText(screen, "游戏线路");
        await("folded", () -> !texts(screen).contains("游戏一线"));

        clickText(screen, "影音自动线路");
        // The auto path is stored with id 0 and marked as not a game path.
        assertEquals(0, AppStorage.getCache().getSelectPath().getPath_id());
        assertFalse(AppStorage.getCache().getSelectPath().isGame());
        assertTrue(activity.isFinishing());
    }
}
