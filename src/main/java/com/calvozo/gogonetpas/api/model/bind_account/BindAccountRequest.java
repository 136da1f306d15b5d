/*
 * Gathers the values for binding an account, added to BaseRequest: phone, password, area code,
 * sms_id, invite code, connect_id and client details. The numbers are kept as Integer fields, so
 * unset ones are null. connect_id and sms_id are also read back as Integer, but area_code and
 * client_type are read as int.
 */
package com.calvozo.gogonetpas.api.model.bind_account;

import com.calvozo.gogonetpas.api.model.BaseRequest;

public class BindAccountRequest extends BaseRequest {
    private Integer area_code;
    private Integer client_type;
    private String client_version;
    private Integer connect_id;
    private String invite_code;
    private String mac;
    private String password;
    private String phone;
    private Integer sms_id;

    /**
     * Unboxes the Integer field, so setArea_code must run first; on a field that was never set
     * this throws NullPointerException.
     */
    public int getArea_code() {
        return area_code;
    }

    /**
     * Same unboxing as getArea_code: before setClient_type runs, this throws NullPointerException.
     */
    public int getClient_type() {
        return client_type;
    }

    public String getClient_version() {
        return client_version;
    }

    public Integer getConnect_id() {
        return connect_id;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public String getMac() {
        return mac;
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

    /**
     * Takes an int and autoboxes it, so once this setter has run, area_code can no longer be null.
     */
    public void setArea_code(int area_code) {
        this.area_code = area_code;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public void setConnect_id(Integer connect_id) {
        this.connect_id = connect_id;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setMac(String mac) {
        this.mac = mac;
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
