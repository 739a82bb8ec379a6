package com.facebook.bytern;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.ReactPackage;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Stand-in for the RN engine's host. It runs no JS: it reads the bundle it was given (an asset, a
 * file, or with no script type the Metro dev server's URL) and gives a plain view for a module,
 * or throws where the bundle can't be read.
 */
public class CustomReactNativeHost {
    public enum ScriptType { ASSET, FILE }

    public enum BundleMode { COMPLETE }

    private final Application application;
    private final ScriptType scriptType;
    private final String bundlePath;
    private final boolean developerSupport;

    public CustomReactNativeHost(Application application, List<ReactPackage> packages, ScriptType scriptType,
                                 BundleMode bundleMode, String bundlePath, boolean developerSupport) {
        this.application = application;
        this.scriptType = scriptType;
        this.bundlePath = bundlePath;
        this.developerSupport = developerSupport;
    }

    public View createRootView(Context context, String moduleName, Bundle props) throws IOException {
        int size;
        try (InputStream in = scriptType == ScriptType.ASSET ? application.getAssets().open(bundlePath)
                : scriptType == ScriptType.FILE ? new FileInputStream(bundlePath)
                : new URL(bundlePath).openStream()) {
            size = in.readAllBytes().length;
        }
        TextView view = new TextView(context);
        view.setText(moduleName + " (" + size + " bytes of JS from " + bundlePath + (developerSupport ? ", dev" : "")
                + ") " + props);
        return view;
    }
}
