/*
 * Describes one path inside a GroupInfo: entrance IP and entrnace_port, exit IP, an id and name,
 * delay and b_delay figures, load, level, type and maximum speed. It also holds lists of ports and
 * transfers. Every numeric getter and setter here uses the boxed type, so unset values come back
 * as null instead of throwing. Null can also be stored to clear a value.
 */
package com.calvozo.gogonetpas.api.model.login.logindata;

import java.util.ArrayList;

public class Path {
    /**
     * b_delay also appears on PathLoad with the same Integer type, keyed there by path_id.
     */
    private Integer b_delay;
    private Integer delay;
    private String entrance_ip;
    private Integer entrnace_port;
    private String exit_ip;
    private Integer level;
    /**
     * load is a Double here, while PathLoad exposes its load_value through primitive double
     * accessors.
     */
    private Double load;
    private Integer max_speed;
    private Integer path_id;
    private String path_name;
    /**
     * Both lists are ArrayLists stored by reference, so changing one through its getter changes
     * this Path.
     */
    private ArrayList<Integer> ports;
    private ArrayList<Integer> transfers;
    private Integer type;

    public Integer getB_delay() {
        return b_delay;
    }

    public Integer getDelay() {
        return delay;
    }

    public String getEntrance_ip() {
        return entrance_ip;
    }

    public Integer getEntrnace_port() {
        return entrnace_port;
    }

    public String getExit_ip() {
        return exit_ip;
    }

    public Integer getLevel() {
        return level;
    }

    public Double getLoad() {
        return load;
    }

    public Integer getMax_speed() {
        return max_speed;
    }

    public Integer getPath_id() {
        return path_id;
    }

    public String getPath_name() {
        return path_name;
    }

    public ArrayList<Integer> getPorts() {
        return ports;
    }

    public ArrayList<Integer> getTransfers() {
        return transfers;
    }

    public Integer getType() {
        return type;
    }

    public void setB_delay(Integer b_delay) {
        this.b_delay = b_delay;
    }

    public void setDelay(Integer delay) {
        this.delay = delay;
    }

    public void setEntrance_ip(String entrance_ip) {
        this.entrance_ip = entrance_ip;
    }

    public void setEntrnace_port(Integer entrnace_port) {
        this.entrnace_port = entrnace_port;
    }

    public void setExit_ip(String exit_ip) {
        this.exit_ip = exit_ip;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setLoad(Double load) {
        this.load = load;
    }

    public void setMax_speed(Integer max_speed) {
        this.max_speed = max_speed;
    }

    public void setPath_id(Integer path_id) {
        this.path_id = path_id;
    }

    public void setPath_name(String path_name) {
        this.path_name = path_name;
    }

    public void setPorts(ArrayList<Integer> ports) {
        this.ports = ports;
    }

    public void setTransfers(ArrayList<Integer> transfers) {
        this.transfers = transfers;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
