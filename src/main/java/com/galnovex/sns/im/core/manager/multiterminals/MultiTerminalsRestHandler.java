/*
 * Performs the multi-terminal REST calls for the current user. Each method first asks
 * YYIMSessionManager.getToken(false, …) for a token and sends nothing until it arrives. It then
 * fills a URL template from YYIMSettings with etpKey, appKey and userId, in that order, and sends
 * the token as the Authorization header. A token failure reaches the caller with its original
 * code, and an HTTP failure arrives as code -1. Listing parses a JSON array into YYTerminalInfo
 * objects. Binding (POST) and unbinding (DELETE) act on the list URL with the client id appended,
 * and commands are POSTed as JSON to a separate command URL.
 */
package com.galnovex.sns.im.core.manager.multiterminals;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.entity.multiterminals.YYCommand;
import com.galnovex.sns.im.entity.multiterminals.YYTerminalInfo;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiTerminalsRestHandler extends RestHandler {
    private static final String TAG = MultiTerminalsRestHandler.class.getSimpleName();

    public MultiTerminalsRestHandler() {
    }

    /**
     * 获取在线的多终端列表
     *
     * @param callBack
     */
    void getOnlineClientList(final YYIMSimpleCallBack callBack) {
        // The HTTP request is built inside the token callback, so it runs only after a token is
        // available and uses it verbatim in the header.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(final String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // The settings template must take three format arguments, which are filled in the
                // order etpKey, appKey, userId.
                String url = String.format(YYIMSettings.getInstance().getMultiTerminalsListUrl(), etpKey, appKey, userId);
                YYHttpClient.get()
                        .addHeader("Authorization", token)
                        .url(url)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                if (callBack != null) {
                                    // Transport failures always use code -1, with the exception's
                                    // message, or a fixed text when the throwable is null.
                                    callBack.onError(-1, e != null ? e.getMessage() : "请求失败");
                                }
                            }

                            @Override
                            public void onSuccess(String res) {
                                if (callBack != null) {
                                    try {
                                        // The body must be a JSON array. Fields are read with opt
                                        // methods, so missing keys become empty strings and online
                                        // defaults to false; for example, [{"clientIdentify":"x"}]
                                        // yields one YYTerminalInfo("x", "", "", false). A body
                                        // that is not an array, or an element that is not an
                                        // object, throws and ends in onError(0, "error res:" plus
                                        // the body).
                                        JSONArray result = new JSONArray(res);
                                        List<YYTerminalInfo> terminalInfos = new ArrayList<>();
                                        for (int i = 0 ; i < result.length() ; i++){
                                            JSONObject obj = result.optJSONObject(i);
                                            String clientIdentify = obj.optString("clientIdentify");
                                            String deviceModel = obj.optString("deviceModel");
                                            String deviceName = obj.optString("deviceName");
                                            boolean online = obj.optBoolean("online", false);
                                            terminalInfos.add(new YYTerminalInfo(clientIdentify, deviceModel, deviceName, online));
                                        }
                                        // This call is inside the try, so if the caller's
                                        // onSuccess throws, the caller is also sent onError with
                                        // code 0.
                                        callBack.onSuccess(terminalInfos);
                                    } catch (Exception e) {
                                        YYIMLogger.e(TAG, e.getMessage());
                                        if (callBack != null) {
                                            callBack.onError(0, "error res:" + res);
                                        }
                                    }
                                }
                            }
                        });
            }

            @Override
            public void onError(int i, String s) {
                if (callBack != null) {
                    // Token failures are forwarded with the token call's own code and message
                    // rather than -1.
                    callBack.onError(i, s);
                }
            }

            // Progress from the token request is ignored.
            @Override
            public void onProgress(int i, String s) {

            }
        });

    }


    /**
     * 绑定多终端
     * @param clientIdentify
     * @param callBack
     */
    void bindingTerminal(final String clientIdentify , final YYIMSimpleCallBack callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(final String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getMultiTerminalsListUrl(), etpKey, appKey, userId);
                // The client id is appended unchanged as the last path segment; for example, id
                // abc gives the list URL followed by /abc.
                url += "/" + clientIdentify;
                // The POST carries no body, and the id in the path selects the terminal to bind.
                YYHttpClient
                        .post()
                        .url(url)
                        .addHeader("Authorization", token)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                if (callBack != null) {
                                    callBack.onError(-1, e != null ? e.getMessage() : "请求失败");
                                }
                            }
                            @Override
                            public void onSuccess(String res) {
                                if (callBack != null) {
                                    // The response body is passed through as a raw string with no
                                    // parsing.
                                    callBack.onSuccess(res);
                                }
                            }
                        });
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
     * 解绑多终端
     * @param clientIdentify
     * @param callBack
     */
    void unbindTerminal(final String clientIdentify, final YYIMSimpleCallBack callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(final String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getMultiTerminalsListUrl(), etpKey, appKey, userId);
                url += "/" + clientIdentify;
                // DELETE on the same per-terminal path that binding POSTs to.
                YYHttpClient.delete()
                        .addHeader("Authorization", token)
                        .url(url)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                if (callBack != null) {
                                    callBack.onError(-1, e != null ? e.getMessage() : "请求失败");
                                }
                            }
                            @Override
                            public void onSuccess(String res) {
                                if (callBack != null) {
                                    // As with binding, the raw body string is handed to the
                                    // caller.
                                    callBack.onSuccess(res);
                                }
                            }
                        });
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
     * 发送多终端命令
     * @param command
     * @param callBack
     */
    void sendCommand(final YYCommand command,final YYIMSimpleCallBack callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(final String token) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // Uses the command URL template, filled with the same three values in the same
                // order as the list URL.
                String url = String.format(YYIMSettings.getInstance().getMultiTerminalsCommandUrl(), etpKey, appKey, userId);
                com.alibaba.fastjson.JSONObject postObject= command.buildReplyContent();
                // If the command cannot build its payload, the caller gets onError(-1) and no
                // request is sent.
                if(null == postObject) {
                    if (callBack != null) {
                        callBack.onError(-1,"请检查参数");
                    }
                    return;
                }
                // The payload is sent as a JSON string body, using the media type that
                // PostStringBuilder declares for JSON.
                YYHttpClient
                        .postString()
                        .mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                        .content(postObject.toString())
                        .addHeader("Authorization", token)
                        .url(url)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                if (callBack != null) {
                                    // Uses the same -1 code and fallback text as the other
                                    // requests in this class.
                                    callBack.onError(-1, e != null ? e.getMessage() : "请求失败");
                                }
                            }
                            @Override
                            public void onSuccess(String res) {
                                if (callBack != null) {
                                    callBack.onSuccess(res);
                                }
                            }
                        });
            }

            @Override
            public void onError(int i, String s) {
                if (callBack != null) {
                    // Token failures again pass through with their original code.
                    callBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

}
