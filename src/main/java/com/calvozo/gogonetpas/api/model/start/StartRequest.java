/*
 * Request parameters for the start call, extending BaseRequest. Besides client and device strings
 * and uid, it carries user_pid, acceleration_mode, the three key_ strings also found in StartData,
 * two mode flags, a Delay of tcp and udp measurements, and a speedup_app list. Every field is
 * private and exposed through a plain getter and setter with no checks.
 */
package com.calvozo.gogonetpas.api.model.start;

import com.calvozo.gogonetpas.api.model.BaseRequest;

import java.util.ArrayList;

/**
 * 运行启动接口的请求参数bean
 */
public class StartRequest extends BaseRequest {

    private String mac;
    private String phone_brand;
    private String phone_model;
    private String os_version;
    /**
     * client_type, uid, user_pid and acceleration_mode are primitive ints, so unlike the Integer
     * fields of the other request classes they read 0 instead of throwing when never set.
     */
    private int client_type;
    private String client_version;
    private String app_channel;
    private int uid;
    private int user_pid;
    private int acceleration_mode;
    /**
     * These three key_ fields carry the same names as the key_ fields of StartData.
     */
    private String key_entrance_info;
    private String key_proxy_rule;
    private String key_group_info;
    /**
     * is_app_mode and is_auto_path are primitive booleans defaulting to false; their getters
     * become isIs_app_mode and isIs_auto_path because is is added to field names that already
     * start with is.
     */
    private boolean is_app_mode;
    /**
     * delay nests the measurements: Delay holds tcp and udp lists of DetectionDelayInfo, each
     * entry with an entrance_ip, a port and delay figures.
     */
    private Delay delay;
    private boolean is_auto_path;
    /**
     * Stored and returned by reference, and null until set.
     */
    private ArrayList<SpeedupApp> speedup_app;


    public int getAcceleration_mode() {
        return acceleration_mode;
    }

    public String getApp_channel() {
        return app_channel;
    }

    public int getClient_type() {
        return client_type;
    }

    public String getClient_version() {
        return client_version;
    }

    public Delay getDelay() {
        return delay;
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

    public String getMac() {
        return mac;
    }

    public String getOs_version() {
        return os_version;
    }

    public String getPhone_brand() {
        return phone_brand;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public ArrayList<SpeedupApp> getSpeedup_app() {
        return speedup_app;
    }

    public int getUid() {
        return uid;
    }

    public int getUser_pid() {
        return user_pid;
    }

    public boolean isIs_app_mode() {
        return is_app_mode;
    }

    public boolean isIs_auto_path() {
        return is_auto_path;
    }

    public void setAcceleration_mode(int acceleration_mode) {
        this.acceleration_mode = acceleration_mode;
    }

    public void setApp_channel(String app_channel) {
        this.app_channel = app_channel;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public void setDelay(Delay delay) {
        this.delay = delay;
    }

    public void setIs_app_mode(boolean is_app_mode) {
        this.is_app_mode = is_app_mode;
    }

    public void setIs_auto_path(boolean is_auto_path) {
        this.is_auto_path = is_auto_path;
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

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setPhone_brand(String phone_brand) {
        this.phone_brand = phone_brand;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public void setSpeedup_app(ArrayList<SpeedupApp> speedup_app) {
        this.speedup_app = speedup_app;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUser_pid(int user_pid) {
        this.user_pid = user_pid;
    }
}
