/*
 * Holds one delay value for one path id, as listed in DelayInfo.
 */
package com.calvozo.gogonetpas.api.model.login.logindata;

public class PathDelay {

    private Double path_delay;
    private Integer path_id;

    /**
     * Both getters unbox their fields, so calling either before its setter throws
     * NullPointerException.
     */
    public double getPath_delay() {
        return path_delay;
    }

    public int getPath_id() {
        return path_id;
    }

    public void setPath_delay(double path_delay) {
        this.path_delay = path_delay;
    }

    public void setPath_id(int path_id) {
        this.path_id = path_id;
    }
}
