package com.bytedance.ttgame.sdk.module.core.internal.monitor;

import android.util.Log;

import org.json.JSONObject;

/** Stand-in for the SDK core's log monitor: logs what it is given. */
public class MonitorManager {
    public static final MonitorManager INSTANCE = new MonitorManager();

    public void monitorCommonLog(String event, JSONObject log) {
        Log.i("MonitorManager", event + " " + log);
    }
}
