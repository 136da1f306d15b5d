/*
 * Request body for refreshing the user's info: the user id plus the client type and version,
 * alongside BaseRequest's timestamp.
 */
package com.calvozo.gogonetpas.api.model.update_userinfo;

import com.calvozo.gogonetpas.api.model.BaseRequest;

/**
 * 刷新用户信息 请求参数bean
 */
public class UserinfoRequest extends BaseRequest {

    private Integer uid;
    private Integer client_type;
    private String client_version;

    /**
     * Both int getters unbox stored Integers, so each throws NullPointerException until its setter
     * has run.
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

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }
}
