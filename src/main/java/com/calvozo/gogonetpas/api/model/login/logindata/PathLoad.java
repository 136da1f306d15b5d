/*
 * Holds the load value and b_delay for one path id, as listed in LoadInfo.
 */
package com.calvozo.gogonetpas.api.model.login.logindata;

public class PathLoad {

    private Integer b_delay;
    private Double load_value;
    private Integer path_id;

    /**
     * b_delay stays boxed and may return null, while getLoad_value and getPath_id unbox and throw
     * NullPointerException if their fields were never set.
     */
    public Integer getB_delay() {
        return b_delay;
    }

    public double getLoad_value() {
        return load_value;
    }

    public int getPath_id() {
        return path_id;
    }

    public void setB_delay(Integer b_delay) {
        this.b_delay = b_delay;
    }

    public void setLoad_value(double load_value) {
        this.load_value = load_value;
    }

    public void setPath_id(int path_id) {
        this.path_id = path_id;
    }
}
