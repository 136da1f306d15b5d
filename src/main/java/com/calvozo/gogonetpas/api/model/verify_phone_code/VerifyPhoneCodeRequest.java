/*
 * Request model extending BaseRequest that carries an area code, client type, phone, mac, code and
 * code type, all with plain getters and setters.
 */
package com.calvozo.gogonetpas.api.model.verify_phone_code;

import com.calvozo.gogonetpas.api.model.BaseRequest;

public class VerifyPhoneCodeRequest extends BaseRequest {
    /**
     * All three number fields are boxed Integers, but only code_type keeps that type in its getter
     * and setter, so only it can hand back null. getArea_code and getClient_type unbox, so each
     * throws NullPointerException while its field is null.
     */
    private Integer area_code;
    private Integer client_type;
    private String phone;
    private String mac;
    private String code;
    private Integer code_type;

    public Integer getCode_type() {
        return code_type;
    }

    public void setCode_type(Integer code_type) {
        this.code_type = code_type;
    }

    public int getArea_code() {
        return area_code;
    }

    public void setArea_code(int area_code) {
        this.area_code = area_code;
    }

    public int getClient_type() {
        return client_type;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
