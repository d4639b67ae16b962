/*
 * Queries and kicks out this account's online clients over REST. Both calls pass a builder and a
 * template to request. request gets the session token, fills the template, adds the Authorization
 * header and hands off to execute. execute parses each reply as YYOnlineClientListEntity.
 */
package com.galnovex.sns.im.core.manager.multilogin;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.entity.multilogin.YYOnlineClientListEntity;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;

/**
 * 同一账号在线客户端的查询与踢除
 */
public class MultiLoginRestHandle extends RestHandler {

    /**
     * 获取在线客户端列表
     */
    void getOnlineClientList(final YYIMCallBack<YYOnlineClientListEntity> callBack) {
        // clientIdentify is null here. It matters only if the list template has a fourth marker,
        // which would then print "null".
        request(YYHttpClient.get(), YYIMSettings.getInstance().getOnlineClientListUrl(), null, "获取在线设备列表失败", callBack);
    }

    /**
     * 踢除在线客户端，成功时返回剩余的在线客户端列表
     */
    void kickoutOnlineClient(final YYIMCallBack<YYOnlineClientListEntity> callBack, final String clientIdentify) {
        // POST with no body or params, so the client to kick is named only through the URL.
        request(YYHttpClient.post(), YYIMSettings.getInstance().getKickOnlineClientUrl(), clientIdentify, "踢除在线设备失败", callBack);
    }

    /**
     * The url template takes etpKey, appKey, the user id and then clientIdentify, when it has one.
     */
    private void request(final BaseBuilder builder, final String template, final String clientIdentify, final String failMsg,
                         final YYIMCallBack<YYOnlineClientListEntity> callBack) {
        // The cached token is reused unless it is empty. The builder is filled only after the
        // token arrives, so nothing is sent when token lookup fails.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                YYIMSettings settings = YYIMSettings.getInstance();
                // Markers are filled in order: etpKey, appKey, user id, clientIdentify.
                builder.url(String.format(template, settings.getEtpKey(), settings.getAppKey(),
                        YYIMSessionManager.getInstance().getUserId(), clientIdentify));
                builder.addHeader("Authorization", token);
                execute(builder, failMsg, callBack);
            }

            @Override
            public void onError(int i, String s) {
                if (callBack != null) {
                    callBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }

    private void execute(BaseBuilder builder, final String failMsg, final YYIMCallBack<YYOnlineClientListEntity> callBack) {
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                if (callBack != null) {
                    // Transport errors map to -1. The exception's message is used whenever an
                    // exception is given, and failMsg otherwise.
                    callBack.onError(-1, e != null ? e.getMessage() : failMsg);
                }
            }

            @Override
            public void onSuccess(String res) {
                if (callBack != null) {
                    YYOnlineClientListEntity entity;
                    try {
                        // An unparsable reply goes to onError with -1 and the raw text after
                        // "error res:".
                        entity = JSON.parseObject(res, YYOnlineClientListEntity.class);
                    } catch (Exception e) {
                        callBack.onError(-1, "error res:" + res);
                        return;
                    }
                    callBack.onSuccess(entity);
                }
            }
        });
    }
}
