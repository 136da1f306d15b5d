package com.calvozo.gogonetpas.api.model;

/**
 * 请求参数bean的父类
 * timestamp stays null (and out of the JSON) until setTimestamp is called.
 */
public class BaseRequest {

    private Long timestamp;

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
