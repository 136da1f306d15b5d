/*
 * Request model extending BaseRequest for a login keyed by a union_id string, plus mac, client and
 * version details, app_channel and five key_ strings. Each field has a setter and getter that
 * store and return the value unchanged.
 */
package com.calvozo.gogonetpas.api.model.wxlogin;

import com.calvozo.gogonetpas.api.model.BaseRequest;

public class WXLoginRequest extends BaseRequest {
    private String union_id;
    private String mac;
    /**
     * Boxed, so it can hold null. getClient_type unboxes it to int and throws NullPointerException
     * while it is null, including before either setter is called.
     */
    private Integer client_type;
    private String api_version;
    private String client_version;
    private String app_channel;
    private String key_entrance_info;
    private String key_group_info;
    private String key_proxy_rule;
    private String key_user_info;
    /**
     * key_rule_list is the one key_ field here that TokenLoginRequest lacks; it is set and read
     * like the others.
     */
    private String key_rule_list;

    public void setKey_rule_list(String key_rule_list) {
        this.key_rule_list = key_rule_list;
    }

    public String getKey_rule_list() {
        return key_rule_list;
    }

    /**
     * With both overloads present, Java picks this one for an int argument such as
     * setClient_type(2), because an exact primitive match beats boxing.
     */
    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    /**
     * Chosen for an Integer argument or a literal null, which int cannot take; passing null leaves
     * the field null.
     */
    public void setClient_type(Integer client_type) {
        this.client_type = client_type;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public String getUnion_id() {
        return union_id;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public void setApi_version(String api_version) {
        this.api_version = api_version;
    }

    public String getApi_version() {
        return api_version;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public String getClient_version() {
        return client_version;
    }

    public void setApp_channel(String app_channel) {
        this.app_channel = app_channel;
    }

    public String getApp_channel() {
        return app_channel;
    }

    public int getClient_type() {
        return client_type;
    }

    public void setKey_entrance_info(String key_entrance_info) {
        this.key_entrance_info = key_entrance_info;
    }

    public String getKey_entrance_info() {
        return key_entrance_info;
    }

    public void setKey_group_info(String key_group_info) {
        this.key_group_info = key_group_info;
    }

    public String getKey_group_info() {
        return key_group_info;
    }

    public void setKey_proxy_rule(String key_proxy_rule) {
        this.key_proxy_rule = key_proxy_rule;
    }

    public String getKey_proxy_rule() {
        return key_proxy_rule;
    }

    public void setKey_user_info(String key_user_info) {
        this.key_user_info = key_user_info;
    }

    public String getKey_user_info() {
        return key_user_info;
    }
}
