package com.bytedance.ttgame.sdk.module.core.internal;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;

/** Stand-in for the SDK core's start hook: the core calls it once with the application. */
public interface InitHook {
    void onInit(Context context, SdkConfig sdkConfig);
}
