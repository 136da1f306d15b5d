/*
 * Holds the result of a login as a mutable bean: a connection id, a token, a heartbeat
 * acknowledgement string and a maximum speed. It also holds nested objects for cache keys, groups
 * with their paths, per-group load records, ports, a proxy rule, switches and user details. Each
 * field is read and written only through its own getter and setter, with no checks and no defaults
 * beyond Java's. Getters return the stored objects themselves, so a list changed through a getter
 * changes this object too.
 */
package com.calvozo.gogonetpas.api.model.login;

import com.calvozo.gogonetpas.api.model.login.logindata.CacheKeys;
import com.calvozo.gogonetpas.api.model.login.logindata.GroupInfo;
import com.calvozo.gogonetpas.api.model.login.logindata.LoadInfo;
import com.calvozo.gogonetpas.api.model.login.logindata.Ports;
import com.calvozo.gogonetpas.api.model.login.logindata.SwitchList;
import com.calvozo.gogonetpas.api.model.login.logindata.UserInfo;
import com.calvozo.gogonetpas.core.model.ProxyRule;

import java.util.ArrayList;

public class LoginData {

    /**
     * CacheKeys carries four strings whose names match LoginRequest's key_entrance_info,
     * key_group_info, key_proxy_rule and key_user_info fields.
     */
    private CacheKeys cache_keys;
    /**
     * connect_id and max_speed are primitives, so an unset value reads as 0 and cannot be told
     * apart from a real 0.
     */
    private int connect_id;
    private ArrayList<String> entrance_info;
    private ArrayList<GroupInfo> group_info;
    private String heart_beat_ack;
    /**
     * is_first is a boxed Boolean, so it stays null until set and getIs_first then returns null
     * rather than false; using that result directly in a condition would throw on unboxing.
     */
    private Boolean is_first;
    private ArrayList<LoadInfo> load_info;
    private int max_speed;
    private Ports ports;
    private ProxyRule proxy_rule;
    private SwitchList switch_list;
    private String token;
    private UserInfo user_info;

    public CacheKeys getCache_keys() {
        return cache_keys;
    }

    public int getConnect_id() {
        return connect_id;
    }

    public ArrayList<String> getEntrance_info() {
        return entrance_info;
    }

    public ArrayList<GroupInfo> getGroup_info() {
        return group_info;
    }

    public String getHeart_beat_ack() {
        return heart_beat_ack;
    }

    public Boolean getIs_first() {
        return is_first;
    }

    public ArrayList<LoadInfo> getLoad_info() {
        return load_info;
    }

    public int getMax_speed() {
        return max_speed;
    }

    public Ports getPorts() {
        return ports;
    }

    public ProxyRule getProxy_rule() {
        return proxy_rule;
    }

    public SwitchList getSwitch_list() {
        return switch_list;
    }

    public String getToken() {
        return token;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setCache_keys(CacheKeys cache_keys) {
        this.cache_keys = cache_keys;
    }

    public void setConnect_id(int connect_id) {
        this.connect_id = connect_id;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getEntrance_info; the other list setters behave the same way.
     */
    public void setEntrance_info(ArrayList<String> entrance_info) {
        this.entrance_info = entrance_info;
    }

    public void setGroup_info(ArrayList<GroupInfo> group_info) {
        this.group_info = group_info;
    }

    public void setHeart_beat_ack(String heart_beat_ack) {
        this.heart_beat_ack = heart_beat_ack;
    }

    public void setIs_first(Boolean is_first) {
        this.is_first = is_first;
    }

    public void setLoad_info(ArrayList<LoadInfo> load_info) {
        this.load_info = load_info;
    }

    public void setMax_speed(int max_speed) {
        this.max_speed = max_speed;
    }

    public void setPorts(Ports ports) {
        this.ports = ports;
    }

    public void setProxy_rule(ProxyRule proxy_rule) {
        this.proxy_rule = proxy_rule;
    }

    public void setSwitch_list(SwitchList switch_list) {
        this.switch_list = switch_list;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }
}
