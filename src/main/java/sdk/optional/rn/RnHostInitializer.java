/*
 * Keeps the single static RN host, which init or RNBundleManager sets, and builds root views from
 * it. createView records each outcome in lastLoadError, and reportLoad reports that outcome. For
 * this reason reportLoad must follow its createView, as GReactNativeActivity and RnWindowHelper
 * do. The state is shared by all pages and windows, so a second createView before reportLoad
 * overwrites the first one's result.
 */
package sdk.optional.rn;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.facebook.bytern.CustomReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.List;

/** Keeps the RN host that pages and windows load from, and reports their loads. */
public class RnHostInitializer {

    private static final int LOAD_ERROR_CODE = -1;
    public static CustomReactNativeHost host;
    private static Exception lastLoadError;

    /** A later call replaces the host. */
    public static void init(Application application, List<ReactPackage> packages,
                            CustomReactNativeHost.ScriptType scriptType,
                            CustomReactNativeHost.BundleMode bundleMode, String moduleName) {
        // Developer support is on only when RnEnv.debugDisabled is false. The bundle path is the
        // packed asset for ASSET and the file under the bundle root otherwise.
        host = new CustomReactNativeHost(application, packages, scriptType, bundleMode,
                RnBundlePaths.getBundlePath(scriptType, moduleName), !RnEnv.debugDisabled);
    }

    /** The module's view, or RnErrorView where the bundle can't be loaded. */
    public static View createView(Context context, String moduleName, Bundle props) {
        try {
            // A missing host is turned into an exception so it takes the same error-view and
            // reporting path as a failed load.
            if (host == null) {
                throw new IllegalStateException("RN host is not initialised");
            }
            View view = host.createRootView(context, moduleName, props);
            // Cleared on success so that an earlier failure is not reported for this load.
            lastLoadError = null;
            return view;
        } catch (Exception e) {
            lastLoadError = e;
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            RnErrorView errorView = new RnErrorView(context);
            // Height is passed before width; for an 800×600 screen the error image is 300 wide,
            // half the shorter side.
            errorView.showLoadError(metrics.heightPixels, metrics.widthPixels);
            return errorView;
        }
    }

    /** Reports the last createView's load to RnMonitor. */
    public static void reportLoad() {
        if (lastLoadError == null) {
            RnMonitor.reportLoadStatusAll();
        } else {
            // String.valueOf reports a null exception message as "null".
            RnMonitor.reportLoadStatusError(LOAD_ERROR_CODE, String.valueOf(lastLoadError.getMessage()));
        }
    }
}
