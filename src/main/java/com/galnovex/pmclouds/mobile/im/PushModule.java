/*
 * Exposes push control to React Native JavaScript as the native module PushModule. Channel choice,
 * pause and resume go to the shared PushManager. startPush and endPush also own a YYImPushControl
 * and a receiver for the IM database's MESSAGE_ADD broadcast, and must pair so the receiver is
 * registered and unregistered once.
 */
package com.galnovex.pmclouds.mobile.im;

import android.content.IntentFilter;

import androidx.annotation.Keep;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.galnovex.pmclouds.mobile.im.core.IPushControl;
import com.galnovex.pmclouds.mobile.im.core.PushManager;
import com.galnovex.pmclouds.mobile.im.core.yyim.YYIMBroadcastReceiver;
import com.galnovex.pmclouds.mobile.im.core.yyim.YYImPushControl;
import com.galnovex.pmclouds.mobile.utils.SharePreferencesUtils;
import com.galnovex.sns.im.core.YYIMDBNotifier;

public class PushModule extends ReactContextBaseJavaModule {

  private ReactApplicationContext reactContext;
  private YYImPushControl yyImPushControl;
  private YYIMBroadcastReceiver imBroadcastReceiver;

  public PushModule(ReactApplicationContext context) {
    super(context);
    reactContext = context;
  }

  @ReactMethod
  @Keep
  public void setPushChannel(int channel) {
    // Passing false stores and switches the channel without starting it; a channel outside 1 to 4
    // falls back to MI_PUSH.
    PushManager.getInstance(reactContext)
        .setControlType(IPushControl.PushType.getType(channel), false);
  }

  @ReactMethod
  @Keep
  public void startPush(String userId) {
    // Ending a live session first keeps a repeated call from registering a second receiver or
    // leaving the old control running.
    if (yyImPushControl != null) {
      endPush();
    }
    // Defaults to false, so startPush does nothing until openPush(true) has stored the flag.
    boolean isStart = SharePreferencesUtils.getBoolean(SharePreferencesUtils.IS_RECEIVE_PUSH, false);
    if(!isStart){
      return;
    }

    yyImPushControl = new YYImPushControl();
    yyImPushControl.startPush(reactContext, userId);
    imBroadcastReceiver = new YYIMBroadcastReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction(YYIMDBNotifier.MESSAGE_ADD);
    reactContext.registerReceiver(imBroadcastReceiver, filter);
  }

  @ReactMethod
  @Keep
  public void openPush( boolean isOpen) {
    SharePreferencesUtils.putBoolean(SharePreferencesUtils.IS_RECEIVE_PUSH,isOpen);
  }

  @ReactMethod
  @Keep
  public void pausePush() {
    PushManager.getInstance(reactContext).pausePush(reactContext);
  }

  @ReactMethod
  @Keep
  public void resumePush(String userId) {
    PushManager.getInstance(reactContext).resumePush(reactContext, userId);
  }

  @ReactMethod
  @Keep
  public void endPush() {
    // Without a live session no receiver was registered, and unregistering it would throw.
    if (yyImPushControl == null)
      return;
    PushManager.getInstance(reactContext).endPush(reactContext);
    yyImPushControl.endPush(reactContext);
    reactContext.unregisterReceiver(imBroadcastReceiver);
    yyImPushControl = null;
  }

  @Override
  public String getName() {
    return "PushModule";
  }

}
