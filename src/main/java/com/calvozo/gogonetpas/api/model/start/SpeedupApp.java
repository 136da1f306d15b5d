/*
 * An app's display name and package name, set only by the constructor; the snake_case field names
 * become the JSON keys.
 */
package com.calvozo.gogonetpas.api.model.start;

/**
 * 加速的应用: 名称和包名 (StartRequest.speedup_app 的一项)
 */
public class SpeedupApp {

    private String app_name;
    private String package_name;

    public SpeedupApp(String appName, String appPkgName) {
        this.app_name = appName;
        this.package_name = appPkgName;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getPackage_name() {
        return package_name;
    }
}
