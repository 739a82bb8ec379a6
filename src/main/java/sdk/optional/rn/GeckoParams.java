/*
 * Static accessors that read the app id from the SDK core config and the install id from the
 * AppLog context on every call, caching neither.
 */
package sdk.optional.rn;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

/** The update client's ids, from the SDK core. */
public class GeckoParams {

    public static String getAppId() {
        return SdkCoreData.getInstance().getConfig().appId;
    }

    public static String getInstallId() {
        return AppLogContext.getInstance().getInstallId();
    }
}
