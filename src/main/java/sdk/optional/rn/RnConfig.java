/*
 * Static holder for RN settings shared across the whole process: two activity base URLs, role
 * fields, an invitation code kept only in memory, and the clipboard regular expression, which is
 * kept both in memory and in PrefStore.
 */
package sdk.optional.rn;

import android.text.TextUtils;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import sdk.main.PrefStore;

public class RnConfig {


    public static final String ACT_BASE_URL_SECONDARY = "https://act.host-two.example/";
    public static final String ACT_BASE_URL_PRIMARY = "https://act.host-one.example/";

    public static String unusedHostA;
    public static String unusedHostB;
    public static String unusedHostC;
    public static String unusedHostD;
    public static String unusedHostE;
    public static String unusedHostF;
    public static String unusedHostG;
    public static String unusedHostH;

    /** The game's role, stored by gameHomeDidLoadWithRoleId for the invitation pre-binds. */
    public static String roleId;
    public static String serverId;
    public static String roleName;

    /**
     * Held only in memory, so it is lost when the process ends. InvitationCodeHandler sets it
     * after a clipboard match.
     */
    private static String cachedInvitationCode;


    public static String getCachedInvitationCode() {
        return cachedInvitationCode;
    }

    public static void setCachedInvitationCode(String cachedInvitationCode) {
        RnConfig.cachedInvitationCode = cachedInvitationCode;
    }

    private static final String REGEXP_KEY_NAME = "regexp_key";

    private static String regexpCache;


    /**
     * Returns the in-memory copy when it is non-empty. Otherwise it falls back to the stored
     * value, which covers a fresh process where only PrefStore still has the pattern. The fallback
     * value is not written back into regexpCache.
     */
    public static String getRegexp() {
        if (!TextUtils.isEmpty(regexpCache)) {
            return regexpCache;
        }
        return PrefStore.getString(REGEXP_KEY_NAME, SdkCoreData.getInstance().getAppContext());
    }

    /**
     * Updates the memory cache first and then the store, so getRegexp sees the new pattern without
     * reading PrefStore.
     */
    public static void saveRegexp(String regexp) {
        regexpCache = regexp;
        PrefStore.putString(REGEXP_KEY_NAME, regexp, SdkCoreData.getInstance().getAppContext());
    }

}
