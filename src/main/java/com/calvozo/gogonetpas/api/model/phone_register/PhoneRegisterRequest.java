/*
 * Request parameters for registering by phone, extending BaseRequest with eleven fields covering
 * the phone, the received code, a password and client details. Every field is private with a plain
 * getter and setter, and nothing is checked or transformed on the way in or out.
 */
package com.calvozo.gogonetpas.api.model.phone_register;

import com.calvozo.gogonetpas.api.model.BaseRequest;

public class PhoneRegisterRequest extends BaseRequest {
    private String app_channel;
    private Integer area_code;
    private Integer client_type;
    private String client_version;
    private String code;
    private String invite_code;
    private String mac;
    private String os_version;
    /**
     * The password is held exactly as given, in a String.
     */
    private String password;
    private String phone;
    /**
     * sms_id is the only Integer exposed through an Integer getter and setter, so it alone can be
     * left null and read back as null.
     */
    private Integer sms_id;

    public String getApp_channel() {
        return app_channel;
    }

    /**
     * area_code and client_type are Integer fields behind int accessors: setting boxes the value,
     * and reading one that was never set throws NullPointerException on unboxing.
     */
    public int getArea_code() {
        return area_code;
    }

    public int getClient_type() {
        return client_type;
    }

    public String getClient_version() {
        return client_version;
    }

    public String getCode() {
        return code;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public String getMac() {
        return mac;
    }

    public String getOs_version() {
        return os_version;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public Integer getSms_id() {
        return sms_id;
    }

    public void setApp_channel(String app_channel) {
        this.app_channel = app_channel;
    }

    public void setArea_code(int area_code) {
        this.area_code = area_code;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSms_id(Integer sms_id) {
        this.sms_id = sms_id;
    }
}
