/*
 * Exposes show and hide to JavaScript under the name PermissionTip, passing the activity in the
 * foreground to the static dialog helper.
 */
package com.galnovex.pmclouds.mobile.permissionTips;

import android.util.Log;

import androidx.annotation.Keep;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class PermissionTipsModule extends ReactContextBaseJavaModule {
  private ReactApplicationContext reactContext;

  public PermissionTipsModule(ReactApplicationContext reactContext) {
    super(reactContext); //required by React Native
    this.reactContext = reactContext;
  }

  @ReactMethod
  @Keep
  public void show(String tips) {
    // A null current activity makes show do nothing.
    PermissionTips.show(this.getCurrentActivity(), tips);
  }

  @ReactMethod
  @Keep
  public void hide() {
    Log.i("权限","关闭");
    // If no activity is current, hide falls back to the one last used by show.
    PermissionTips.hide(this.getCurrentActivity());
  }

  @Override
  public String getName() {
    return "PermissionTip";
  }
}
