/*
 * Plain holder for one entrance's delay statistics; PacketRepository fills the delay, loss, total,
 * mdev and continuous-loss fields, while the others are set through their own setters.
 */
package com.calvozo.gogonetpas.core.detection;

public class DetectionResult {
    private String entrance_ip;
    /**
     * Probes sent since the last reply under 1000 ms.
     */
    private int continuousLossPacket;
    private int min_delay;
    private int max_delay;
    private int avg_delay;
    /**
     * A whole percentage, truncated, when set by PacketRepository.
     */
    private int loss;
    private int total;
    /**
     * Standard deviation of reply times in ms, as PacketRepository computes it.
     */
    private int mdev;
    private int port;
    private String mul;
    private boolean usable;

    public int getAvg_delay() {
        return avg_delay;
    }

    public int getContinuousLossPacket() {
        return continuousLossPacket;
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

    public String getMul() {
        return mul;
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

    public void setContinuousLossPacket(int continuousLossPacket) {
        this.continuousLossPacket = continuousLossPacket;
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

    public void setMul(String mul) {
        this.mul = mul;
    }

    /**
     * Maps a multiplier to the mul label: 1 gives "normal", 2 gives "double", and any other value,
     * including 0 or negatives, gives "triple".
     */
    public void setMultiple(int multiple) {
        if (multiple == 1) {
            this.mul = "normal";
        } else if (multiple == 2) {
            this.mul = "double";
        } else {
            this.mul = "triple";
        }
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
