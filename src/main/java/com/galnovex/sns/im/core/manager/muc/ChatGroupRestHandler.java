/*
 * Sends group calls to the IM server's REST interface. Each method fills a URL template from
 * YYIMSettings, gathers query parameters or a JSON body, and passes everything to request. request
 * first gets the session token, then picks GET, PUT or POST, sends the call through YYHttpClient
 * and hands the reply to the callback as a string or a parsed entity. format always puts etpKey
 * and appKey ahead of the caller's values, so the first two markers of each template are those
 * keys.
 */
package com.galnovex.sns.im.core.manager.muc;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.MediaType;
import com.galnovex.sns.im.core.manager.RestHandler;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMedias;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMembers;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The group calls of the IM server's REST interface. Each request carries the token as the
 * Authorization header; templates take etpKey and appKey first. A token failure is passed on
 * with its code, a failed request as -1.
 */
public class ChatGroupRestHandler extends RestHandler {

    /**
     * After the keys, the template takes the bare group id and then ts. This call puts no user id
     * in the URL.
     */
    void getChatGroupMembersByTs(String groupId, long ts, YYIMCallBack<YYChatGroupMembers> callBack) {
        String url = format(YYIMSettings.getInstance().getChatGroupMembersByTsUrl(), JUMPHelper.getBareId(groupId), String.valueOf(ts));
        request("GET", url, null, null, "获取群成员失败", YYChatGroupMembers.class, callBack);
    }

    /**
     * Unlike the member call, ts goes as a query parameter and the URL takes only the user id.
     */
    void getChatGroupListByTs(long ts, YYIMCallBack<String> callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ts", String.valueOf(ts));
        request("GET", format(YYIMSettings.getInstance().getChatGroupListUrl(), userId()), params, null, "获取群列表失败", String.class, callBack);
    }

    void loadActiveChatGroups(YYIMCallBack<String> callBack) {
        request("GET", format(YYIMSettings.getInstance().getActiveChatGroupsUrl(), userId()), null, null, "获取活跃群失败", String.class, callBack);
    }

    /**
     * Shares searchMedias with the search call. The null key leaves out the keyword parameter.
     */
    void getChatGroupMedias(String groupId, MediaType type, int page, int size, YYIMCallBack<YYChatGroupMedias> callBack) {
        searchMedias(YYIMSettings.getInstance().getChatGroupMediasUrl(), groupId, type, null, page, size, callBack);
    }

    void searchChatGroupMedia(String groupId, MediaType type, String key, int page, int size, YYIMCallBack<YYChatGroupMedias> callBack) {
        searchMedias(YYIMSettings.getInstance().getChatGroupMediasSearchUrl(), groupId, type, key, page, size, callBack);
    }

    /**
     * Parameters keep insertion order: type, keyword, start, size. A null type or key is left out,
     * and page is sent as start unchanged. Example: image, key "a", page 0, size 20 gives
     * type=image, keyword=a, start=0, size=20.
     */
    private void searchMedias(String template, String groupId, MediaType type, String key, int page, int size, YYIMCallBack<YYChatGroupMedias> callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        if (type != null) {
            params.put("type", type.name());
        }
        if (key != null) {
            params.put("keyword", key);
        }
        params.put("start", String.valueOf(page));
        params.put("size", String.valueOf(size));
        String url = format(template, userId(), JUMPHelper.getBareId(groupId));
        request("GET", url, params, null, "获取群媒体失败", YYChatGroupMedias.class, callBack);
    }

    @SuppressWarnings("unchecked")
    void editChatGroupAnnouncement(String groupId, String announcement, YYIMCallBack callBack) {
        // Sent as a JSON body such as {"announcement":"..."}, which makes request use PUT.
        Map<String, String> body = new LinkedHashMap<>();
        body.put("announcement", announcement);
        request("PUT", roomUrl(YYIMSettings.getInstance().getEditChatGroupAnnouncementUrl(), groupId), null,
                JSON.toJSONString(body), "编辑群公告失败", String.class, callBack);
    }

    @SuppressWarnings("unchecked")
    void setChatGroupSafeMode(String groupId, boolean isSafe, YYIMCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("safeModel", isSafe ? "1" : "0");
        // The "{}" body makes request choose PUT instead of GET. The flag itself travels as
        // safeModel=1 or 0.
        request("PUT", roomUrl(YYIMSettings.getInstance().getChatGroupSafeModeUrl(), groupId), params, "{}",
                "设置群安全模式失败", String.class, callBack);
    }

    @SuppressWarnings("unchecked")
    void assignChatGroupAdmin(String groupId, List<String> members, YYIMCallBack callBack) {
        // Members are sent as a JSON array of ids, e.g. ["a","b"], in a POST body.
        request("POST", roomUrl(YYIMSettings.getInstance().getChatGroupAddAdminUrl(), groupId), null,
                JSON.toJSONString(members), "设置群管理员失败", String.class, callBack);
    }

    @SuppressWarnings("unchecked")
    void delChatGroupAdmin(String groupId, List<String> members, YYIMCallBack callBack) {
        request("POST", roomUrl(YYIMSettings.getInstance().getChatGroupDelAdminUrl(), groupId), null,
                JSON.toJSONString(members), "取消群管理员失败", String.class, callBack);
    }

    /**
     * Read on each call, so URLs follow the current session user. It is null before setUserId.
     */
    private static String userId() {
        return YYIMSessionManager.getInstance().getUserId();
    }

    private static String roomUrl(String template, String groupId) {
        return format(template, userId(), JUMPHelper.getBareId(groupId));
    }

    /**
     * Example: a template with four markers and args (userId, groupId) is formatted with etpKey,
     * appKey, userId, groupId. A template with fewer markers ignores the extra values; one with
     * more makes String.format throw.
     */
    private static String format(String template, Object... args) {
        Object[] all = new Object[args.length + 2];
        all[0] = YYIMSettings.getInstance().getEtpKey();
        all[1] = YYIMSettings.getInstance().getAppKey();
        System.arraycopy(args, 0, all, 2, args.length);
        return String.format(template, all);
    }

    /**
     * GET when body is null, else POST or PUT of the JSON body. A String type hands on the raw
     * reply, any other type the reply parsed into it.
     */
    private <T> void request(final String method, final String url, final Map<String, String> params, final String body,
            final String errorText, final Class<T> type, final YYIMCallBack<T> callBack) {
        // forceRefresh is false, so a cached token is reused as long as it is not empty.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                // The body decides the verb: null means GET whatever method says. Otherwise it is
                // PUT only when method is "PUT", and POST in every other case.
                BaseBuilder<?> builder = body == null ? YYHttpClient.get()
                        : "PUT".equals(method) ? YYHttpClient.putString().content(body) : YYHttpClient.postString().content(body);
                builder.url(url);
                builder.addHeader("Authorization", token);
                if (params != null) {
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        builder.addParams(param.getKey(), param.getValue());
                    }
                }
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        // callBack may be null. HTTP failures map to -1 with the exception
                        // message, or errorText when that message is missing or empty.
                        if (callBack != null) {
                            callBack.onError(-1, e == null || TextUtils.isEmpty(e.getMessage()) ? errorText : e.getMessage());
                        }
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(String response) {
                        if (callBack == null) {
                            return;
                        }
                        T result;
                        try {
                            // String.class skips parsing. Any other type goes through fastjson,
                            // and a parse failure reports -1 with errorText instead of throwing.
                            result = type == String.class ? (T) response : JSON.parseObject(response, type);
                        } catch (Exception e) {
                            callBack.onError(-1, errorText);
                            return;
                        }
                        callBack.onSuccess(result);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Token failures keep the provider's code, e.g. 4003 when no token provider is
                // registered.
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
