// Stand-in for the author's small logging utility com.common.log.LogUtil (not served by any
// registry): writes through android.util.Log.
package com.common.log;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
