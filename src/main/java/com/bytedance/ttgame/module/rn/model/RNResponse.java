package com.bytedance.ttgame.module.rn.model;

/** The answer the module hands back to RN: code 0 for success, -1 for failure. */
public class RNResponse {
    public int code;
    public String msg;
    public Object data;
}
