package com.calvozo.gogonetpas.api.model;

/**
 * 接口返回的外层 {"code":0,"msg":"success","data":{...}}
 * A non-zero code is an answer like any other; only code 0 is ok.
 */
public class BaseResponse<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isOk() {
        return code == 0;
    }
}
