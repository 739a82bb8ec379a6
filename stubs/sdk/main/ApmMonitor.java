package sdk.main;

import android.util.Log;

import org.json.JSONObject;

/** Stand-in for the APM service: logs what it is given. */
public class ApmMonitor {
    public static void monitorEvent(String event, JSONObject category, JSONObject metric, JSONObject extra) {
        Log.i("ApmMonitor", event + " " + category + " " + metric + " " + extra);
    }
}
