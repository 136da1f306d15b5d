/*
 * Request parameters for the order list call, extending BaseRequest with uid, mac and client_type.
 */
package com.calvozo.gogonetpas.api.model.order;

import com.calvozo.gogonetpas.api.model.BaseRequest;

/**
 * 订单列表 请求参数bean
 */
public class OrderRequest extends BaseRequest {

    private Integer uid;
    private String mac;
    private Integer client_type;


    /**
     * These getters return Integer rather than int, so an unset field comes back as null instead
     * of throwing on unboxing.
     */
    public Integer getClient_type() {
        return client_type;
    }

    public String getMac() {
        return mac;
    }

    public Integer getUid() {
        return uid;
    }

    public void setClient_type(Integer client_type) {
        this.client_type = client_type;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }
}
