/*
 * Holds one system sample: available_memory and delay as ints, cpu_used as a double and a
 * timestamp as a long. Unlike the timestamp setters in RequestIP and ResponseIP, setTimestamp here
 * stores its argument without dividing by 1000.
 */
package com.calvozo.gogonetpas.api.model.debug;

public class SystemInfo {

    private int available_memory;
    private double cpu_used;
    private int delay;
    private long timestamp;

    public int getAvailable_memory() {
        return available_memory;
    }

    public void setAvailable_memory(int available_memory) {
        this.available_memory = available_memory;
    }

    public double getCpu_used() {
        return cpu_used;
    }

    public void setCpu_used(double cpu_used) {
        this.cpu_used = cpu_used;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
