package com.bytedance.ttgame.module.rn.api;

/** Receives an activity's URL, "" where there is none. */
public interface IMarketListener {
    void onMarketListGet(String url);
}
