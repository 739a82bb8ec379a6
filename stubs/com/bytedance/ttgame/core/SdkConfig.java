package com.bytedance.ttgame.core;

/** Stand-in for the SDK core's config: the fields that this module reads. */
public class SdkConfig {
    public String appId;
    public boolean mIsDebug;
    public RnConfig rnConfig;

    public static class RnConfig {
        /** 1: downloaded bundle, else the packed one; 2: downloaded bundle only; else Metro. */
        public int bundleMode;
        public String moduleName;
    }
}
