/*
 * Single shared Executor whose tasks are posted to the main-thread Handler, so they run later on
 * the main thread in posting order, even when submitted from the main thread.
 */
package com.calvozo.gogonetpas.utils;

import java.util.concurrent.Executor;

/**
 * Executor that runs its tasks on the main thread, through MainThreadHandler.
 */
public final class MainThreadExecutor implements Executor {
    private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

    private MainThreadExecutor() {
    }

    public static MainThreadExecutor getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        MainThreadHandler.getHandler().post(runnable);
    }

    @Override
    public void execute(Runnable runnable) {
        post(runnable);
    }
}
