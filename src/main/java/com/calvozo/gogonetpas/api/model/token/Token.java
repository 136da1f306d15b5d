/*
 * createToken serializes this object's fields to JSON with Gson, logs that JSON, then returns
 * CryptoUtils.encrypt's result for it.
 */
package com.calvozo.gogonetpas.api.model.token;

import com.common.log.LogUtil;

import com.google.gson.Gson;
import com.calvozo.gogonetpas.crypto.CryptoUtils;

public class Token {
    /**
     * Null Integer fields are left out of the Gson output. The int getters unbox, so they throw
     * NullPointerException on a null field.
     */
    private Integer uid;
    private Integer is_pc;
    private String curr_time;

    public String createToken(){
        Gson gson = new Gson();
        String json = gson.toJson(this);
        // Logging happens before encryption, so the logged text holds the plain field values.
        LogUtil.log(json);
        String encrypt = CryptoUtils.encrypt(json);
        return encrypt;
    }

    public String getCurr_time() {
        return curr_time;
    }

    public void setCurr_time(String curr_time) {
        this.curr_time = curr_time;
    }

    public int getIs_pc() {
        return is_pc;
    }

    public void setIs_pc(int is_pc) {
        this.is_pc = is_pc;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
