/*
 * Sends the smart-analysis HTTP requests for the current user, each in two asynchronous steps.
 * Every method first asks YYIMSessionManager for a token with getToken(false, ...). Only in that
 * token's onSuccess does it fill a URL pattern from YYIMSettings with the enterprise key, app key
 * and user id, in that order, and send the request with the token as the Authorization header.
 * Token errors reach the caller with their own code; HTTP errors reach it with code -1 and the
 * exception message or a fixed fallback text. Progress updates are ignored.
 */
package com.galnovex.sns.im.core.manager.intelligent;

import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.builder.PutStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request methods are package-private, so code outside this package cannot call them directly;
 * IntelligentHandler forwards to them.
 */
public class IntelligentRestHandler extends RestHandler {

    private static final String TAG = IntelligentRestHandler.class.getSimpleName();

    /**
     * Ends the current smart task with an HTTP DELETE to the finish URL.
     */
    void finishIntelligentTask(final String appCode, final YYIMSimpleCallBack callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Keys and user id are read when the token arrives, not when the method was
                // called, so they reflect the session at send time.
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getIntelligentFinishUrl(), etpKey, appKey, userId);
                // A null or empty app code adds no appcode parameter, so the DELETE goes to the
                // bare finish URL.
                if (!TextUtils.isEmpty(appCode)) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("appcode", appCode);
                    url = UrlUtils.plusExtendUrlParam(url, params);
                }

                YYHttpClient.delete()
                        .addHeader("Authorization", result)
                        .url(url)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                if (callBack != null) {
                                    // A null throwable still yields an error, with the fixed
                                    // fallback text as its message.
                                    callBack.onError(-1, e != null ? e.getMessage() : "终止上下文失败");
                                }
                            }

                            @Override
                            public void onSuccess(String result) {
                                if (callBack != null) {
                                    callBack.onSuccess(result);
                                }
                            }
                        });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callBack != null) {
                    callBack.onError(errorCode, errorMsg);
                }
            }

            // Required by YYIMCallBack; token progress is not passed on, since the caller's
            // callback is only used for success and error.
            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Posts the caller's JSON object unchanged as the body; it must be non-null, because toString
     * is called on it inside the token callback.
     */
    void sendIntelligentPassThroughInfo(final JSONObject jsonObject, final YYIMSimpleCallBack callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getIntelligentPassThroughInfoUrl(), etpKey, appKey, userId);
                // The body is sent with the JSON media type, and the raw reply is returned to the
                // caller.
                YYHttpClient.postString()
                        .mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                        .content(jsonObject.toString())
                        .url(url)
                        .addHeader("Authorization", result)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                if (callBack != null) {
                                    callBack.onError(-1, e != null ? e.getMessage() : "发送透传信息失败");
                                }
                            }

                            @Override
                            public void onSuccess(String result) {
                                if (callBack != null) {
                                    callBack.onSuccess(result);
                                }
                            }
                        });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callBack != null) {
                    callBack.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Switches smart analysis on or off for the whole user account with an HTTP PUT.
     */
    void setIntelligentAble(final boolean enable, final YYIMSimpleCallBack callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getIntelligentAbleUrl(), etpKey, appKey, userId);
                Map<String, String> params = new HashMap<String, String>();
                // The choice travels only as the query parameter intelligentable=1 or 0; for
                // example enable=false gives intelligentable=0.
                params.put("intelligentable", "" + (enable ? 1 : 0));
                JSONObject jsonObject = new JSONObject();
                // The PUT body is an empty JSON object {}, sent as JSON although all the data is
                // in the query.
                YYHttpClient.putString()
                        .mediaType(PutStringBuilder.JSON_MEDIA_TYPE)
                        .content(jsonObject.toString())
                        .addHeader("Authorization", result)
                        .url(UrlUtils.plusExtendUrlParam(url, params))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                if (callBack != null) {
                                    callBack.onError(-1, e != null ? e.getMessage() : "开启智能分析功能失败");
                                }
                            }

                            @Override
                            public void onSuccess(String result) {
                                if (callBack != null) {
                                    // The reply is dropped; IntelligentHandler only needs the
                                    // success signal before saving the local flag.
                                    callBack.onSuccess(null);
                                }
                            }
                        });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callBack != null) {
                    callBack.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Fetches the keyword list with an HTTP GET; IntelligentHandler parses and caches the body.
     */
    void loadIntelligentWords(final YYIMSimpleCallBack callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getIntelligentWordsUrl(), etpKey, appKey, userId);
                // No parameters are added; the empty map still goes through plusExtendUrlParam
                // like the other requests.
                Map<String, String> params = new HashMap<String, String>();
                YYHttpClient.get()
                        .addHeader("Authorization", result)
                        .url(UrlUtils.plusExtendUrlParam(url, params))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                if (callBack != null) {
                                    callBack.onError(-1, e != null ? e.getMessage() : "获取热词列表失败");
                                }
                            }

                            @Override
                            public void onSuccess(String result) {
                                if (callBack != null) {
                                    // The body string is passed back raw, not parsed here.
                                    callBack.onSuccess(result);
                                }
                            }
                        });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callBack != null) {
                    callBack.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Turns analysis on for one chat group by posting its full id, built by JUMPHelper from the
     * group id, as bareJID.
     */
    void openIntelligentItemAble(final String chatGroupId, final YYIMSimpleCallBack callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getIntelligentItemAbleUrl(), etpKey, appKey, userId);
                JSONObject jsonObject = new JSONObject();
                // If put throws, the exception is ignored and an empty object {} is posted
                // instead.
                try {
                    jsonObject.put("bareJID", JUMPHelper.getFullId(chatGroupId));
                } catch (JSONException e) {
                }
                YYHttpClient.postString()
                        .mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                        .content(jsonObject.toString())
                        .url(url)
                        .addHeader("Authorization", result)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Throwable e) {
                                if (callBack != null) {
                                    // HTTP failures use code -1, the same as every other request
                                    // here.
                                    callBack.onError(-1, e != null ? e.getMessage() : "请求失败");
                                }
                            }

                            @Override
                            public void onSuccess(String result) {
                                if (callBack != null) {
                                    callBack.onSuccess(result);
                                }
                            }
                        });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callBack != null) {
                    callBack.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Turns analysis off for one chat group on the same URL pattern as openIntelligentItemAble,
     * but with a DELETE that carries bareJID as a request parameter instead of a JSON body.
     */
    void cancelIntelligentItemAble(final String chatGroupId, final YYIMSimpleCallBack callBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getIntelligentItemAbleUrl(), etpKey, appKey, userId);
                // addParams holds the same full id that the POST sends, so enabling and then
                // disabling a group refer to the same identifier.
                YYHttpClient.delete()
                        .addParams("bareJID", JUMPHelper.getFullId(chatGroupId))
                        .addHeader("Authorization", result)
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
                            public void onSuccess(String result) {
                                if (callBack != null) {
                                    // The raw reply is forwarded as in the enabling call, so
                                    // callers can treat both branches of setIntelligentItemAble
                                    // alike.
                                    callBack.onSuccess(result);
                                }
                            }
                        });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callBack != null) {
                    callBack.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
