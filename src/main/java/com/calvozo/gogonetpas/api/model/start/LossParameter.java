/*
 * Loss parameters in the start response: three start and end pairs named triple, double and
 * normal, plus init and disconnect_time, all ints.
 */
package com.calvozo.gogonetpas.api.model.start;

/**
 * 运行启动接口的返回数据 丢包参数
 */
public class LossParameter {

    /**
     * Each start and its end are separate fields with no ordering enforced; a value never set
     * reads 0, so an absent pair looks like start 0 and end 0.
     */
    private int triple_start;
    private int triple_end;
    private int double_start;
    private int double_end;
    private int normal_start;
    private int normal_end;
    /**
     * init and disconnect_time stand alone and are not tied to any pair.
     */
    private int init;
    private int disconnect_time;


    public int getDisconnect_time() {
        return disconnect_time;
    }

    public int getDouble_end() {
        return double_end;
    }

    public int getDouble_start() {
        return double_start;
    }

    public int getInit() {
        return init;
    }

    public int getNormal_end() {
        return normal_end;
    }

    public int getNormal_start() {
        return normal_start;
    }

    public int getTriple_end() {
        return triple_end;
    }

    public int getTriple_start() {
        return triple_start;
    }

    public void setDisconnect_time(int disconnect_time) {
        this.disconnect_time = disconnect_time;
    }

    public void setDouble_end(int double_end) {
        this.double_end = double_end;
    }

    public void setDouble_start(int double_start) {
        this.double_start = double_start;
    }

    public void setInit(int init) {
        this.init = init;
    }

    public void setNormal_end(int normal_end) {
        this.normal_end = normal_end;
    }

    public void setNormal_start(int normal_start) {
        this.normal_start = normal_start;
    }

    public void setTriple_end(int triple_end) {
        this.triple_end = triple_end;
    }

    public void setTriple_start(int triple_start) {
        this.triple_start = triple_start;
    }
}
