/*
 * Runs HeartBeatService through create, start and destroy, then requires every java.util.Timer
 * thread it started to end within three seconds.
 */
package com.calvozo.gogonetpas.service;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatServiceTest {

    @Test
    public void destroyEndsTheTimerThread() throws Exception {
        // Threads that exist beforehand are recorded so that timer threads from earlier tests are
        // ignored. New timers are recognised by the "Timer-" name prefix that java.util.Timer
        // gives its threads.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        Robolectric.buildService(HeartBeatService.class).create().startCommand(0, 1).destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                thread.join(3000);
                assertFalse(thread.isAlive());
            }
        }
    }
}
