/*
 * Drives BootActivity under Robolectric against ApiServer on localhost and checks where boot
 * leads. It covers login without a valid token, main with one, an update dialog, and a refresh
 * dialog while the server is down. The server's address reaches the app through the system
 * property named by DomainDetector.API_SETTING, set once for the class. Each test restarts the
 * server on the same port and clears AppStorage's cache. BootTestSupport then polls the main
 * looper until the expected activity or dialog appears.
 */
package com.calvozo.gogonetpas.ui.boot;

import static com.calvozo.gogonetpas.ui.boot.BootTestSupport.awaitDialogWith;
import static com.calvozo.gogonetpas.ui.boot.BootTestSupport.awaitStartedActivity;
import static com.calvozo.gogonetpas.ui.boot.BootTestSupport.click;
import static com.calvozo.gogonetpas.ui.boot.BootTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.login.LoginData;
import com.calvozo.gogonetpas.api.model.login.LoginRequest;
import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.login.LoginActivity;
import com.calvozo.gogonetpas.ui.main.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import standin.server.ApiServer;

/**
 * BootActivity against the stand-in API server, whose address reaches the app through the
 * gogonetpas.api setting.
 */
@RunWith(RobolectricTestRunner.class)
public class BootActivityTest {

    /**
     * The system picks this port on the first start, and it is reused afterwards so the address in
     * the property stays valid for every test.
     */
    private static int port;

    @BeforeClass
    public static void startServer() throws IOException {
        port = ApiServer.start(0);
        System.setProperty(DomainDetector.API_SETTING, "http://127.0.0.1:" + port);
    }

    @AfterClass
    public static void clearSetting() {
        System.clearProperty(DomainDetector.API_SETTING);
    }

    @Before
    public void freshState() throws IOException {
        // Restarting here brings the server back after the test that stops it. Clearing the cache
        // removes any token or domain list left by a previous test.
        ApiServer.start(port);
        AppStorage.getCache().clear();
    }

    @After
    public void resetServerSettings() {
        // Only the update test sets this flag, so it must not carry over into later tests.
        System.clearProperty("standin.need_update");
    }

    @Test
    public void withoutTokenBootOpensLogin() {
        Robolectric.buildActivity(BootActivity.class).setup();

        assertEquals(LoginActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());
        // the local domain list now starts with the address setting
        assertEquals("http://127.0.0.1:" + port, AppStorage.getCache().getLocalDomainList().get(0));
    }

    @Test
    public void savedTokenLogsInAndOpensMain() {
        // A real token is obtained from the server through the same store the app uses, then saved
        // for boot to find.
        LoginRequest request = new LoginRequest();
        request.setUsername("13800000000");
        request.setPassword("123456");
        request.setArea_code(86);
        request.setApi_version("v5");
        BaseResponse<LoginData> login = AppStorage.getStore().login(request).blockingFirst();
        assertEquals(0, login.getCode());
        AppStorage.getCache().setLoginToken(login.getData().getToken());

        Robolectric.buildActivity(BootActivity.class).setup();

        assertEquals(MainActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());
        assertNotNull(AppStorage.getCache().getUserInfo());
    }

    @Test
    public void rejectedTokenIsDroppedAndLoginOpens() {
        // The server does not know this token, and boot must remove it from the cache.
        AppStorage.getCache().setLoginToken("no-such-token");

        Robolectric.buildActivity(BootActivity.class).setup();

        assertEquals(LoginActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());
        assertNull(AppStorage.getCache().getLoginToken());
    }

    @Test
    public void neededUpdateShowsTheVersionAndItsDownload() {
        // With this set, the test expects boot to offer an update to version 1.0.0.
        System.setProperty("standin.need_update", "true");

        Robolectric.buildActivity(BootActivity.class).setup();

        Dialog dialog = awaitDialogWith("立即更新");
        assertTrue(texts(dialog).toString(), texts(dialog).contains("发现新版本 1.0.0"));
        click(dialog, "立即更新");
        Intent download = awaitStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download link is built on the same server address the app was given.
        assertEquals("http://127.0.0.1:" + port + "/download/gogonetpas-1.0.0.apk", download.getDataString());
    }

    @Test
    public void serverDownOffersRefreshThatWorksOnceItIsBack() throws IOException {
        // The server is stopped before boot so that boot's first requests fail.
        ApiServer.stop();

        Robolectric.buildActivity(BootActivity.class).setup();

        Dialog dialog = awaitDialogWith("无法连接到服务器");
        // The server is restarted on the same port so the configured address works again when
        // refresh retries. With no token saved, boot then reaches login.
        ApiServer.start(port);
        click(dialog, "刷新");
        assertEquals(LoginActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());
    }
}
