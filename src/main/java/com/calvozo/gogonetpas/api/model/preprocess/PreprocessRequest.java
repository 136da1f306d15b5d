/*
 * Request parameters for the preprocess call, extending BaseRequest with app_channel, mac,
 * client_version and client_type.
 */
package com.calvozo.gogonetpas.api.model.preprocess;

import com.calvozo.gogonetpas.api.model.BaseRequest;

/**
 * 预处理等待接口的请求参数bean
 */
public class PreprocessRequest extends BaseRequest {

    private String app_channel;
    private String mac;
    private String client_version;
    /**
     * client_type is an Integer set through an int setter and read through an int getter, so
     * getClient_type throws NullPointerException until setClient_type has run; the String fields
     * simply read null.
     */
    private Integer client_type;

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
