package sdk.optional.rn;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.io.File;

/** The bundle root under the application's files dir, and the folder that rn_bundle.zip holds. */
public class RnPaths {
    public static final String ROOT_DIR = SdkCoreData.appContext.getFilesDir() + File.separator + "rn";
    public static final String BUNDLE_DIR_NAME = "rn_bundle";
}
