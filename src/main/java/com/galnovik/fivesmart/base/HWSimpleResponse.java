package com.galnovik.fivesmart.base;

/**
 * Result of an operation handed to HWSimpleCallback / HWCompleteCallback: a code (0 is success)
 * and a payload, mostly the string resource id of the message to show.
 */
public class HWSimpleResponse<T> {

    private int code;
    private T info;

    public HWSimpleResponse() {
    }

    public HWSimpleResponse(int code, T info) {
        this.code = code;
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getInfo() {
        return info;
    }

    public void setInfo(T info) {
        this.info = info;
    }
}
