/*
 * Data returned by the start call. It carries scalar settings (pid, mtu, max_speed, protocol and
 * the ab_delay_upload flag), a dns list, loss_config, switch_list and proxy_rule objects, two
 * ProxyTunnel entries, and lists of entrance, group and load information. Three key_ strings sit
 * beside the entrance, rule and group data, and StartRequest has fields with the same three key_
 * names. Every member is a private field with a plain getter and setter, and no field is computed
 * from another.
 */
package com.calvozo.gogonetpas.api.model.start;

import com.calvozo.gogonetpas.api.model.login.logindata.GroupInfo;
import com.calvozo.gogonetpas.api.model.login.logindata.LoadInfo;
import com.calvozo.gogonetpas.core.model.LossConfig;
import com.calvozo.gogonetpas.core.model.ProxyRule;

import java.util.ArrayList;

/**
 * 运行启动接口的返回数据 data内容
 */
public class StartData {

    /**
     * Primitive fields default to 0 or false when never set, so a 0 mtu or pid cannot be told
     * apart from an absent one.
     */
    private int pid;
    private int mtu;
    private ArrayList<String> dns;
    private boolean ab_delay_upload;
    private LossConfig loss_config;
    private SwitchList switch_list;
    private int max_speed;

    /**
     * game_tunnel and movies_tunnel share the ProxyTunnel type, so both expose the same ports and
     * IP fields; either is null if never set.
     */
    private ProxyTunnel game_tunnel;
    private ProxyTunnel movies_tunnel;


    private ProxyRule proxy_rule;
    /**
     * entrance_info is a list of plain Strings, while group_info and load_info hold GroupInfo and
     * LoadInfo objects from the login data package.
     */
    private ArrayList<String> entrance_info;
    private ArrayList<GroupInfo> group_info;
    private ArrayList<LoadInfo> load_info;


    /**
     * The key_ strings are stored as given, with no link here to the lists or rule they sit
     * beside.
     */
    private String key_entrance_info;
    private String key_proxy_rule;
    private String key_group_info;
    private String protocol;

    /**
     * Getters return the stored list objects themselves, so changing a returned list changes this
     * object.
     */
    public ArrayList<String> getDns() {
        return dns;
    }

    public ArrayList<String> getEntrance_info() {
        return entrance_info;
    }

    public ProxyTunnel getGame_tunnel() {
        return game_tunnel;
    }

    public ArrayList<GroupInfo> getGroup_info() {
        return group_info;
    }

    public String getKey_entrance_info() {
        return key_entrance_info;
    }

    public String getKey_group_info() {
        return key_group_info;
    }

    public String getKey_proxy_rule() {
        return key_proxy_rule;
    }

    public ArrayList<LoadInfo> getLoad_info() {
        return load_info;
    }

    public LossConfig getLoss_config() {
        return loss_config;
    }

    public int getMax_speed() {
        return max_speed;
    }

    public ProxyTunnel getMovies_tunnel() {
        return movies_tunnel;
    }

    public int getMtu() {
        return mtu;
    }

    public int getPid() {
        return pid;
    }

    public String getProtocol() {
        return protocol;
    }

    public ProxyRule getProxy_rule() {
        return proxy_rule;
    }

    public SwitchList getSwitch_list() {
        return switch_list;
    }

    public boolean isAb_delay_upload() {
        return ab_delay_upload;
    }

    public void setAb_delay_upload(boolean ab_delay_upload) {
        this.ab_delay_upload = ab_delay_upload;
    }

    public void setDns(ArrayList<String> dns) {
        this.dns = dns;
    }

    public void setEntrance_info(ArrayList<String> entrance_info) {
        this.entrance_info = entrance_info;
    }

    public void setGame_tunnel(ProxyTunnel game_tunnel) {
        this.game_tunnel = game_tunnel;
    }

    public void setGroup_info(ArrayList<GroupInfo> group_info) {
        this.group_info = group_info;
    }

    public void setKey_entrance_info(String key_entrance_info) {
        this.key_entrance_info = key_entrance_info;
    }

    public void setKey_group_info(String key_group_info) {
        this.key_group_info = key_group_info;
    }

    public void setKey_proxy_rule(String key_proxy_rule) {
        this.key_proxy_rule = key_proxy_rule;
    }

    public void setLoad_info(ArrayList<LoadInfo> load_info) {
        this.load_info = load_info;
    }

    public void setLoss_config(LossConfig loss_config) {
        this.loss_config = loss_config;
    }

    public void setMax_speed(int max_speed) {
        this.max_speed = max_speed;
    }

    public void setMovies_tunnel(ProxyTunnel movies_tunnel) {
        this.movies_tunnel = movies_tunnel;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setProxy_rule(ProxyRule proxy_rule) {
        this.proxy_rule = proxy_rule;
    }

    public void setSwitch_list(SwitchList switch_list) {
        this.switch_list = switch_list;
    }
}
