package com.facebook.react;

/** Stand-in for the RN engine's package of native modules; the stand-in host loads none. */
public interface ReactPackage {
}
