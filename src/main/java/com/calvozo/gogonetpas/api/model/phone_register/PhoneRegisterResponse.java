/*
 * Response wrapper for phone registration with msg, code and data, where data reuses LoginData
 * from the login package, so registration yields the same payload type as that package.
 */
package com.calvozo.gogonetpas.api.model.phone_register;

import com.calvozo.gogonetpas.api.model.login.LoginData;

public class PhoneRegisterResponse {
    private String msg;
    private Integer code;
    private LoginData data;

    /**
     * Unboxes the Integer code; reading it before it is set throws NullPointerException.
     */
    public int getCode() {
        return code;
    }

    public LoginData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(LoginData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
