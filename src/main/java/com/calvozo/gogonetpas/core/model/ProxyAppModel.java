/*
 * Describes one app by package name and display name, with a flag for whether it is proxied. The
 * class is Serializable so it can be written as a byte stream, and the flag is false until set.
 */
package com.calvozo.gogonetpas.core.model;

import java.io.Serializable;

public class ProxyAppModel implements Serializable {

    private String appPkgName;
    private String appName;
    private boolean isProxyApp;

    public String getAppName() {
        return appName;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public boolean isProxyApp() {
        return isProxyApp;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public void setProxyApp(boolean proxyApp) {
        isProxyApp = proxyApp;
    }
}
