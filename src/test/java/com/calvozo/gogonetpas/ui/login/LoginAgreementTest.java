/*
 * Tests the consent gate LoginActivity shows while the agreement is not accepted; the cache is
 * cleared before each test so the stored consent starts unset. The first test opens both links in
 * the gate's message and accepts. It then unchecks the box to bring the gate back and leaves the
 * app through it. The second test pre-sets consent and checks that no dialog shows and that back
 * must be pressed twice to finish.
 */
package com.calvozo.gogonetpas.ui.login;

import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.awaitDialogWith;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.awaitStartedActivity;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.awaitToast;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.content;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.idle;
import static com.calvozo.gogonetpas.ui.login.LoginTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvozo.gogonetpas.config.DomainDetector;
import com.calvozo.gogonetpas.remote.AppStorage;
import com.calvozo.gogonetpas.ui.web_fragment.WebFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import me.goldze.mvvmhabit.base.ContainerActivity;

/**
 * Job 1: the agreement gate on LoginActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAgreementTest {

    @BeforeClass
    public static void startServer() throws IOException {
        LoginTestSupport.startServer();
    }

    @Before
    public void freshState() {
        AppStorage.getCache().clear();
    }

    @Test
    public void gateOpensItsLinksStoresConsentAndComesBackWhenUnchecked() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog gate = awaitDialogWith("隐私政策和用户注册协议");

        // the two links of the text open the server's pages in WebFragment
        TextView message = gate.findViewById(com.google.android.material.R.id.message);
        // Collects the clickable spans over the whole message text. The test expects exactly two,
        // privacy policy first and registration agreement second, and calls onClick directly
        // because spans are not views that tap can find.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(message);
        Intent privacy = awaitStartedActivity();
        assertEquals(ContainerActivity.class.getName(), privacy.getComponent().getClassName());
        // The target fragment travels as its canonical class name in the FRAGMENT extra, and the
        // page address travels as the "Url" string inside the BUNDLE extra.
        assertEquals(WebFragment.class.getCanonicalName(), privacy.getStringExtra(ContainerActivity.FRAGMENT));
        assertEquals(DomainDetector.currentDomain + "/article/view/76", privacy.getBundleExtra(ContainerActivity.BUNDLE).getString("Url"));
        links[1].onClick(message);
        assertEquals(DomainDetector.currentDomain + "/site/register-agreement",
                awaitStartedActivity().getBundleExtra(ContainerActivity.BUNDLE).getString("Url"));

        tap(gate, "已阅读并同意");
        assertTrue(AppStorage.getCache().isAgreeAgreement());
        // The login screen's check box follows the stored consent, so accepting in the gate leaves
        // it checked.
        CheckBox agree = (CheckBox) findCheckBox(activity);
        assertTrue(agree.isChecked());

        // unchecking withdraws the consent and shows the gate again; 暂不使用 leaves the app
        agree.performClick();
        // Runs the main looper so the click's effect on the cache and the reopened gate take place
        // before the asserts.
        idle();
        assertFalse(AppStorage.getCache().isAgreeAgreement());
        tap(awaitDialogWith("暂不使用"), "暂不使用");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreedUserSeesNoGateAndLeavesWithTwoBackPresses() {
        AppStorage.getCache().setAgreeAgreement(true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        assertFalse(anyShowing());

        // The first back press only shows a toast and leaves the activity open; a second press
        // soon after finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        awaitToast("再按一次退出程序!");
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns true if any dialog Robolectric recorded as shown is still showing. Dismissed dialogs
     * stay in that list, so isShowing is checked for each one.
     */
    private static boolean anyShowing() {
        for (Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Breadth-first walk from the decor view that returns the first CheckBox it meets, and fails
     * the test if the tree holds none.
     */
    private static android.view.View findCheckBox(LoginActivity activity) {
        java.util.ArrayDeque<android.view.View> queue = new java.util.ArrayDeque<>();
        queue.add(content(activity));
        while (!queue.isEmpty()) {
            android.view.View view = queue.poll();
            if (view instanceof CheckBox) {
                return view;
            }
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    queue.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no check box");
    }
}
