package com.bytedance.ttgame.framework.module.util;

/** Stand-in for the SDK core's string helper. */
public class StringUtil {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
