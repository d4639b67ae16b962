/*
 * Keeps one process-wide controller that forwards each lifecycle call to the push control of the
 * selected channel. The channel is kept as an int under the key pushType in the private
 * PushManager preferences file; getControlType reads it lazily and setControlType rewrites it,
 * then swaps the delegate through ControlFactory. Each lifecycle call passes the application
 * context on and does nothing while no delegate exists; state queries go to the delegate.
 */
package com.galnovex.pmclouds.mobile.im.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.pmclouds.mobile.im.utils.Utils;

public final class PushManager extends IPushControl {

  public static final String PUSH_MANAGER_FILE = "PushManager";
  private static PushManager managerProxy;

  private IPushControl mPushControl;
  private PushType initType;
  private Context context;


  private PushManager() {
  }

  /**
   * Double-checked creation stores Utils.getApplication of the first caller's context; contexts
   * passed on later calls are ignored.
   */
  public static PushManager getInstance(Context c) {
    if (managerProxy == null) {
      synchronized (PushManager.class) {
        if (managerProxy == null) {
          managerProxy = new PushManager();
          managerProxy.context = Utils.getApplication(c);

          if (managerProxy.getPushType() == null) {
            return managerProxy;
          }
          managerProxy.initPushControl();
        }
      }
    }
    return managerProxy;
  }

  public PushType getControlType() {
    if (initType != null) {
      return initType;
    }

    // With nothing saved the read gives -1, which getType maps to MI_PUSH, while a saved 3 gives
    // EMUI_PUSH. The result is cached in initType, so later preference edits are not seen.
    initType = PushType.getType(getPushTypeChannel());
    return initType;
  }

  public void setControlType(PushType type, boolean isNeedStartPush) {
    if (type == null) {
      return;
    }
    // The same channel keeps its current control and is only started when asked.
    if (initType == type) {
      if (isNeedStartPush) {
        startPush(context,"","");
      }
      return;
    }
    initType = type;
    // Saving before rebuilding lets a later process restore this channel through getControlType.
    savePushType(initType);

    initPushControl();

    if (isNeedStartPush && !isStart()) {
      startPush(context,"","");
    }
  }

  private void initPushControl() {
    PushType pushType = getControlType();
    if (pushType == null) {
      Log.i("push", "控制器类型为空");
      return;
    }
    // A previous control of another type is ended before being replaced, but only if it is
    // started.
    if (mPushControl != null && mPushControl.getPushType() != pushType && mPushControl.getPushState() == PushState.START) {
      mPushControl.endPush(context);
    }
    mPushControl = ControlFactory.createControl(pushType);
    Log.i("push", "当前选择推送服务类型:" + mPushControl.getPushType());
  }

  @Override
  public final void startPush(Context c, String appId, String appKey) {
    Context application = Utils.getApplication(c);
    if (mPushControl == null) {
      return;
    }
    mPushControl.startPush(application, appId, appKey);
    // Passing the delegate's own type satisfies the type check in IPushControl.setPushState, so
    // the delegate records START.
    setPushState(getPushType(), PushState.START);
    Log.i("push", "pushmanager startPush " + mPushControl.getPushType());
  }

  @Override
  public final void pausePush(Context c) {
    Context application = Utils.getApplication(c);
    if (mPushControl == null) {
      return;
    }
    mPushControl.pausePush(application);
    Log.i("push", "pushmanager pausePush " + mPushControl.getPushType());
  }

  @Override
  public final void resumePush(Context c, String userId) {
    Context application = Utils.getApplication(c);
    if (mPushControl == null) {
      return;
    }
    mPushControl.resumePush(application, userId);
    Log.i("push", "pushmanager resumePush " + mPushControl.getPushType());
  }

  @Override
  public final void endPush(Context c) {
    Context application = Utils.getApplication(c);
    if (mPushControl == null) {
      return;
    }
    mPushControl.endPush(application);
    Log.i("push", "pushmanager endPush " + mPushControl.getPushType());
  }

  @Override
  public final PushType getPushType() {
    if (mPushControl == null) {
      return PushType.UNKNOWN;
    }
    return mPushControl.getPushType();
  }


  @Override
  public void setPushState(PushType pushType, PushState pushState) {
    mPushControl.setPushState(pushType, pushState);
  }

  @Override
  public PushState getPushState() {
    return mPushControl.getPushState();
  }

  public final boolean isStart() {
    if (mPushControl == null) {
      return false;
    }
    return mPushControl.getPushState() == PushState.START;
  }


  /**
   * 推送注册消息
   *
   * @param pushType 推送类型
   * @param userId   注册得到的设备id
   */
  public final synchronized void startPushSuccess(PushType pushType, String userId) {
    // An empty device id from registration is dropped before binding.
    if (TextUtils.isEmpty(userId)) {
      return;
    }
    bindPushId(userId);

  }

  public static void bindPushId(String pushId) {
    if (TextUtils.isEmpty(pushId)){
      return;
    }
  }


  private void savePushType(PushType initType) {
    // apply writes asynchronously; the stored value is the channel number, for example 2 for
    // MI_PUSH.
    context.getSharedPreferences(PUSH_MANAGER_FILE, Context.MODE_PRIVATE).edit().putInt("pushType", initType.getChannel()).apply();
  }

  private int getPushTypeChannel() {
    return context.getSharedPreferences(PUSH_MANAGER_FILE, Context.MODE_PRIVATE).getInt("pushType", -1);
  }
}
