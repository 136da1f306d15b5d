/*
 * Proxy settings read from local storage by DetectionThread.init. The game_tunnels and
 * movices_tunnels lists supply the proxies that each get a pair of probes. protocol decides
 * whether probing starts at all. The int fields default to 0 if never set.
 */
package com.calvozo.gogonetpas.api.model.start;

import java.util.ArrayList;

public class ProxyConfig {
    private ArrayList<String> dns;
    /**
     * init iterates this list without a null check, so it must be set before a DetectionThread is
     * built.
     */
    private ArrayList<ProxyTunnel> game_tunnels;
    private int max_speed;
    private ArrayList<ProxyTunnel> movices_tunnels;
    private int mtu;
    private int pid;
    private int port;
    /**
     * DetectionThread.start compares this with "udp" and starts its threads only on that exact
     * value.
     */
    private String protocol;

    public ArrayList<String> getDns() {
        return dns;
    }

    public ArrayList<ProxyTunnel> getGame_tunnels() {
        return game_tunnels;
    }

    public int getMax_speed() {
        return max_speed;
    }

    public ArrayList<ProxyTunnel> getMovices_tunnels() {
        return movices_tunnels;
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

    public void setDns(ArrayList<String> dns) {
        this.dns = dns;
    }

    public void setGame_tunnels(ArrayList<ProxyTunnel> game_tunnels) {
        this.game_tunnels = game_tunnels;
    }

    public void setMax_speed(int max_speed) {
        this.max_speed = max_speed;
    }

    public void setMovices_tunnels(ArrayList<ProxyTunnel> movices_tunnels) {
        this.movices_tunnels = movices_tunnels;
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
