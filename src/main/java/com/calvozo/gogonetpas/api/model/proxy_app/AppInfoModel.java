/*
 * Describes one user app for the proxy app list: package name, label, icon and whether it is
 * proxied.
 */
package com.calvozo.gogonetpas.api.model.proxy_app;

import android.graphics.drawable.Drawable;

/**
 * 代理应用 用户app bean
 */
public class AppInfoModel {

    private String pkgName;
    private String appName;
    /**
     * Holds the Android Drawable by reference; it is neither copied nor loaded here.
     */
    private Drawable icon;
    private boolean isProxy;

    public String getAppName() {
        return appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPkgName() {
        return pkgName;
    }

    public boolean isProxy() {
        return isProxy;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * The parameter is named proxy, so the field is assigned without this; isProxy defaults to
     * false until set.
     */
    public void setProxy(boolean proxy) {
        isProxy = proxy;
    }
}
