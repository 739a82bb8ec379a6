package com.bytedance.ttgame.framework.module.util;

/** Stand-in for the SDK core's flavour check: the flavour is a setting (gsdk.flavor, "i18n" by default). */
public class FlavorUtilKt {
    public static boolean isCnFlavor() {
        return "cn".equals(System.getProperty("gsdk.flavor", "i18n"));
    }
}
