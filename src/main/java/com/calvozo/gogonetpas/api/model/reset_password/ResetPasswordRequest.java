/*
 * Request body for a password change: the user id, the client type and version, the device MAC and
 * the password, sent with BaseRequest's timestamp.
 */
package com.calvozo.gogonetpas.api.model.reset_password;

import com.calvozo.gogonetpas.api.model.BaseRequest;

/**
 * 修改密码 请求参数bean
 */
public class ResetPasswordRequest extends BaseRequest {

    private Integer uid;
    private Integer client_type;
    private String client_version;
    private String mac;
    private String password;

    /**
     * uid and client_type are boxed, so unset ones are null and Gson's default settings leave them
     * out of the JSON; these int getters unbox them and throw NullPointerException while unset.
     */
    public int getUid() {
        return uid;
    }

    public int getClient_type() {
        return client_type;
    }

    public String getClient_version() {
        return client_version;
    }

    public String getMac() {
        return mac;
    }

    public String getPassword() {
        return password;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
