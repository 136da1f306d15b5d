/*
 * Request parameters for the logout call, extending BaseRequest with uid, mac and client_type; the
 * Integer fields start null and the int getters unbox them, so set each one before reading it.
 */
package com.calvozo.gogonetpas.api.model.logout;

import com.calvozo.gogonetpas.api.model.BaseRequest;

/**
 * 登出等待接口的请求参数bean
 */
public class LogoutRequest extends BaseRequest {

    private Integer uid;
    private String mac;
    private Integer client_type;

    public int getClient_type() {
        return client_type;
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

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
