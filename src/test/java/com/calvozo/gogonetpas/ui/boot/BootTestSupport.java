/*
 * Helpers for the boot tests that wait for the app's asynchronous server work and then read or
 * click what a dialog shows. Each wait alternates draining the Robolectric main looper, where
 * results from worker threads arrive as posted tasks, with short sleeps. A wait fails after 15
 * seconds. texts and click walk the dialog's view tree through the same collect method.
 */
package com.calvozo.gogonetpas.ui.boot;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Waiting on the main looper while the app talks to the server on its worker threads, and
 * reading what the screen shows.
 */
final class BootTestSupport {

    private static final long TIMEOUT_MS = 15000;

    private BootTestSupport() {
    }

    /** Runs the main looper until an activity is started; returns its intent. */
    static Intent awaitStartedActivity() {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // reported only once.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            pause(end, "no activity started");
        }
    }

    /** Runs the main looper until a shown dialog holds the text; returns that dialog. */
    static Dialog awaitDialogWith(String text) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only the most recently shown dialog is checked, so an earlier dialog still on screen
            // is not found.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && texts(dialog).contains(text)) {
                return dialog;
            }
            pause(end, "no dialog with \"" + text + "\"");
        }
    }

    /**
     * Returns the text of each visible TextView in depth-first order. Buttons are TextViews, so
     * their labels are included.
     */
    static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out, null);
        return out;
    }

    static void click(Dialog dialog, String text) {
        List<View> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), new ArrayList<String>(), found);
        for (View view : found) {
            // The view's current text must match exactly, and the first match in tree order is
            // clicked.
            if (text.contentEquals(((TextView) view).getText())) {
                view.performClick();
                // Runs the work the click posted to the main looper before returning.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no \"" + text + "\" in " + texts(dialog));
    }

    private static void collect(View view, List<String> texts, List<View> views) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
            if (views != null) {
                views.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, views);
            }
        }
    }

    /**
     * Fails once the deadline has passed; otherwise sleeps 20 ms so worker threads can make
     * progress before the next idle.
     */
    private static void pause(long end, String what) {
        if (System.currentTimeMillis() > end) {
            fail(what);
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
