/*
 * Carries the fields of an account-deletion request as a plain bean; each setter stores its
 * argument unchanged and each getter returns it, with no checks or defaults beyond those of the
 * language itself.
 */
package com.calvozo.gogonetpas.api.model.delete_account;

import com.calvozo.gogonetpas.api.model.BaseRequest;

public class DeleteAccountRequest extends BaseRequest {
    /**
     *     uid       用户ID
     *     client_version  客户端版本
     *     client_type   客户端类型
     *     mac    客户端特征字符串
     *     sms_id
     */
    private Integer uid,client_type;
    /**
     * Primitive, so it reads 0 until setSms_id is called, unlike uid and client_type, whose
     * Integer getters return null when unset.
     */
    private int sms_id;
    private String client_version,mac;

    public Integer getClient_type() {
        return client_type;
    }

    public String getClient_version() {
        return client_version;
    }

    public String getMac() {
        return mac;
    }

    public int getSms_id() {
        return sms_id;
    }

    public Integer getUid() {
        return uid;
    }

    public void setClient_type(Integer client_type) {
        this.client_type = client_type;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSms_id(int sms_id) {
        this.sms_id = sms_id;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }
}
