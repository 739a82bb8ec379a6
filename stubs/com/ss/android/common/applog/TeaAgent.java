package com.ss.android.common.applog;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;

/** Stand-in for the analytics agent: the device id of the app log stand-in. */
public class TeaAgent {
    public static String getServerDeviceId() {
        return AppLogContext.getInstance().getServerDeviceId();
    }
}
