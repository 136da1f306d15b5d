/*
 * One delay measurement entry for the start request: an entrance_ip and port with min, max and
 * average delay, loss, mdev, total and a usable flag. All numbers are plain ints and usable is a
 * primitive boolean, so an entry never filled in reads 0 and false rather than null.
 */
package com.calvozo.gogonetpas.api.model.start;

/**
 * 运行启动接口的请求参数bean DetectionDelayInfo成员
 */
public class DetectionDelayInfo {
    private String entrance_ip;
    private int port;
    /**
     * No relation between min_delay, avg_delay and max_delay is enforced; each is stored as given.
     */
    private int min_delay;
    private int max_delay;
    private int avg_delay;
    /**
     * loss and total are separate ints; nothing here derives one from the other.
     */
    private int loss;
    private int mdev;
    private int total;
    private boolean usable;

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

    public boolean isUsable() {
        return usable;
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

    public void setUsable(boolean usable) {
        this.usable = usable;
    }
}
