package com.bytedance.ttgame.sdk.module.core.internal;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;

/** Stand-in for the SDK core's data: the application and config that the core sets at start. */
public class SdkCoreData {
    public static Context appContext;
    private static final SdkCoreData INSTANCE = new SdkCoreData();
    private SdkConfig config;

    public static SdkCoreData getInstance() {
        return INSTANCE;
    }

    public SdkConfig getConfig() {
        return config;
    }

    public void setConfig(SdkConfig config) {
        this.config = config;
    }

    public Context getAppContext() {
        return appContext;
    }
}
