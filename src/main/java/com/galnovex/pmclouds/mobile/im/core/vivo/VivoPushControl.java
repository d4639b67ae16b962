/*
 * Connects the vivo push client to the app's IPushControl scheme and reports itself as the
 * VIVO_PUSH type. Starting initializes the client and then turns push on, and ending turns it off.
 * Pause and resume do nothing. Each switch reports its outcome later through a listener that only
 * logs, so callers get no result back.
 */
package com.galnovex.pmclouds.mobile.im.core.vivo;

import android.content.Context;
import android.util.Log;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.galnovex.pmclouds.mobile.im.core.IPushControl;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.utils.callback.StringCallback;

public class VivoPushControl extends IPushControl {
    @Override
    protected PushType getPushType() {
        return PushType.VIVO_PUSH;
    }

    @Override
    protected void startPush(Context context, String userId, String token) {
        // initialize() runs before turnOnPush, so the client is set up by the time push is
        // requested. The userId and token arguments are not used here.
        PushClient.getInstance(context).initialize();
        // 打开push服务
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // A state of 0 counts as success. Any other value is logged as the failure code
                // inside the brackets.
                if (state != 0) {
                    Log.e("VivoPushControl", "打开push异常[" + state + "]");

                } else {
                    Log.e("VivoPushControl", "打开push成功");
                }
            }
        });
    }

    @Override
    protected void resumePush(Context context, String userId) {
    }

    @Override
    protected void pausePush(Context context) {
    }

    @Override
    protected void endPush(Context context) {
        // 关闭push服务
        PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                if (state != 0) {
                    Log.e("VivoPushControl", "关闭push异常[" + state + "]");
                } else {
                    Log.e("VivoPushControl", "关闭push成功");

                }
            }
        });
    }

    class MyStringCallback extends StringCallback {
        @Override
        public void onError(Request request, Throwable e) {
            Log.e("失败", e.toString());
        }

        @Override
        public void onSuccess(String t) {
            Log.e("成功", t);
        }
    }
}
