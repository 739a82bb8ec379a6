package com.bytedance.ttgame.sdk.module.core.internal;

/** Stand-in for the SDK core's constants: the game server's URL is a setting (gsdk.server.url). */
public class ChannelConstants {
    public static String GSDK_SERVER_URL = System.getProperty("gsdk.server.url", "http://localhost:8080/");
}
