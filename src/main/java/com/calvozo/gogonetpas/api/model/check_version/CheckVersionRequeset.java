/*
 * Request that extends BaseRequest with the values a version check sends: app_channel,
 * client_type, client_version and mac. Each setter stores its argument unchanged, and client_type
 * reads 0 while the strings read null until set.
 */
package com.calvozo.gogonetpas.api.model.check_version;

import com.calvozo.gogonetpas.api.model.BaseRequest;

public class CheckVersionRequeset extends BaseRequest {
    private String app_channel;
    /**
     * Primitive int, so unlike the string fields it cannot be null and defaults to 0.
     */
    private int client_type;
    private String client_version;
    private String mac;

    public String getApp_channel() {
        return app_channel;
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

    public void setApp_channel(String app_channel) {
        this.app_channel = app_channel;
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
}
