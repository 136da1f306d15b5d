package com.calvozo.gogonetpas.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import me.goldze.mvvmhabit.base.BaseApplication;

/**
 * Small lookups: path-group icons, the app's version, the network state and IP rule hosts.
 */
public class IconUtils {

    /**
     * The drawable named by a path group's icon; 0 when there is none, which getDrawable answers
     * with Resources.NotFoundException.
     */
    public static int getIconResId(String groupIcon) {
        Context context = BaseApplication.getInstance();
        if (groupIcon == null) {
            return 0;
        }
        return context.getResources().getIdentifier(groupIcon, "drawable", context.getPackageName());
    }

    /**
     * 客户端版本号 (versionName)
     */
    public static String getAppInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A rule host as the range text IpRules.addRange takes: an address, "a-b" range or
     * wildcard pattern as it is, a CIDR block as its first-last range; null for a domain.
     */
    public static String parseIpRange(String host) {
        String text = host.trim();
        if (text.matches("[0-9.*]+([-,|][0-9.]+)?")) {
            return text;
        }
        if (text.matches("\\d{1,3}(\\.\\d{1,3}){3}/\\d{1,2}")) {
            String[] parts = text.split("/");
            int bits = Integer.parseInt(parts[1]);
            if (bits > 32) {
                return null;
            }
            String[] octets = parts[0].split("\\.");
            long ip = 0;
            for (String octet : octets) {
                ip = (ip << 8) | (Integer.parseInt(octet) & 0xff);
            }
            long mask = bits == 0 ? 0 : (0xffffffffL << (32 - bits)) & 0xffffffffL;
            long first = ip & mask;
            long last = first | (~mask & 0xffffffffL);
            return toIp(first) + "-" + toIp(last);
        }
        return null;
    }

    private static String toIp(long ip) {
        return ((ip >> 24) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 8) & 0xff) + "." + (ip & 0xff);
    }
}
