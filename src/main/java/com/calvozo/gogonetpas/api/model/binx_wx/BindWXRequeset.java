/*
 * Request that extends BaseRequest with the values for binding by union_id: the user's uid, the
 * union_id string, and client_type, client_version and mac for the client. The int fields read 0
 * and the strings null until their setters run, and no setter checks its argument.
 */
package com.calvozo.gogonetpas.api.model.binx_wx;

import com.calvozo.gogonetpas.api.model.BaseRequest;

public class BindWXRequeset extends BaseRequest {
    private int client_type;
    private String client_version;
    private String mac;
    /**
     * Primitive int, so an unset uid reads as 0, not null.
     */
    private int uid;
    private String union_id;

    public int getClient_type() {
        return client_type;
    }

    public String getClient_version() {
        return client_version;
    }

    public String getMac() {
        return mac;
    }

    public int getUid() {
        return uid;
    }

    public String getUnion_id() {
        return union_id;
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

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }
}
