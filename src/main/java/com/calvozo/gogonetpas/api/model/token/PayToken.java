/*
 * Builds an encrypted token string: createToken turns this object's fields into JSON with Gson and
 * returns what CryptoUtils.encrypt gives for it.
 */
package com.calvozo.gogonetpas.api.model.token;

import com.google.gson.Gson;
import com.calvozo.gogonetpas.crypto.CryptoUtils;

public class PayToken {

    private Integer uid;
    private Integer client_type;
    private String curr_time;


    /**
     * Gson leaves null fields out by default, so with only uid set to 5 the encrypted JSON holds
     * just the uid key.
     */
    public String createToken(){
        Gson gson = new Gson();
        String json = gson.toJson(this);
        String encrypt = CryptoUtils.encrypt(json);
        return encrypt;
    }


    public int getClient_type() {
        return client_type;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public String getCurr_time() {
        return curr_time;
    }

    public void setCurr_time(String curr_time) {
        this.curr_time = curr_time;
    }

    /**
     * Unboxes uid, so this throws NullPointerException while uid is null.
     */
    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
