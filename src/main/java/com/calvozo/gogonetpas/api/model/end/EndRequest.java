/*
 * Holds the uid, client type and MAC of an end request, keeping each setter's argument exactly as
 * given.
 */
package com.calvozo.gogonetpas.api.model.end;

import com.calvozo.gogonetpas.api.model.BaseRequest;

public class EndRequest extends BaseRequest {
    /**
     *     uid    用户ID
     *     client_type(Android/1ios/2Windows/3MAC)    客户端类型
     *     mac   手机的MAC
     */
    private Integer uid,client_type;
    private String mac;

    /**
     * Unboxes the Integer field, so calling this before setClient_type throws
     * NullPointerException; getUid behaves the same way.
     */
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
