/*
 * Holds one tunnel's settings as four int fields and three String fields. Each is read and written
 * through a matching getter and setter, with no checks or conversion.
 */
package com.calvozo.gogonetpas.api.model.start;

public class TunnelConfig {
    /**
     * The int fields default to 0 and the String fields to null until they are set. A 0 here can
     * therefore mean either an explicit zero or a value never assigned.
     */
    private int b_delay;
    private String entrance_ip;
    private String exit_ip;
    private int pid;
    private int port;
    private int speed;


    private String transfer_ip;

    public int getB_delay() {
        return b_delay;
    }

    public void setB_delay(int b_delay) {
        this.b_delay = b_delay;
    }

    public String getEntrance_ip() {
        return entrance_ip;
    }

    public void setEntrance_ip(String entrance_ip) {
        this.entrance_ip = entrance_ip;
    }

    public String getExit_ip() {
        return exit_ip;
    }

    public void setExit_ip(String exit_ip) {
        this.exit_ip = exit_ip;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getTransfer_ip() {
        return transfer_ip;
    }

    public void setTransfer_ip(String transfer_ip) {
        this.transfer_ip = transfer_ip;
    }
}
