package com.bytedance.ttgame.module.rn.model;

/** The game server's answer with the invitation code's pattern. */
public class RegxResponse {
    public Data data;

    public static class Data {
        public String regexp;
    }
}
