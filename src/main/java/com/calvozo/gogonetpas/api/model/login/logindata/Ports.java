/*
 * Holds two integer lists, one for TCP ports and one for UDP ports. Both start null and are stored
 * and returned as the same ArrayList objects the caller passes in.
 */
package com.calvozo.gogonetpas.api.model.login.logindata;

import java.util.ArrayList;

public class Ports {

    private ArrayList<Integer> tcp_ports;
    private ArrayList<Integer> udp_ports;

    public ArrayList<Integer> getTcp_ports() {
        return tcp_ports;
    }

    public ArrayList<Integer> getUdp_ports() {
        return udp_ports;
    }

    public void setTcp_ports(ArrayList<Integer> tcp_ports) {
        this.tcp_ports = tcp_ports;
    }

    public void setUdp_ports(ArrayList<Integer> udp_ports) {
        this.udp_ports = udp_ports;
    }
}
