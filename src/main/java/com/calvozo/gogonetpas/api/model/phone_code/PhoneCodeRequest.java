/*
 * Request parameters for asking for a phone code, extending BaseRequest with code_type, area_code,
 * phone, mac and client_type.
 */
package com.calvozo.gogonetpas.api.model.phone_code;

import com.calvozo.gogonetpas.api.model.BaseRequest;

public class PhoneCodeRequest extends BaseRequest {
    /**
     * setCode_type takes an Integer, so int constants such as those in CodeType pass in through
     * autoboxing.
     */
    private Integer code_type;
    private Integer area_code;
    private String phone;
    private String mac;
    private Integer client_type;

    /**
     * Unboxes area_code, so calling it before setArea_code throws NullPointerException;
     * getClient_type behaves the same way.
     */
    public int getArea_code() {
        return area_code;
    }

    public int getClient_type() {
        return client_type;
    }

    public Integer getCode_type() {
        return code_type;
    }

    public String getMac() {
        return mac;
    }

    public String getPhone() {
        return phone;
    }

    public void setArea_code(Integer area_code) {
        this.area_code = area_code;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setCode_type(Integer code_type) {
        this.code_type = code_type;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
