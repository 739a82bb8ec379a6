package sdk.main;

import android.content.Context;

/** Stand-in for the SDK core's preferences: one SharedPreferences file, "" for a missing key. */
public class PrefStore {
    private static final String NAME = "gsdk_pref";

    public static String getString(String key, Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(String key, String value, Context context) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
