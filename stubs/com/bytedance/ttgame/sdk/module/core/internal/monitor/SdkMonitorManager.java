/*
 * Both methods only log, under the tag SdkMonitorManager.
 */
package com.bytedance.ttgame.sdk.module.core.internal.monitor;

import android.util.Log;

import org.json.JSONObject;

/** Stand-in for the SDK monitor service: logs what it is given. */
public class SdkMonitorManager {
    public static final SdkMonitorManager INSTANCE = new SdkMonitorManager();

    public void monitorEvent(String event, JSONObject category, JSONObject metric, JSONObject extra) {
        Log.i("SdkMonitorManager", event + " " + category + " " + metric + " " + extra);
    }

    public void monitorCommonLog(String event, JSONObject log) {
        Log.i("SdkMonitorManager", event + " " + log);
    }
}
