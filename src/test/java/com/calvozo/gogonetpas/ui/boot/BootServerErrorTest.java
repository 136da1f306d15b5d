/*
 * Serves a single /api/preprocess endpoint from a JDK HttpServer that always answers with error
 * code 5003. The test checks that BootActivity then shows the remote-server-error dialog, whose
 * close button finishes the activity. The server starts once for the class, and its port reaches
 * the app through the DomainDetector.API_SETTING property, which is cleared afterwards.
 */
package com.calvozo.gogonetpas.ui.boot;

import static com.calvozo.gogonetpas.ui.boot.BootTestSupport.awaitDialogWith;
import static com.calvozo.gogonetpas.ui.boot.BootTestSupport.click;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.calvozo.gogonetpas.config.DomainDetector;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A preprocess answered with an error code ends in the dialog whose button closes the app. The
 * stand-in server has no such state, so a one-answer server plays it here.
 */
@RunWith(RobolectricTestRunner.class)
public class BootServerErrorTest {

    private static HttpServer server;

    @BeforeClass
    public static void startFailingServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/preprocess", exchange -> {
            byte[] body = "{\"code\":5003,\"msg\":\"服务维护中\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The HTTP status is 200, so the failure is carried only by the nonzero code in the
            // JSON body. The fixed length matches the bytes written.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The property is set after start because only then is the chosen port known.
        System.setProperty(DomainDetector.API_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopFailingServer() {
        System.clearProperty(DomainDetector.API_SETTING);
        server.stop(0);
    }

    @Test
    public void errorCodeEndsInTheExitDialog() {
        // get() keeps the activity so its finishing state can be checked after the click.
        BootActivity activity = Robolectric.buildActivity(BootActivity.class).setup().get();

        Dialog dialog = awaitDialogWith("远程服务器错误");
        click(dialog, "关闭应用");
        assertTrue(activity.isFinishing());
    }
}
