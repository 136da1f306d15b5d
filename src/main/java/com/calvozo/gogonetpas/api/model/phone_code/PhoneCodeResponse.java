/*
 * Response wrapper for the phone code call: msg, a numeric code and a PhoneCodeData payload.
 */
package com.calvozo.gogonetpas.api.model.phone_code;

public class PhoneCodeResponse {
    private String msg;
    private Integer code;
    private PhoneCodeData data;

    /**
     * code is an Integer unboxed on return, so it must have been set first or a
     * NullPointerException follows.
     */
    public int getCode() {
        return code;
    }

    public PhoneCodeData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(PhoneCodeData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
