/*
 * Carries one proxy setup as plain fields with getters and setters, including a DNS server list
 * and separate ProxyTunnel objects for game and movie traffic. No setter checks or copies its
 * input. The dns list is kept and returned by reference, so a caller that changes the list also
 * changes this config.
 */
package com.calvozo.gogonetpas.core.model;

import com.calvozo.gogonetpas.api.model.start.ProxyTunnel;

import java.util.ArrayList;

public class ProxyConfig {
    private ArrayList<String> dns;
    private String protocol;
    /**
     * Stored as given with no range check, and 0 until set, like the other int fields.
     */
    private int port;
    private int pid;
    private int max_speed;
    /**
     * all_tcp and all_udp are independent flags that both start false; nothing here prevents both
     * being true at once.
     */
    private boolean all_tcp;
    private boolean all_udp;
    private int mtu;
    private ProxyTunnel game_tunnel;
    private ProxyTunnel movices_tunnel;

    public ArrayList<String> getDns() {
        return dns;
    }

    public ProxyTunnel getGame_tunnel() {
        return game_tunnel;
    }

    public int getMax_speed() {
        return max_speed;
    }

    public ProxyTunnel getMovices_tunnel() {
        return movices_tunnel;
    }

    public int getMtu() {
        return mtu;
    }

    public int getPid() {
        return pid;
    }

    public int getPort() {
        return port;
    }

    public String getProtocol() {
        return protocol;
    }

    public boolean isAll_tcp() {
        return all_tcp;
    }

    public boolean isAll_udp() {
        return all_udp;
    }

    public void setAll_tcp(boolean all_tcp) {
        this.all_tcp = all_tcp;
    }

    public void setAll_udp(boolean all_udp) {
        this.all_udp = all_udp;
    }

    public void setDns(ArrayList<String> dns) {
        this.dns = dns;
    }

    public void setGame_tunnel(ProxyTunnel game_tunnel) {
        this.game_tunnel = game_tunnel;
    }

    public void setMax_speed(int max_speed) {
        this.max_speed = max_speed;
    }

    public void setMovices_tunnel(ProxyTunnel movices_tunnel) {
        this.movices_tunnel = movices_tunnel;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
