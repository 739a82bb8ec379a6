package com.bytedance.ttgame.sdk.module.core.internal;

/** Stand-in for the SDK core's record of the game's current role. */
public class GameSdkConfig {
    public static String roleId;
    public static String serverID;
    public static String roleName;
}
