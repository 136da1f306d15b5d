/*
 * Carries the fields of a login call on top of BaseRequest: username and password, a MAC string,
 * API and client versions, an app channel, an area code and client type. It also carries four key_
 * strings named after the sections held in LoginData's CacheKeys. All values are plain mutable
 * state behind getters and setters with no validation.
 */
package com.calvozo.gogonetpas.api.model.login;

import com.calvozo.gogonetpas.api.model.BaseRequest;

public class LoginRequest extends BaseRequest {
    private String api_version;
    private String app_channel;
    /**
     * area_code and client_type are boxed Integers, but their getters return int, so reading
     * either before its setter has run throws NullPointerException from unboxing.
     */
    private Integer area_code;
    private Integer client_type;
    private String client_version;
    private String key_entrance_info;
    private String key_group_info;
    private String key_proxy_rule;
    private String key_user_info;
    private String mac;
    private String password;
    private String username;

    public String getApi_version() {
        return api_version;
    }

    public String getApp_channel() {
        return app_channel;
    }

    /**
     * For example, a new LoginRequest with only username and password set throws here, because
     * area_code is still null.
     */
    public int getArea_code() {
        return area_code;
    }

    public int getClient_type() {
        return client_type;
    }

    public String getClient_version() {
        return client_version;
    }

    public String getKey_entrance_info() {
        return key_entrance_info;
    }

    public String getKey_group_info() {
        return key_group_info;
    }

    public String getKey_proxy_rule() {
        return key_proxy_rule;
    }

    public String getKey_user_info() {
        return key_user_info;
    }

    public String getMac() {
        return mac;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setApi_version(String api_version) {
        this.api_version = api_version;
    }

    public void setApp_channel(String app_channel) {
        this.app_channel = app_channel;
    }

    /**
     * Takes an int that is autoboxed into the Integer field; no setter accepts null, so once set
     * the value can be replaced but not cleared.
     */
    public void setArea_code(int area_code) {
        this.area_code = area_code;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    /**
     * The four key_ setters take any string, including null, and nothing here ties them to
     * CacheKeys values.
     */
    public void setKey_entrance_info(String key_entrance_info) {
        this.key_entrance_info = key_entrance_info;
    }

    public void setKey_group_info(String key_group_info) {
        this.key_group_info = key_group_info;
    }

    public void setKey_proxy_rule(String key_proxy_rule) {
        this.key_proxy_rule = key_proxy_rule;
    }

    public void setKey_user_info(String key_user_info) {
        this.key_user_info = key_user_info;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
