/*
 * One tunnel description in the start response data, with pid, dev, tcp_port and udp_port,
 * entrance, exit and transfer IP strings, and speed. StartData holds two of these, game_tunnel and
 * movies_tunnel, both of this one type.
 */
package com.calvozo.gogonetpas.api.model.start;

/**
 * 运行启动接口的返回数据 data内容 成员
 */
public class ProxyTunnel {

    private int pid;
    private int dev;
    /**
     * Ports are plain ints with no range check; an unset port reads 0.
     */
    private int tcp_port;
    private int udp_port;
    /**
     * IP addresses are kept as Strings and are not parsed here.
     */
    private String entrance_ip;
    private String exit_ip;
    private String transfer_ip;
    private int speed;

    public int getDev() {
        return dev;
    }

    public String getEntrance_ip() {
        return entrance_ip;
    }

    public String getExit_ip() {
        return exit_ip;
    }

    public int getPid() {
        return pid;
    }

    public int getSpeed() {
        return speed;
    }

    public int getTcp_port() {
        return tcp_port;
    }

    public String getTransfer_ip() {
        return transfer_ip;
    }

    public int getUdp_port() {
        return udp_port;
    }

    public void setDev(int dev) {
        this.dev = dev;
    }

    public void setEntrance_ip(String entrance_ip) {
        this.entrance_ip = entrance_ip;
    }

    public void setExit_ip(String exit_ip) {
        this.exit_ip = exit_ip;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTcp_port(int tcp_port) {
        this.tcp_port = tcp_port;
    }

    public void setTransfer_ip(String transfer_ip) {
        this.transfer_ip = transfer_ip;
    }

    public void setUdp_port(int udp_port) {
        this.udp_port = udp_port;
    }
}
