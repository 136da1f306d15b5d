/*
 * Wraps a single UserInfo object with a setter and getter.
 */
package com.calvozo.gogonetpas.api.model.update_userinfo;

import com.calvozo.gogonetpas.api.model.login.logindata.UserInfo;

public class UserinfoData {

    /**
     * Package-private, so code in the same package can read or replace it directly.
     */
    UserInfo user_info;

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    public UserInfo getUser_info() {

        return user_info;
    }
}
