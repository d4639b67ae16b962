package com.galnovex.pmclouds.mobile;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.galnovex.pmclouds.mobile.im.PushModule;
import com.galnovex.pmclouds.mobile.permissionTips.PermissionTipsModule;
import com.galnovex.pmclouds.mobile.photoOperation.PhotoOperationModule;
import com.galnovex.pmclouds.mobile.pushRemind.PushRemindModule;
import com.galnovex.pmclouds.mobile.splashScreen.SplashScreenModule;

import java.util.Arrays;
import java.util.List;

/**
 * The app's own native modules, as JavaScript reaches them by their names.
 */
public class AppReactPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.<NativeModule>asList(
        new PushModule(reactContext),
        new SplashScreenModule(reactContext),
        new PushRemindModule(reactContext),
        new PermissionTipsModule(reactContext),
        new PhotoOperationModule(reactContext));
  }
}
