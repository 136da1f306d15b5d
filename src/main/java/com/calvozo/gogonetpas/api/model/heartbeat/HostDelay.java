/*
 * Holds one host delay measurement: an entrance IP and port, plus min, avg and max delay, mdev,
 * loss and total, all as ints. It is a plain bean with no validation, so values such as loss or
 * total are kept exactly as set, and every int reads 0 until its setter is called.
 */
package com.calvozo.gogonetpas.api.model.heartbeat;

public class HostDelay {
    private int avg_delay,loss,max_delay,mdev,min_delay,port,total;

    /**
     * The only reference field; null until setEntrance_ip runs.
     */
    private String entrance_ip;

    public int getAvg_delay() {
        return avg_delay;
    }

    public String getEntrance_ip() {
        return entrance_ip;
    }

    public int getLoss() {
        return loss;
    }

    public int getMax_delay() {
        return max_delay;
    }

    public int getMdev() {
        return mdev;
    }

    public int getMin_delay() {
        return min_delay;
    }

    public int getPort() {
        return port;
    }

    public int getTotal() {
        return total;
    }

    public void setAvg_delay(int avg_delay) {
        this.avg_delay = avg_delay;
    }

    public void setEntrance_ip(String entrance_ip) {
        this.entrance_ip = entrance_ip;
    }

    public void setLoss(int loss) {
        this.loss = loss;
    }

    public void setMax_delay(int max_delay) {
        this.max_delay = max_delay;
    }

    public void setMdev(int mdev) {
        this.mdev = mdev;
    }

    public void setMin_delay(int min_delay) {
        this.min_delay = min_delay;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
