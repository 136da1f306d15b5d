/*
 * Response model extending BaseResponse that adds a UserInfo object and a key_user_info string,
 * each with a plain setter and getter.
 */
package com.calvozo.gogonetpas.api.model.unbind_wx;

import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.login.logindata.UserInfo;

public class UnBindWXData extends BaseResponse {

    /**
     * Null until set; getUser_info returns the same reference that was stored.
     */
    private UserInfo user_info;
    private String key_user_info;

    public void setKey_user_info(String key_user_info) {
        this.key_user_info = key_user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public String getKey_user_info() {
        return key_user_info;
    }
}
