/*
 * Response type that extends BaseResponse with a key_user_info string and a UserInfo object in
 * user_info. Both are plain holders; key_user_info is kept as a string and is not compared with
 * user_info here.
 */
package com.calvozo.gogonetpas.api.model.binx_wx;

import com.calvozo.gogonetpas.api.model.BaseResponse;
import com.calvozo.gogonetpas.api.model.login.logindata.UserInfo;

public class BindWXData extends BaseResponse {

    private String key_user_info;
    private UserInfo user_info;

    public String getKey_user_info() {
        return key_user_info;
    }

    public void setKey_user_info(String key_user_info) {
        this.key_user_info = key_user_info;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }
}
