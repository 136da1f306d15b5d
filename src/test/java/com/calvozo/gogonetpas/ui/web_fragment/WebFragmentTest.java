/*
 * Robolectric test of WebFragment, hosted in ContainerActivity with the Url and Title arguments
 * that other screens pass. It checks the title and the refresh text, and the first URL recorded by
 * the WebView shadow. It then drives the fragment's key listener with a back press and counts the
 * goBack calls. Finally it calls the WebViewClient's SSL error hook and checks that pressing the
 * positive button still cancels the load.
 */
package com.calvozo.gogonetpas.ui.web_fragment;

import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.content;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.idle;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.ui.login.LoginTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import me.goldze.mvvmhabit.base.ContainerActivity;

/**
 * WebFragment: the page title in the centre, refresh on the right, and one page back per back
 * press.
 */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    /**
     * The server is started once for the whole class.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        LoginTestSupport.startServer();
    }

    @Test
    public void showsThePageAndGoesBackOnePagePerPress() {
        Bundle args = new Bundle();
        args.putString("Url", DomainDetector.getApiSetting() + "/site/register-agreement");
        args.putString("Title", "用户注册协议");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra(ContainerActivity.FRAGMENT, WebFragment.class.getCanonicalName())
                .putExtra(ContainerActivity.BUNDLE, args);
        // setup() takes the activity through create, start and resume, so the fragment and its
        // WebView exist afterwards.
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        idle();
        assertTrue(texts(content(activity)).contains("用户注册协议"));
        // The message argument prints every text found, which shows what the screen held when the
        // assertion fails.
        assertTrue(texts(content(activity)).toString(), texts(content(activity)).contains(activity.getString(com.calvozo.gogonetpas.R.string.icon_refresh) + " 刷新"));

        WebView web = findWebView(content(activity));
        // The WebView shadow records loaded URLs instead of fetching them.
        assertEquals(DomainDetector.getApiSetting() + "/site/register-agreement", shadowOf(web).getLastLoadedUrl());
        web.loadUrl("http://127.0.0.1/page2");
        web.loadUrl("http://127.0.0.1/page3");
        // canGoBack is forced to true so the back handling can take the goBack branch.
        shadowOf(web).setCanGoBack(true);
        // The count is read before the key events, so only the goBack calls caused by this press
        // are compared.
        int before = shadowOf(web).getGoBackInvocations();
        // the WebView hands its key events to the fragment's key listener: down, then up
        WebFragment fragment = (WebFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(fragment.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(fragment.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // Both the down and the up event are consumed, yet only one goBack happens for the pair.
        assertEquals(before + 1, shadowOf(web).getGoBackInvocations());

        // a page whose certificate fails stays unloaded, even after 继续
        final String[] answer = {null};
        // The SSL error is passed as null; the handler records which of proceed or cancel the
        // fragment calls.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override public void proceed() { answer[0] = "proceed"; }
            @Override public void cancel() { answer[0] = "cancel"; }
        }, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("cancel", answer[0]);
    }

    /**
     * Returns the first WebView found in depth-first order, or null when the tree has none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
