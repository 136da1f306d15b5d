/*
 * Carries the fields of a token login request on top of whatever BaseRequest holds: a token,
 * client and version details, a mac string and four key_ strings. Each field has a plain getter
 * and setter that does no checking.
 */
package com.calvozo.gogonetpas.api.model.token_login;

import com.calvozo.gogonetpas.api.model.BaseRequest;

public class TokenLoginRequest extends BaseRequest {

    private String token;
    private String api_version;
    /**
     * client_type is a primitive int, so it reads 0 when never set, while every String field reads
     * null.
     */
    private int client_type;
    private String client_version;
    private String app_channel;
    private String mac;

    /**
     * Each key_ field is set on its own; none is derived from another or from the token.
     */
    private String key_entrance_info;
    private String key_group_info;
    private String key_proxy_rule;
    private String key_user_info;


    public String getToken() {
        return token;
    }

    /**
     * Stores the token exactly as passed, including null or an empty string.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getApi_version() {
        return api_version;
    }

    public void setApi_version(String api_version) {
        this.api_version = api_version;
    }

    public int getClient_type() {
        return client_type;
    }

    /**
     * Any int is accepted, including negatives; no range is enforced here.
     */
    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public String getClient_version() {
        return client_version;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public String getApp_channel() {
        return app_channel;
    }

    public void setApp_channel(String app_channel) {
        this.app_channel = app_channel;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getKey_entrance_info() {
        return key_entrance_info;
    }

    public void setKey_entrance_info(String key_entrance_info) {
        this.key_entrance_info = key_entrance_info;
    }

    public String getKey_group_info() {
        return key_group_info;
    }

    public void setKey_group_info(String key_group_info) {
        this.key_group_info = key_group_info;
    }

    public String getKey_proxy_rule() {
        return key_proxy_rule;
    }

    public void setKey_proxy_rule(String key_proxy_rule) {
        this.key_proxy_rule = key_proxy_rule;
    }

    public String getKey_user_info() {
        return key_user_info;
    }

    public void setKey_user_info(String key_user_info) {
        this.key_user_info = key_user_info;
    }
}
