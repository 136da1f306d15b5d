/*
 * Groups four strings, one per login section: entrance info, group info, proxy rule and user info.
 * These match the key_ fields that LoginRequest carries, and each stays null until its setter
 * runs.
 */
package com.calvozo.gogonetpas.api.model.login.logindata;

public class CacheKeys {

    private String entrance_info;
    private String group_info;
    private String proxy_rule;
    private String user_info;

    public String getEntrance_info() {
        return entrance_info;
    }

    public String getGroup_info() {
        return group_info;
    }

    public String getProxy_rule() {
        return proxy_rule;
    }

    public String getUser_info() {
        return user_info;
    }

    public void setEntrance_info(String entrance_info) {
        this.entrance_info = entrance_info;
    }

    public void setGroup_info(String group_info) {
        this.group_info = group_info;
    }

    public void setProxy_rule(String proxy_rule) {
        this.proxy_rule = proxy_rule;
    }

    public void setUser_info(String user_info) {
        this.user_info = user_info;
    }
}
