/*
 * Wraps the public-account REST calls: setting and deleting tags, fetching menus, sending menu
 * events, reading account details, subscribing and unsubscribing, searching, and loading the
 * account list. Every method first asks YYIMSessionManager for a token. Only inside that token
 * callback does it build and send the HTTP request, so a token failure goes straight to the
 * caller's callback and no request is made. URLs come either from YYIMSettings templates filled by
 * String.format with etpKey, appKey, the bare account id and sometimes the user id, or from the
 * ESN base URL plus a fixed path. Each HTTP outcome becomes one onSuccess or onError on the
 * caller's callback, which may be null, with codes 7002 to 7008 or -1 depending on the operation.
 */
package com.galnovex.sns.im.core.manager.pubaccount;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.pubaccount.YYLoadPubaccounts;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccounDetailInfo;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccountMenu;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公众号restHandler
 */
class PubAccountRetHandler extends RestHandler {

    /**
     * Log tag used by the YYIMLogger calls in this class.
     */
    public static final String TAG = "PubAccountRetHandler";

    /**
     * 给公众号设置tag
     *
     * @param pubAcccountId 公众号id
     */
    void setPubAcccountTag(final String pubAcccountId, final List<String> tag, final YYIMCallBack yyimCallBack) {
        // The request is built only after the token arrives; param in onSuccess is that token and
        // goes unchanged into the Authorization header.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String param) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                // The template's %s slots are filled in order with etpKey, appKey and the bare
                // account id; delPubAccountTag builds the same URL but sends a DELETE instead of
                // this POST.
                String url = String.format(
                        YYIMSettings.getInstance().getPubAccountTagUrl(),
                        etpKey,
                        appKey,
                        JUMPHelper.getBareId(pubAcccountId)
                );
                PostStringBuilder postStringBuilder = YYHttpClient.postString();
                // The body has the shape {"tag":[...]}; for example, tags a and b give
                // {"tag":["a","b"]}.
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(tag);
                    jsonObject.put("tag", jsonArray);
                } catch (JSONException e) {

                }
                postStringBuilder
                        .mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                        .content(jsonObject.toString())
                        .addHeader("Authorization", param)
                        .url(url);
                postStringBuilder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, e);
                        if (yyimCallBack != null) {
                            // Code 7002 marks a failed tag set; TextUtils.isEmpty also covers a
                            // null message, so the fixed text is used whenever the exception has
                            // no message.
                            yyimCallBack.onError(7002, TextUtils.isEmpty(e.getMessage()) ? "设置公众号tag 失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (yyimCallBack != null) {
                            // The response body is ignored; success is reported with a null
                            // result.
                            yyimCallBack.onSuccess(null);
                        }
                    }
                });
            }

            @Override
            public void onError(int i, String errorMsg) {
                if (yyimCallBack != null) {
                    // Token failures keep the session manager's own code and message rather than
                    // 7002.
                    yyimCallBack.onError(i, errorMsg);
                }
            }

            // Progress from the token request is not passed on.
            @Override
            public void onProgress(int i, String msg) {

            }
        });
    }

    /**
     * 删除公众号tag
     *
     * @param pubAcccountId 公众号id
     */
    void delPubAccountTag(final String pubAcccountId, final List<String> tag, final YYIMCallBack yyimCallBack) {
        // Same token-then-request flow as setPubAcccountTag, against the same tag URL.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String param) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String url = String.format(
                        YYIMSettings.getInstance().getPubAccountTagUrl(),
                        etpKey,
                        appKey,
                        JUMPHelper.getBareId(pubAcccountId)
                );
                Map<String, String> params = new HashMap<String, String>();
                // A DELETE here has no body, so the array's JSON text goes into the query string
                // as the tag parameter.
                params.put("tag", String.valueOf(new JSONArray(tag)));
                // The parameter map is merged into the URL by UrlUtils and the result replaces
                // url; tags a and b give the value ["a","b"] for tag.
                url = UrlUtils.plusExtendUrlParam(url, params);
                BaseBuilder deleteBuilder = YYHttpClient.delete().url(url);
                // Only the token is sent here, as with the POST that sets tags.
                deleteBuilder.addHeader("Authorization", param);
                deleteBuilder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, e);
                        if (yyimCallBack != null) {
                            // Code 7003 marks a failed tag delete, with the same empty-message
                            // fallback as 7002.
                            yyimCallBack.onError(7003, TextUtils.isEmpty(e.getMessage()) ? "删除公众号tag 失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(null);
                        }
                    }
                });
            }

            @Override
            public void onError(int i, String errorMsg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(i, errorMsg);
                }
            }

            @Override
            public void onProgress(int i, String msg) {

            }
        });
    }

    /**
     * 获取菜单
     */
    void getPubAccountMenu(final String pubAccountId, final long ts, final YYIMCallBack<YYPubAccountMenu> yyimCallBack) {
        // Fetches the menu of one account for the current user; ts lets the server answer 304 when
        // nothing changed.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String param) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                // The user id fills the fourth %s slot of the menu URL template, after the bare
                // account id.
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(
                        YYIMSettings.getInstance().getPubAccountMenuUrl(),
                        etpKey, appKey,
                        JUMPHelper.getBareId(pubAccountId),
                        userId
                );
                BaseBuilder builder = YYHttpClient.get().url(url);
                // ts is sent as a query parameter, not in the URL template.
                builder.addHeader("Authorization", param).addParams("ts", String.valueOf(ts));
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        if (yyimCallBack != null) {
                            // The request is checked for null before reading its status code.
                            if (request != null && request.getCode() == 304) {
                                // 当前已是最新菜单信息。
                                yyimCallBack.onError(7005, "当前已是最新公众号菜单");
                            } else {
                                YYIMLogger.d(TAG, e);
                                // Any failure other than 304 is reported as 7004, using the
                                // exception message when one exists.
                                yyimCallBack.onError(7004, TextUtils.isEmpty(e.getMessage()) ? "获取公众号菜单失败" : e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (yyimCallBack != null) {
                            // Parsing happens only when a callback exists, since the parsed menu
                            // is only handed to it.
                            YYPubAccountMenu yyPubAccountMenu = JSON.parseObject(result, YYPubAccountMenu.class);
                            // The raw JSON string is stored on the parsed menu alongside the
                            // mapped fields.
                            yyPubAccountMenu.setMenuInfo(result);
                            yyimCallBack.onSuccess(yyPubAccountMenu);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int i, String errorMsg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(i, errorMsg);
                }
            }

            @Override
            public void onProgress(int i, String msg) {

            }
        });
    }

    /**
     * 推送事件
     *
     * @param eventValue   事件值
     */
    void triggerPubAccountMenuEvent(final String pubAccountId, final String eventType, final String key, final String eventValue, final YYIMCallBack yyimCallBack) {
        // Posts a menu event for one account and the current user; eventValue and the other
        // arguments are sent as they are given.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String param) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(
                        YYIMSettings.getInstance().getPubAccountMenuEventUrl(),
                        etpKey,
                        appKey,
                        JUMPHelper.getBareId(pubAccountId),
                        userId);
                PostStringBuilder postStringBuilder = YYHttpClient.postString();
                // The body has the shape {"eventType":...,"eventKey":...,"eventValue":...}; the
                // key argument is sent under the name eventKey. JSONObject.put with a null value
                // leaves that name out of the body.
                JSONObject jb = new JSONObject();
                try {
                    jb.put("eventType", eventType);
                    jb.put("eventKey", key);
                    jb.put("eventValue", eventValue);
                } catch (JSONException e) {
                }
                postStringBuilder.mediaType(PostStringBuilder.JSON_MEDIA_TYPE)
                        .content(jb.toString())
                        .addHeader("Authorization", param)
                        .url(url);
                postStringBuilder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, e);
                        if (yyimCallBack != null) {
                            // Code 7006 marks a failed event push.
                            yyimCallBack.onError(7006, TextUtils.isEmpty(e.getMessage()) ? "推送事件失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (yyimCallBack != null) {
                            // The response body is ignored; success carries null.
                            yyimCallBack.onSuccess(null);
                        }
                    }
                });
            }

            @Override
            public void onError(int i, String errorMsg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(i, errorMsg);
                }
            }

            @Override
            public void onProgress(int i, String msg) {

            }
        });
    }

    /**
     * 获取公众号详情
     */
    void getPubAccountDetailInfo(final String spaceId, final String accountId, final YYIMCallBack<YYPubAccounDetailInfo> yyimCallBack) {
        // Reads account details from the ESN service rather than the etpKey/appKey endpoints used
        // above.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String param) {
                String userId = YYIMSessionManager.getInstance().getUserId();
                // The path is fixed rather than a settings template: base +
                // /upesnpub/rest/{spaceId}/{bareAccountId}/{userId}/pubdetail.
                String url = String.format(YYIMSettings.getInstance().getESNPubaccountUrl() + "/upesnpub/rest/%s/%s/%s/pubdetail",
                        spaceId, JUMPHelper.getBareId(accountId), userId);
                BaseBuilder getBuilder = YYHttpClient.get().url(url);
                // ESN endpoints take the token joined to the user id; token abc and user u1 give
                // the header value abc_u1.
                getBuilder.addHeader("Authorization", param + "_" + userId);
                getBuilder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        // The method name is logged with the exception so these ESN failures can
                        // be told apart in logs.
                        YYIMLogger.d(TAG, "getPubAccountDetailInfo", e);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(7007, TextUtils.isEmpty(e.getMessage()) ? "获取公众号详情失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        YYPubAccounDetailInfo yyPubAccounDetailInfo = JSON.parseObject(result, YYPubAccounDetailInfo.class);
                        // A successful HTTP reply can still carry a logical failure in flag. Any
                        // non-zero flag is routed into this StringCallback's own onError with a
                        // null request, so the caller sees 7007 with the server's msg, or the
                        // default text if msg is empty.
                        if (yyPubAccounDetailInfo.getFlag() != 0) {
                            onError(null, new Exception(yyPubAccounDetailInfo.getMsg()));
                        } else if (yyimCallBack != null) {
                            // A zero flag passes the parsed detail object to the caller.
                            yyimCallBack.onSuccess(yyPubAccounDetailInfo);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int i, String errorMsg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(i, errorMsg);
                }
            }

            @Override
            public void onProgress(int i, String msg) {

            }
        });
    }

    /**
     * 取消订阅某公众号
     */
    void unSubscribePubAccount(final String accountId, final YYIMCallBack yyimCallBack) {
        // Unsubscribes the current user from one account through the ESN subscribe URL.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String param) {
                String userId = YYIMSessionManager.getInstance().getUserId();
                // Subscribe and unsubscribe share this URL; the HTTP verb chooses the action, PUT
                // here and POST in subscribePubAccount.
                String url = String.format(YYIMSettings.getInstance().getESNPubaccountUrl() + "/upesnpub/rest/%s/subscribe",
                        JUMPHelper.getBareId(accountId));

                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", userId);
                // userId goes into the query string through UrlUtils; the PUT itself has no body.
                url = UrlUtils.plusExtendUrlParam(url, params);
                BaseBuilder putBuilder = YYHttpClient.put().url(url);
                // Same token_userId header form as the detail request.
                putBuilder.addHeader("Authorization", param + "_" + userId);
                putBuilder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, "unSubscribePubAccount", e);
                        if (yyimCallBack != null) {
                            // Code 7008 is also used by subscribePubAccount; only the fallback
                            // text differs.
                            yyimCallBack.onError(7008, TextUtils.isEmpty(e.getMessage()) ? "取消订阅公众号失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The reply is mapped to YYPubAccounDetailInfo only to read flag and msg.
                        // A non-zero flag becomes a 7008 error through onError, and the caller
                        // receives null on success.
                        YYPubAccounDetailInfo yyPubAccounDetailInfo = JSON.parseObject(result, YYPubAccounDetailInfo.class);
                        if (yyPubAccounDetailInfo.getFlag() != 0) {
                            onError(null, new Exception(yyPubAccounDetailInfo.getMsg()));
                        } else if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(null);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int i, String errorMsg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(i, errorMsg);
                }
            }

            @Override
            public void onProgress(int i, String msg) {

            }
        });
    }

    /**
     * 订阅某公众号
     */
    void subscribePubAccount(final String accountId, final YYIMCallBack yyimCallBack) {
        // Subscribes the current user to one account; mirrors unSubscribePubAccount except for the
        // verb and the fallback message.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String param) {
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(YYIMSettings.getInstance().getESNPubaccountUrl() + "/upesnpub/rest/%s/subscribe",
                        JUMPHelper.getBareId(accountId));

                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", userId);
                url = UrlUtils.plusExtendUrlParam(url, params);
                // A POST with only the userId query parameter and no body.
                BaseBuilder postBuilder = YYHttpClient.post().url(url);
                postBuilder.addHeader("Authorization", param + "_" + userId);
                postBuilder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, "subscribePubAccount", e);
                        if (yyimCallBack != null) {
                            yyimCallBack.onError(7008, TextUtils.isEmpty(e.getMessage()) ? "订阅公众号失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        // As in unsubscribe, flag decides between success with null and a 7008
                        // error carrying msg.
                        YYPubAccounDetailInfo yyPubAccounDetailInfo = JSON.parseObject(result, YYPubAccounDetailInfo.class);
                        if (yyPubAccounDetailInfo.getFlag() != 0) {
                            onError(null, new Exception(yyPubAccounDetailInfo.getMsg()));
                        } else if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(null);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int i, String errorMsg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(i, errorMsg);
                }
            }

            @Override
            public void onProgress(int i, String msg) {

            }
        });
    }

    /**
     * 搜索公众号列表
     */
    void searchPubAccountList(final String keyword, final int start, final int size, final YYIMCallBack yyimCallBack) {
        // YYIMSimpleCallBack is used here, so only onSuccess and onError are overridden for the
        // token step.
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(String param) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(
                        YYIMSettings.getInstance().getPubAccountSearchUrl(),
                        etpKey,
                        appKey,
                        userId
                );
                // keyword, start and size are sent as query parameters; start and size are passed
                // through without range checks.
                YYHttpClient.get().url(url)
                        .addHeader("Authorization", param)
                        .addParams("keyword", keyword)
                        .addParams("start", String.valueOf(start))
                        .addParams("size", String.valueOf(size))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        if (yyimCallBack != null) {
                            // Every search failure uses -1; the fixed text replaces the message
                            // only when the exception itself is null.
                            yyimCallBack.onError(-1, e == null ? "获取列表失败" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        YYIMLogger.i(TAG, "success");
                        // The list is filled entry by entry and handed over only once the whole
                        // array has been read.
                        List<YYPubAccount> yyPubAccounts = new ArrayList<YYPubAccount>();
                        try {
                            // If the body is not JSON, "vos" is missing, or an entry is not an
                            // object, the search is reported as failed.
                            JSONObject jsonResult = new JSONObject(result);
                            JSONArray jsonArray = jsonResult.optJSONArray("vos");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                YYPubAccount yyPubAccount = new YYPubAccount();
                                JSONObject jocontent = jsonArray.getJSONObject(i);
                                // The account id is the part of name before the first dot, since
                                // "[.]" matches a literal dot: news.app gives news. A name without
                                // a dot is kept whole, and a missing name gives an empty id.
                                yyPubAccount.setAccountId(jocontent.optString("name").split("[.]")[0]);
                                yyPubAccount.setName(jocontent.optString("naturalName"));
                                // type falls back to 0 when an entry has no type field, because
                                // optInt returns 0 for a missing value.
                                yyPubAccount.setType(jocontent.optInt("type"));
                                yyPubAccounts.add(yyPubAccount);
                            }
                        } catch (Exception e) {
                            if (yyimCallBack != null) {
                                yyimCallBack.onError(-1, "获取列表失败");
                            }
                            // Returning here ensures that a failed parse triggers only the error
                            // callback and never also the success callback.
                            return;
                        }
                        if (yyimCallBack != null) {
                            // An empty vos array yields an empty list, which is still reported as
                            // success.
                            yyimCallBack.onSuccess(yyPubAccounts);
                        }
                    }
                });
            }

            @Override
            public void onError(int i, String errorMsg) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(i, errorMsg);
                }
            }
        });
    }

    /**
     * 加载公众号列表
     */
    public void loadPubAccounts(final long ts, final YYIMCallBack<YYLoadPubaccounts> yyimCallBack) {
        // Unlike the other methods, this one is public; it loads the current user's account list,
        // with ts sent so the server can compare it with its data.
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack<String>() {
            @Override
            public void onSuccess(String param) {
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String appKey = YYIMSettings.getInstance().getAppKey();
                final String userId = YYIMSessionManager.getInstance().getUserId();
                String url = String.format(
                        YYIMSettings.getInstance().getLoadPubaccountListUrl(),
                        etpKey,
                        appKey,
                        userId);
                // ts is passed as a query parameter; the user id is filled into the list URL
                // template after etpKey and appKey.
                YYHttpClient.get().url(url)
                        .addParams("ts", String.valueOf(ts))
                        .addHeader("Authorization", param)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d(TAG, "loadPubAccounts", e);
                        if (null != yyimCallBack) {
                            // Failures use -1, with the message chosen by
                            // JUMPHelper.getExceptionMsg from the exception and the fixed fallback
                            // text.
                            yyimCallBack.onError(-1, JUMPHelper.getExceptionMsg(e, "加载公众号列表失败"));
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The whole body is mapped to YYLoadPubaccounts by fastjson before the
                        // null check on the callback.
                        final YYLoadPubaccounts yyLoadPubaccounts = JSON.parseObject(result, YYLoadPubaccounts.class);
                        if (null != yyimCallBack) {
                            yyimCallBack.onSuccess(yyLoadPubaccounts);
                        }
                    }
                }, true);
            }

            @Override
            public void onError(int i, String errorMsg) {
                // The base YYIMSimpleCallBack handling runs first, then the token failure is
                // forwarded unchanged to the caller.
                super.onError(i, errorMsg);
                if (yyimCallBack != null) {
                    yyimCallBack.onError(i, errorMsg);
                }
            }
        });
    }
}
