package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.os.Bundle;

import sdk.optional.rn.RnHostInitializer;

/** Shows the RN page of the rctModule extra, with the extras as its properties. */
public class GReactNativeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RnHostInitializer.createView(this, getIntent().getStringExtra("rctModule"),
                getIntent().getExtras()));
        RnHostInitializer.reportLoad();
    }
}
