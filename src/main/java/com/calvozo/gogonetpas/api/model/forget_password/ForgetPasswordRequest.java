/*
 * Holds the phone, area code, new password, SMS code ID and client type of a password-reset
 * request; the password is kept as the plain String passed to setPassword.
 */
package com.calvozo.gogonetpas.api.model.forget_password;

import com.calvozo.gogonetpas.api.model.BaseRequest;

public class ForgetPasswordRequest extends BaseRequest {
    /**
     *     phone	string	用户手机号
     *     area_code	int	手机区号（中国: 86）
     *     password	string	用户密码
     *     sms_id	int	验证码ID
     *     client_type(Android/1ios/2Windows/3MAC)	int	登录客户端类型
     */
    private String phone, password;
    private Integer area_code, client_type;
    private int sms_id;

    public int getArea_code() {
        return area_code;
    }

    /**
     * Package-private, unlike the other getters, so only classes in this package can read it; like
     * getArea_code, it unboxes an Integer and throws NullPointerException if its setter was never
     * called.
     */
    int getClient_type() {
        return client_type;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public int getSms_id() {
        return sms_id;
    }

    public void setArea_code(int area_code) {
        this.area_code = area_code;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSms_id(int sms_id) {
        this.sms_id = sms_id;
    }
}
