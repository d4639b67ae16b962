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
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                YYIMSettings settings = YYIMSettings.getInstance();
                String url = String.format(settings.getOnlineClientListUrl(), settings.getEtpKey(), settings.getAppKey(),
                        YYIMSessionManager.getInstance().getUserId());
                request(YYHttpClient.get(), url, token, "获取在线设备列表失败", callBack);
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

    /**
     * 踢除在线客户端，成功时返回剩余的在线客户端列表
     */
    void kickoutOnlineClient(final YYIMCallBack<YYOnlineClientListEntity> callBack, final String clientIdentify) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                YYIMSettings settings = YYIMSettings.getInstance();
                String url = String.format(settings.getKickOnlineClientUrl(), settings.getEtpKey(), settings.getAppKey(),
                        YYIMSessionManager.getInstance().getUserId(), clientIdentify);
                request(YYHttpClient.post(), url, token, "踢除在线设备失败", callBack);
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

    private void request(BaseBuilder builder, String url, String token, final String failMsg,
                         final YYIMCallBack<YYOnlineClientListEntity> callBack) {
        builder.url(url);
        builder.addHeader("Authorization", token);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                if (callBack != null) {
                    callBack.onError(-1, e != null ? e.getMessage() : failMsg);
                }
            }

            @Override
            public void onSuccess(String res) {
                if (callBack != null) {
                    YYOnlineClientListEntity entity;
                    try {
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
