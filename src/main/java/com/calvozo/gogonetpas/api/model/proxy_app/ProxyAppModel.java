/*
 * Serializable bean pairing an app's display name and package name with a flag for whether that
 * app is proxied. The flag's bean property is proxyApp, read through isProxyApp() and written
 * through setProxyApp.
 */
package com.calvozo.gogonetpas.api.model.proxy_app;

import java.io.Serializable;

public class ProxyAppModel implements Serializable {

    private String appName;

    private String appPkgName;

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
