// Stand-in for the author's small logging utility lib.log.core.LogUtil (not served by any registry):
// writes through android.util.Log.
package lib.log.core;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
