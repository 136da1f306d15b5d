package com.calvozo.gogonetpas.utils;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import me.goldze.mvvmhabit.base.BaseApplication;

/**
 * Battery optimisation state of this app.
 */
public class BatteryUtils {

    /**
     * True when the system exempts this app from battery optimisations (the "whitelist"), so a
     * running acceleration is not cut off in the background. Before Android 6 there is no such
     * optimisation, which counts as exempt.
     */
    public static boolean isIgnoringBatteryOptimizations() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        Context context = BaseApplication.getInstance();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
