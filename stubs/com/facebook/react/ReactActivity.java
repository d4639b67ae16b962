package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Stand-in for React Native's ReactActivity. React Native's runtime (a JavaScript engine and native
 * libraries) cannot run on this JVM, so this host only does the native side's part: it creates the
 * modules of every package that the ReactApplication lists, and tells their context which activity
 * is current. The JavaScript side's calls are made by whoever looks a module up by its name.
 */
public class ReactActivity extends Activity {
  private ReactApplicationContext reactContext;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    reactContext = new ReactApplicationContext(getApplication());
    for (ReactPackage reactPackage : ((ReactApplication) getApplication()).getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
        reactContext.addNativeModule(module);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    reactContext.onHostResume(this);
  }

  @Override
  protected void onDestroy() {
    reactContext.onHostDestroy(this);
    super.onDestroy();
  }

  public ReactApplicationContext getReactApplicationContext() {
    return reactContext;
  }
}
