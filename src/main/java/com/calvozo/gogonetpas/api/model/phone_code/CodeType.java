/*
 * Int constants REGISTER through DELETE_ACCOUNT; the values run 1 to 4 and then jump to 7.
 */
package com.calvozo.gogonetpas.api.model.phone_code;

public class CodeType {

    public static final int REGISTER = 1;
    public static final int LOGIN = 2;
    public static final int BIND = 3;
    public static final int RESET_PASSWORD = 4;
    public static final int DELETE_ACCOUNT = 7;

}
