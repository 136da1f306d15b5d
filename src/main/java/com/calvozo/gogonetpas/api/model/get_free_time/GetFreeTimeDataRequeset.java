/*
 * Carries uid, user key, client version, client type and MAC for a free-time request, storing each
 * setter argument unchanged.
 */
package com.calvozo.gogonetpas.api.model.get_free_time;

import com.calvozo.gogonetpas.api.model.BaseRequest;

public class GetFreeTimeDataRequeset extends BaseRequest {
    /**
     *   uid       用户ID
     *     key_user_info  用户key
     *     client_version  客户端版本
     *     client_type   客户端类型    0安卓  1苹果 2WINDOWS 3MACOS
     *     mac   客户端特征字符串
     */
    private int uid,client_type;
    private String key_user_info,client_version,mac;

    /**
     * uid and client_type are primitive ints here, so unlike the Integer-based requests they never
     * throw on read. An unset client_type reads 0, which the field comment above maps to Android.
     */
    public int getClient_type() {
        return client_type;
    }

    public String getClient_version() {
        return client_version;
    }

    public String getKey_user_info() {
        return key_user_info;
    }

    public String getMac() {
        return mac;
    }

    public int getUid() {
        return uid;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public void setKey_user_info(String key_user_info) {
        this.key_user_info = key_user_info;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
