package com.calvozo.gogonetpas.service;

/**
 * Posted with the token "token_heare_beat" when a heartbeat is answered with a non-zero code.
 */
public class HeartBeatEvent {

    private boolean success;
    private int code;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
