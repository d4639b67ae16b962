/*
 * Lets JavaScript, under the name SplashScreen, show and hide the splash screen by passing the
 * foreground activity to the static SplashScreen helper.
 */
package com.galnovex.pmclouds.mobile.splashScreen;

import androidx.annotation.Keep;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SplashScreenModule extends ReactContextBaseJavaModule {
  private ReactApplicationContext reactContext;

  public SplashScreenModule(ReactApplicationContext reactContext) {
    super(reactContext); //required by React Native
    this.reactContext = reactContext;
  }

  @ReactMethod
  @Keep
  public void show() {
    SplashScreen.show(this.getCurrentActivity());
  }

  @ReactMethod
  @Keep
  public void hide() {
    // As in show, the activity may be null if none is current, and the helper receives it
    // unchecked.
    SplashScreen.hide(this.getCurrentActivity());
  }

  @Override
  public String getName() {
    return "SplashScreen";
  }
}
