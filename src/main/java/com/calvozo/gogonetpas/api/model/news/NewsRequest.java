/*
 * Request body for the notice and Q&A list, carrying the client type and version alongside
 * BaseRequest's timestamp.
 */
package com.calvozo.gogonetpas.api.model.news;

import com.calvozo.gogonetpas.api.model.BaseRequest;

/**
 * 公告和问答列表 请求参数bean
 */
public class NewsRequest extends BaseRequest {

    private Integer client_type;
    private String client_version;

    /**
     * Unboxes the stored Integer, so it throws NullPointerException until setClient_type has run.
     */
    public int getClient_type() {
        return client_type;
    }

    public String getClient_version() {
        return client_version;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }
}
