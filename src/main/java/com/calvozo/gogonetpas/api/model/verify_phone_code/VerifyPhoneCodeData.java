/*
 * Holds one sms_id; getSms_id unboxes it, so the getter throws NullPointerException while the
 * field is null.
 */
package com.calvozo.gogonetpas.api.model.verify_phone_code;

public class VerifyPhoneCodeData {
    private Integer sms_id;

    public int getSms_id() {
        return sms_id;
    }

    public void setSms_id(int sms_id) {
        this.sms_id = sms_id;
    }
}
