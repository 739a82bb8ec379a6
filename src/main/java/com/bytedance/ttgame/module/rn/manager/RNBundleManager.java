/*
 * Singleton that sets up Metro mode by replacing the shared RnHostInitializer.host. The new host
 * uses only GReactPackage, a null script type and COMPLETE bundle mode, loads from the config's
 * dev-server URL and has developer support on. Every later createView uses this host until another
 * init replaces it.
 */
package com.bytedance.ttgame.module.rn.manager;

import com.facebook.bytern.CustomReactNativeHost;
import com.facebook.react.GReactPackage;
import com.facebook.react.ReactPackage;

import sdk.optional.rn.BundleManagerConfig;
import sdk.optional.rn.RnHostInitializer;

import java.util.Collections;

/** Metro mode: pages and windows load their JS from the Metro dev server. */
public class RNBundleManager {

    private static final RNBundleManager INSTANCE = new RNBundleManager();

    public static RNBundleManager getInstance() {
        return INSTANCE;
    }

    public void init(BundleManagerConfig config) {
        RnHostInitializer.host = new CustomReactNativeHost(config.getApplication(),
                Collections.<ReactPackage>singletonList(new GReactPackage()), null,
                CustomReactNativeHost.BundleMode.COMPLETE, config.getBundleUrl(), true);
    }
}
