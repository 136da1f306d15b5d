/*
 * Request model extending BaseRequest with a uid, client type, mac and client version. Each is
 * stored and returned unchanged by its setter and getter.
 */
package com.calvozo.gogonetpas.api.model.unbind_wx;

import com.calvozo.gogonetpas.api.model.BaseRequest;

public class UnBindWXRequeset extends BaseRequest {

    /**
     * uid and client_type are primitive ints, so they read 0 until set, while mac and
     * client_version read null.
     */
    private int uid;
    private int client_type;
    private String mac;
    private String client_version;

    public int getClient_type() {
        return client_type;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public String getClient_version() {
        return client_version;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }
}
