package com.calvozo.gogonetpas.app;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.calvozo.gogonetpas.api.model.proxy_app.AppInfoModel;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.base.BaseApplication;

/**
 * Scans the installed apps through PackageManager on a worker thread. isScanning is true while a
 * scan runs, and getAppList() is null until the first scan has finished. browserPackage is the
 * package of the default web browser, which stays in the proxied list in app mode ("" when there
 * is none).
 */
public class InstalledAppManager {

    public static volatile boolean isScanning = false;

    public static volatile String browserPackage = "";

    private static volatile InstalledAppManager instance;

    private volatile List<AppInfoModel> appList;

    public static InstalledAppManager getInstance() {
        if (instance == null) {
            synchronized (InstalledAppManager.class) {
                if (instance == null) {
                    instance = new InstalledAppManager();
                }
            }
        }
        return instance;
    }

    public List<AppInfoModel> getAppList() {
        return appList;
    }

    /**
     * Starts a scan in the background unless one is already running. isScanning is set before
     * this returns, so callers that check it right after see the scan.
     */
    public void startLoading() {
        synchronized (InstalledAppManager.class) {
            if (isScanning) {
                return;
            }
            isScanning = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    scan();
                } finally {
                    isScanning = false;
                }
            }
        }).start();
    }

    /**
     * Lists the apps a user can open (a launcher entry), and user-installed apps, except this app
     * itself.
     */
    private void scan() {
        PackageManager pm = BaseApplication.getInstance().getPackageManager();
        String self = BaseApplication.getInstance().getPackageName();
        List<AppInfoModel> list = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (info.packageName.equals(self)) {
                continue;
            }
            boolean userApp = (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
            if (!userApp && pm.getLaunchIntentForPackage(info.packageName) == null) {
                continue;
            }
            AppInfoModel model = new AppInfoModel();
            model.setPkgName(info.packageName);
            CharSequence label = pm.getApplicationLabel(info);
            model.setAppName(label != null ? label.toString() : info.packageName);
            model.setIcon(pm.getApplicationIcon(info));
            list.add(model);
        }
        ResolveInfo browser = pm.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")),
                PackageManager.MATCH_DEFAULT_ONLY);
        if (browser != null && browser.activityInfo != null && !"android".equals(browser.activityInfo.packageName)) {
            browserPackage = browser.activityInfo.packageName;
        }
        appList = list;
    }
}
