/*
 * Reports RN load results and runtime JavaScript errors to two monitoring back ends. Each report
 * builds a category JSON with a status and sometimes an error code, plus a log JSON.
 * reportMonitorEvent wraps the log under "extra" and sends the same event to both ApmMonitor and
 * SdkMonitorManager. The error methods send status 1 and also send their error JSON as a common
 * log under the debug event name. reportLoadStatusAll sends status 0.
 */
package sdk.optional.rn;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;

import sdk.main.ApmMonitor;

import org.json.JSONException;
import org.json.JSONObject;

public class RnMonitor {
    private static final String KEY_ERROR_CODE = "error_code";
    private static final String KEY_ERROR_MSG = "error_msg";
    private static final String KEY_STATUS = "status";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_EXTRA = "extra";
    private static final String KEY_DURATION = "duration";

    private static final String DEBUG_MONITOR_EVENT = "game_debug_monitor";

    public static final String LOAD_STATUS_ALL_EVENT = "rn_load_status_all";
    public static final String LOAD_STATUS_ERROR_EVENT = "rn_load_status_error";
    public static final String RUNTIME_JS_ERROR_EVENT = "rn_runtime_js_error";

    public static void reportLoadStatusError(int errorCode, String errorMsg) {
        // If building the JSON throws, debugJson stays null and reportDebugLog runs with null. It
        // is called outside the try, so the debug log is still attempted when a monitor call
        // fails.
        JSONObject debugJson = null;
        try {
            // The same error JSON is used for the monitor log and the debug log. The error is
            // counted in both the all-status event and the error-only event, and each event gets
            // its own category object.
            debugJson = buildErrorJson(errorCode, errorMsg, "");

            // rn_load_status_all
            reportMonitorEvent(LOAD_STATUS_ALL_EVENT, buildStatusErrorJson(1, errorCode), null, debugJson);
            // rn_load_status_error
            reportMonitorEvent(LOAD_STATUS_ERROR_EVENT, buildStatusErrorJson(1, errorCode), null, debugJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        reportDebugLog(debugJson);
    }

    public static void reportRuntimeJsError(int errorCode, String errorMsg) {
        JSONObject debugJson = null;
        try {
            debugJson = buildErrorJson(errorCode, errorMsg, "");
            JSONObject categoryJson = buildStatusErrorJson(1, errorCode);
            // rn_runtime_js_error
            reportMonitorEvent(RUNTIME_JS_ERROR_EVENT, categoryJson, null, debugJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        reportDebugLog(debugJson);
    }

    /**
     * Sends status 0 with no metric and no log, so the extra object arrives empty.
     */
    public static void reportLoadStatusAll() {
        JSONObject jsonObject = buildStatusJson(0);
        reportMonitorEvent(LOAD_STATUS_ALL_EVENT, jsonObject, null, null);
    }


    private static JSONObject buildStatusErrorJson(int status, int errorCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_STATUS, status);
            jsonObject.put(KEY_ERROR_CODE, errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * A negative duration is left out. For example, 350 gives {"duration":350}, while -1 gives {}.
     */
    public static JSONObject buildDurationJson(long duration) {
        JSONObject metricJson = new JSONObject();
        try {
            if (duration >= 0) {
                metricJson.put(KEY_DURATION, duration);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return metricJson;
    }

    private static JSONObject buildErrorJson(int errorCode, String errorMsg, String serverMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_ERROR_CODE, errorCode);
            jsonObject.put(KEY_ERROR_MSG, errorMsg);
            // An exception here is caught, and the code and message already added stay in the
            // object.
            jsonObject.put(KEY_DEVICE_ID, AppLogContext.getInstance().getServerDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject buildStatusJson(int status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_STATUS, status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static void reportMonitorEvent(String event, JSONObject category, JSONObject metric, JSONObject log) {
        JSONObject extra = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null log gives an empty extra
            // object rather than an "extra": null entry.
            extra.put(KEY_EXTRA, log);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both back ends receive the same category, metric and extra objects. All three reporting
        // methods in this class pass null for metric.
        ApmMonitor.monitorEvent(event, category, metric, extra);
        SdkMonitorManager.INSTANCE.monitorEvent(event, category, metric, extra);
    }

    public static void reportDebugLog(JSONObject logJson) {
        // Sends the same log object to both MonitorManager and SdkMonitorManager under the
        // game_debug_monitor event name.
        MonitorManager.INSTANCE.monitorCommonLog(DEBUG_MONITOR_EVENT, logJson);
        SdkMonitorManager.INSTANCE.monitorCommonLog(DEBUG_MONITOR_EVENT, logJson);
    }
}
