/*
 * Describes the heartbeat request a client fills in: user ID and key, traffic counters, network
 * type, four latency results, process IDs, the double-tunnel flag, client version and type, MAC,
 * and foreground status. It is a plain bean whose setters store values unchanged, and nothing is
 * validated or derived. Four DetectionResult fields hold the movie and game results over UDP and
 * TCP, matching the four delay blocks in the class comment. heart_beat_ack is stored too, though
 * the class comment does not list it.
 */
package com.calvozo.gogonetpas.api.model.heartbeat;

import com.calvozo.gogonetpas.api.model.BaseRequest;
import com.calvozo.gogonetpas.core.detection.DetectionResult;

/**
 *   uid       用户ID
 *     key_user_info  用户key
 *     rx    网络接收数据量
 *     tx    网络发送数据量
 *     network   玩家网络状态    wifi/2g/3g/4g/ethernet
 *     movies_udp_delay  {   影视线路延迟测试结果
 *         "host":   测试域名
 *         "port" :    测试端口
 *         "result":  延迟测试结果
 *     }
 *     movies_tcp_delay  {   影视线路延迟测试结果
 *         "host":   测试域名
 *         "port" :    测试端口
 *         "result":  延迟测试结果
 *     }
 *     game_udp_delay   {   游戏线路延迟测试结果
 *         "host":   测试域名
 *         "port" :    测试端口
 *         "result":  延迟测试结果
 *     }
 *     game_tcp_delay   {   游戏线路延迟测试结果
 *         "host":   测试域名
 *         "port" :    测试端口
 *         "result":  延迟测试结果
 *     }
 *     pid  当前VPN进程ID
 *     game_pid  游戏进程ID
 *     is_open_double_tunnel: true   是否开启游戏进程双通道
 *     client_version  客户端版本
 *     client_type(Android/1ios/2Windows/3MAC)  客户端类型
 *     mac   手机的MAC
 *     user_status  用户前台状态
 */

public class HeartBeatRequest extends BaseRequest {
    /**
     * These Integer fields are read through int getters, so getUid, getUser_status and
     * getClient_type throw NullPointerException unless the matching setter was called first.
     */
    private Integer uid,user_status,client_type;

    private String key_user_info,network,client_version,mac;

    /**
     * Traffic counters held as doubles; they default to 0.0, so a request built without setRx or
     * setTx reports no traffic.
     */
    private double rx,tx;

    /**
     * Defaults to false; isIs_open_double_tunnel reads it, following the is-prefix convention for
     * boolean getters.
     */
    private boolean is_open_double_tunnel;

    /**
     * Each of the four results stays null until set, so a request may carry any subset of them.
     */
    private DetectionResult game_tcp_delay;

    private DetectionResult game_udp_delay;

    private DetectionResult movies_tcp_delay;

    private DetectionResult movies_udp_delay;

    /**
     * Primitive ints, so both process IDs read 0 when unset.
     */
    private int pid,game_pid;

    /**
     * Not in the class comment's field list; stays null until setHeart_beat_ack is called.
     */
    private String heart_beat_ack;

    public int getClient_type() {
        return client_type;
    }

    public String getClient_version() {
        return client_version;
    }

    public int getGame_pid() {
        return game_pid;
    }

    public DetectionResult getGame_tcp_delay() {
        return game_tcp_delay;
    }

    public DetectionResult getGame_udp_delay() {
        return game_udp_delay;
    }

    public String getHeart_beat_ack() {
        return heart_beat_ack;
    }

    public String getKey_user_info() {
        return key_user_info;
    }

    public String getMac() {
        return mac;
    }

    public DetectionResult getMovies_tcp_delay() {
        return movies_tcp_delay;
    }

    public DetectionResult getMovies_udp_delay() {
        return movies_udp_delay;
    }

    public String getNetwork() {
        return network;
    }

    public int getPid() {
        return pid;
    }

    public double getRx() {
        return rx;
    }

    public double getTx() {
        return tx;
    }

    public int getUid() {
        return uid;
    }

    public int getUser_status() {
        return user_status;
    }

    public boolean isIs_open_double_tunnel() {
        return is_open_double_tunnel;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public void setGame_pid(int game_pid) {
        this.game_pid = game_pid;
    }

    public void setGame_tcp_delay(DetectionResult game_tcp_delay) {
        this.game_tcp_delay = game_tcp_delay;
    }

    public void setGame_udp_delay(DetectionResult game_udp_delay) {
        this.game_udp_delay = game_udp_delay;
    }

    public void setHeart_beat_ack(String heart_beat_ack) {
        this.heart_beat_ack = heart_beat_ack;
    }

    public void setIs_open_double_tunnel(boolean is_open_double_tunnel) {
        this.is_open_double_tunnel = is_open_double_tunnel;
    }

    public void setKey_user_info(String key_user_info) {
        this.key_user_info = key_user_info;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMovies_tcp_delay(DetectionResult movies_tcp_delay) {
        this.movies_tcp_delay = movies_tcp_delay;
    }

    public void setMovies_udp_delay(DetectionResult movies_udp_delay) {
        this.movies_udp_delay = movies_udp_delay;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setRx(double rx) {
        this.rx = rx;
    }

    public void setTx(double tx) {
        this.tx = tx;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUser_status(int user_status) {
        this.user_status = user_status;
    }
}
