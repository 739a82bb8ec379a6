package com.bytedance.ttgame.framework.module.applog;

import java.util.UUID;

/** Stand-in for the app log service: ids made once per process, in place of the device register. */
public class AppLogContext {
    private static final AppLogContext INSTANCE = new AppLogContext();
    private final String deviceId = UUID.randomUUID().toString();
    private final String installId = UUID.randomUUID().toString();

    public static AppLogContext getInstance() {
        return INSTANCE;
    }

    public String getServerDeviceId() {
        return deviceId;
    }

    public String getInstallId() {
        return installId;
    }
}
