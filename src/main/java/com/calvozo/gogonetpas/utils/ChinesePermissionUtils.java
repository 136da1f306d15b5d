/*
 * Opens the phone maker's own auto-start or background-run settings screen for this device. The
 * lower-cased manufacturer name is matched against a table of maker, package and activity rows,
 * and the first matching row whose activity is installed is launched. The app's own details page
 * in the system settings is the fallback when no row matches or none resolves.
 */
package com.calvozo.gogonetpas.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Chinese phone makers keep their own auto-start / background-run settings pages, outside
 * Android's battery optimisation settings.
 */
public class ChinesePermissionUtils {

    // maker (Build.MANUFACTURER, lower case) → its settings pages, most likely first
    private static final String[][] PAGES = {
            {"xiaomi", "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"huawei", "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"huawei", "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"honor", "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"oppo", "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"oppo", "com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"},
            {"vivo", "com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"},
            {"vivo", "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"meizu", "com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity"},
            {"samsung", "com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"},
            {"oneplus", "com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"},
            {"letv", "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
    };

    /**
     * Opens this phone maker's background-run settings page; where there is none, the app's own
     * details page in the system settings.
     */
    public static void openPermissionSettings(Activity activity) {
        // A null manufacturer becomes an empty string, which matches no row, so such devices go
        // straight to the details page.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        // Rows are tried in table order, so for a maker with two rows, such as huawei, the second
        // page is tried only when the first does not resolve.
        for (String[] page : PAGES) {
            if (!maker.equals(page[0])) {
                continue;
            }
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(page[1], page[2]));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity gives null when no installed activity matches the explicit
            // component, so a page missing on this phone is skipped instead of making
            // startActivity throw ActivityNotFoundException.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return;
            }
        }
        // Reached when no row matched the maker or none resolved; the package: URI names this app,
        // so the details page opens for it.
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(details);
    }
}
