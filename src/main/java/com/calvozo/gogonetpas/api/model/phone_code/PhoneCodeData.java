/*
 * Data returned after requesting a phone code: is_new_user as a primitive boolean and
 * need_password as a boxed Boolean.
 */
package com.calvozo.gogonetpas.api.model.phone_code;

public class PhoneCodeData {
    boolean is_new_user;
    Boolean need_password;


    public boolean isIs_new_user() {
        return is_new_user;
    }

    /**
     * Returns the boxed value, so an unset need_password comes back null, while is_new_user
     * defaults to false.
     */
    public Boolean isNeed_password() {
        return need_password;
    }

    public void setIs_new_user(boolean is_new_user) {
        this.is_new_user = is_new_user;
    }

    public void setNeed_password(Boolean need_password) {
        this.need_password = need_password;
    }
}
