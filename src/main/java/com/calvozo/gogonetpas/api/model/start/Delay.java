/*
 * Groups delay measurements for the start request into separate tcp and udp lists of
 * DetectionDelayInfo.
 */
package com.calvozo.gogonetpas.api.model.start;

import java.util.ArrayList;

/**
 * 运行启动接口的请求参数bean Delay成员
 */
public class Delay {
    private ArrayList<DetectionDelayInfo> tcp;
    private ArrayList<DetectionDelayInfo> udp;

    public ArrayList<DetectionDelayInfo> getTcp() {
        return tcp;
    }

    public ArrayList<DetectionDelayInfo> getUdp() {
        return udp;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show in this object; both
     * lists are null until set.
     */
    public void setTcp(ArrayList<DetectionDelayInfo> tcp) {
        this.tcp = tcp;
    }

    public void setUdp(ArrayList<DetectionDelayInfo> udp) {
        this.udp = udp;
    }
}
