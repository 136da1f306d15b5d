package com.calvozo.gogonetpas.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper, for code that runs on a worker thread and has to touch views.
 */
public final class MainThreadHandler {
    private static Handler handler;

    private MainThreadHandler() {
    }

    public static synchronized Handler getHandler() {
        // Made again if the main looper was replaced (a new process under a test host).
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
