package com.facebook.react;

/** Stand-in for the SDK's RN package of native modules. */
public class GReactPackage implements ReactPackage {
}
