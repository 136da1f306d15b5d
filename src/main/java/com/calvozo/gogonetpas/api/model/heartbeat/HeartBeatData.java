/*
 * Models the data object of a heartbeat response: speed limits, an acknowledgement string, the
 * user key, a UserInfo block and a debug flag. Every field is a reference type, so each getter
 * returns null for a value that was never set. Field names follow the JSON sample below, except
 * game_max_speed, which the sample does not list.
 */
package com.calvozo.gogonetpas.api.model.heartbeat;

import com.calvozo.gogonetpas.api.model.login.logindata.UserInfo;

public class HeartBeatData  {
    /**
     *   "code": 0,
     *         "msg": "success",
     *         "data": {
     *             "max_speed": 0,
     *             "user_info": {},
     *             "heart_beat_ack": "",
     *             "key_user_info": "",
     *             "is_debug": true
     *         }
     */

    private Integer game_max_speed;

    private String heart_beat_ack,key_user_info;

    private UserInfo user_info;

    private Boolean is_debug;

    private Integer max_speed;

    public Integer getGame_max_speed() {
        return game_max_speed;
    }

    public String getHeart_beat_ack() {
        return heart_beat_ack;
    }

    public Boolean getIs_debug() {
        return is_debug;
    }

    public String getKey_user_info() {
        return key_user_info;
    }

    public Integer getMax_speed() {
        return max_speed;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    /**
     * Returns the same Boolean field as getIs_debug, so the two always agree, and both return null
     * when is_debug was never set.
     */
    public Boolean isIs_debug() {
        return is_debug;
    }

    public void setGame_max_speed(Integer game_max_speed) {
        this.game_max_speed = game_max_speed;
    }

    public void setHeart_beat_ack(String heart_beat_ack) {
        this.heart_beat_ack = heart_beat_ack;
    }

    public void setIs_debug(Boolean is_debug) {
        this.is_debug = is_debug;
    }

    public void setKey_user_info(String key_user_info) {
        this.key_user_info = key_user_info;
    }

    public void setMax_speed(Integer max_speed) {
        this.max_speed = max_speed;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }
}
