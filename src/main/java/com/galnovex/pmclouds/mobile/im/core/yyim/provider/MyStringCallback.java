/*
 * Handles the HTTP reply to the token request sent by CusTokenProvider. A failure becomes an SDK
 * error with a readable message. A success parses the body into a YYToken and reports it to the
 * SDK callback on a pool thread. It then stores the token and user id in shared preferences, picks
 * a platform push type from the device system, and starts PushManager with the same user and
 * token.
 */
package com.galnovex.pmclouds.mobile.im.core.yyim.provider;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galnovex.pmclouds.mobile.im.core.IPushControl;
import com.galnovex.pmclouds.mobile.im.core.PushManager;
import com.galnovex.pmclouds.mobile.utils.DeviceUtil;
import com.galnovex.pmclouds.mobile.utils.SharePreferencesUtils;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYToken;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.util.CommonThreadPoolExecutor;

class MyStringCallback extends StringCallback {
    private YYIMCallBack yyimCallBack;
    private String userId;
    private Context context;

    MyStringCallback(YYIMCallBack yyimCallBack, String userId, Context context) {
        this.yyimCallBack = yyimCallBack;
        this.userId = userId;
        this.context = context;
    }

    @Override
    public void onError(Request request, Throwable e) {
        Log.e("获取token失败", e.toString());
        // Every failure reports code 4003; only the message text differs, chosen by matching the
        // exception message (a refused reply's reason, then its body).
        if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("UnknownHostException")) {
            yyimCallBack.onError(4003, "网络不通，请检查您的设置");
        } else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().startsWith("Unauthorized") && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("UnauthorizedException")) {
            yyimCallBack.onError(4003, "登录失败:应用不存在");
        } else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().startsWith("Unauthorized") && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("user not found")) {
            yyimCallBack.onError(4003, "登录失败:用户不存在");
        } else {
            // Anything else ends here, including a null or empty message.
            yyimCallBack.onError(4003, "登录失败:用户名或密码错误");
        }
    }

    @Override
    public void onSuccess(String t) {
        Log.e("获取token成功", "success");
        // Parsing runs on the callback's own thread. The SDK callback is handed to
        // CommonThreadPoolExecutor, so myOnSuccess below may run before or after it.
        final YYToken yyToken = JSON.parseObject(t, YYToken.class);
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                yyimCallBack.onSuccess(yyToken);
            }
        });
        myOnSuccess(yyToken.getToken(), userId, context);
    }

    private void myOnSuccess(String token, String userId, Context context) {

        //YYIM
        SharePreferencesUtils.putString(SharePreferencesUtils.YY_IM_TOKEN, token);
        // Token and user id are saved before push starts, so the stored values match the ones
        // passed to the manager.
        SharePreferencesUtils.putString(SharePreferencesUtils.YY_IM_USERID, userId);

        //初始化PushManger
        String system = DeviceUtil.getSystem();
        PushManager manager = PushManager.getInstance(context);
        // EMUI 设备使用推送类型 3，其余设备使用类型 2
        IPushControl.PushType type = IPushControl.PushType.getType(
                !"sys_miui".equals(system) && "sys_emui".equals(system) ? 3 : 2);
        manager.setControlType(type, false);
        // The push type is set first, and then push starts with the user id and the token this
        // request produced.
        manager.startPush(context, userId, token);
    }
}
