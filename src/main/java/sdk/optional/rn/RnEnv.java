package sdk.optional.rn;

/** The RN settings: the bundle folders of RnPaths, and a mode and module for a config without rnConfig. */
public class RnEnv {
    public static final String bundleRootDir = RnPaths.ROOT_DIR;
    public static final String bundleDirName = RnPaths.BUNDLE_DIR_NAME;
    public static int bundleMode = 1;
    public static String moduleName = "main";
    /** Developer support stays off unless the debug module turns it on. */
    public static boolean debugDisabled = true;
}
