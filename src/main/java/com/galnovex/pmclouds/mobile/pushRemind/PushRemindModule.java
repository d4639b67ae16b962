/*
 * Exposes a single show method to JavaScript under the name PushRemind, which hands the foreground
 * activity to PushRemind.initRemind.
 */
package com.galnovex.pmclouds.mobile.pushRemind;

import androidx.annotation.Keep;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.galnovex.pmclouds.mobile.utils.PushRemind;

public class PushRemindModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;

    public PushRemindModule(ReactApplicationContext reactContext) {
        super(reactContext); //required by React Native
        this.reactContext = reactContext;
    }

    @ReactMethod
    @Keep
    public void show() {
        // getCurrentActivity can return null when no activity is in the foreground, and that null
        // is passed on as is.
        PushRemind.initRemind(this.getCurrentActivity());
    }

    @Override
    public String getName() {
        return "PushRemind";
    }
}
