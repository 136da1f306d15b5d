/*
 * Request model extending BaseRequest that carries a uid, client type, QR token string, client
 * version and mac. Each has a plain setter and getter that does no checking.
 */
package com.calvozo.gogonetpas.api.model.upload_qr_token;

import com.calvozo.gogonetpas.api.model.BaseRequest;

public class UploadQrTokenRequest extends BaseRequest {
    /**
     * The two int fields read 0 until set; the three String fields read null.
     */
    private int uid;
    private int client_type;
    private String qr_token;
    private String client_version;
    private String mac;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getQr_token() {
        return qr_token;
    }

    /**
     * Stored as passed, with no trimming or format check.
     */
    public void setQr_token(String qr_token) {
        this.qr_token = qr_token;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public int getClient_type() {
        return client_type;
    }

    public String getClient_version() {
        return client_version;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }
}
