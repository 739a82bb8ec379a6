package sdk.optional.rn;

import com.facebook.bytern.CustomReactNativeHost;

import java.io.File;

/** The bundle a host reads: the packed asset for the ASSET build, the downloaded file for the FILE build. */
public class RnBundlePaths {

    private static String assetBundlePath;

    public static void setAssetBundlePath(String path) {
        assetBundlePath = path;
    }

    public static String getBundlePath(CustomReactNativeHost.ScriptType scriptType, String moduleName) {
        if (scriptType == CustomReactNativeHost.ScriptType.ASSET) {
            return assetBundlePath;
        }
        return RnEnv.bundleRootDir + File.separator + RnEnv.bundleDirName + File.separator +
                moduleName + File.separator + moduleName + ".bundle";
    }
}
