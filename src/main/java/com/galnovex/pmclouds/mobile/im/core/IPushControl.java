/*
 * Defines the lifecycle each push channel implements: start, pause, resume and end, plus the
 * channel type it serves. PushType maps the integer channel used by JavaScript and preferences to
 * a type, and ControlFactory turns a type into a concrete control, which tracks in mPushState
 * whether it is started.
 */
package com.galnovex.pmclouds.mobile.im.core;

import android.content.Context;

import com.galnovex.pmclouds.mobile.im.core.emui.EMUIPushControl;
import com.galnovex.pmclouds.mobile.im.core.mi.MiPushControl;
import com.galnovex.pmclouds.mobile.im.core.vivo.VivoPushControl;

/**
 * des: 推送控制类的抽象基类
 */
public abstract class IPushControl {
  public enum PushType {
    //未知类型
    UNKNOWN(-1),
    //YYIM推送
    YY_IM_PUSH(1),
    //小米推送
    MI_PUSH(2),
    //华为推送
    EMUI_PUSH(3),
    //vivo推送
    VIVO_PUSH(4);

    int channel;

    PushType(int channel) {
      this.channel = channel;
    }

    public int getChannel() {
      return channel;
    }

    /**
     * Any channel other than 1 to 4, including the -1 read when no channel was saved, yields
     * MI_PUSH, so UNKNOWN is never returned here.
     */
    public static PushType getType(int channel) {
      switch (channel) {
        case 1:
          return YY_IM_PUSH;
        case 2:
          return MI_PUSH;
        case 3:
          return EMUI_PUSH;
        case 4:
          return VIVO_PUSH;
      }
      return MI_PUSH;
    }
  }

  public enum PushState {
    START,//启用
    UN_START//禁用
  }

  /**
   * Starts as UN_START and changes only through setPushState.
   */
  PushState mPushState = PushState.UN_START;

  /**
   * 开始推送
   *
   * @param context 上下文
   * @param appId   应用id
   * @param appKey  appKey
   */
  protected abstract void startPush(Context context, String appId, String appKey);

  /**
   * 暂停推送
   *
   * @param context 上下文
   */
  protected abstract void pausePush(Context context);

  /**
   * 恢复推送
   *
   * @param context 上下文
   * @param userId  用户id
   */
  protected abstract void resumePush(Context context, String userId);

  /**
   * 清理环境
   *
   * @param context 上下文
   */
  protected abstract void endPush(Context context);

  /**
   * 当前推送类型
   */
  protected abstract PushType getPushType();

  public void setPushState(PushType pushType, PushState pushState) {
    // A state report for another channel is ignored, so it cannot mark this control started or
    // stopped.
    if (pushType != getPushType()) {
      return;
    }
    mPushState = pushState;
  }

  public PushState getPushState() {
    return mPushState;
  }

  public static class ControlFactory {
    /**
     * YY_IM_PUSH and UNKNOWN have no case here and also get a MiPushControl.
     */
    public static IPushControl createControl(PushType type) {
      switch (type) {
        case MI_PUSH:
          return new MiPushControl();
        case EMUI_PUSH:
          return new EMUIPushControl();
        case VIVO_PUSH:
          return new VivoPushControl();
      }
      return new MiPushControl();
    }
  }
}
