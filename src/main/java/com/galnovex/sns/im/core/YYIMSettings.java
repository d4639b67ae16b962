/*
 * Keeps SDK settings in persistent preferences, each read falling back to a constant default when
 * its key is unset, while the two listeners and standInServer live only in memory. Server
 * addresses and REST URL templates are also derived here. File servers gain a scheme when they
 * lack one, and templates that start with "/" are joined to the IM gateway. The templates still
 * hold format markers, which the REST handlers fill with etpKey, appKey and request values. Some
 * keys are suffixed with the session user id, so those reads depend on setUserId having been
 * called first.
 */
package com.galnovex.sns.im.core;

import android.net.Uri;
import android.text.TextUtils;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.util.message.YYMessageConfigListenter;
import com.galnovex.sns.im.util.message.YYMessageNotifyListener;

/**
 * The SDK's settings, stored in YYIMPreferenceConfig under the keys and defaults of
 * YYIMConfigConstants. The two listeners live in memory only.
 */
public class YYIMSettings {
    private static final YYIMSettings instance = new YYIMSettings();

    /**
     * Plain fields, neither volatile nor persisted, so a new process starts with no listeners.
     */
    private YYMessageNotifyListener messageNotifyListener;
    private YYMessageConfigListenter yyMessageConfigListenter;

    private YYIMSettings() {
    }

    public static YYIMSettings getInstance() {
        return instance;
    }

    /**
     * Fetched on every call rather than held in a field, so each getter uses whatever instance
     * YYIMPreferenceConfig returns at that moment.
     */
    private YYIMPreferenceConfig config() {
        return YYIMPreferenceConfig.getInstance();
    }

    public YYMessageNotifyListener getMessageNotifyListener() {
        return messageNotifyListener;
    }

    public void setMessageNotifyListener(YYMessageNotifyListener messageNotifyListener) {
        this.messageNotifyListener = messageNotifyListener;
    }

    public YYMessageConfigListenter getYyMessageConfigListenter() {
        return yyMessageConfigListenter;
    }

    public void setYyMessageConfigListenter(YYMessageConfigListenter yyMessageConfigListenter) {
        this.yyMessageConfigListenter = yyMessageConfigListenter;
    }

    /**
     * Volatile, so a value set on one thread is seen by YYHttpClient on another. Unlike most
     * settings it is not persisted and is null again in a new process.
     */
    private volatile String standInServer;

    /**
     * Off (null) by default. When set, e.g. to "http://127.0.0.1:40123", YYHttpClient sends every
     * request to that server on this machine, keeping path and query.
     */
    public String getStandInServer() {
        return standInServer;
    }

    public void setStandInServer(String standInServer) {
        this.standInServer = standInServer;
    }

    /**
     * Has no default and returns null until setEtpKey stores a value. String.format then writes
     * the text "null" into the REST URL templates.
     */
    public String getEtpKey() {
        return config().getString(YYIMConfigConstants.ETP_KEY, null);
    }

    public void setEtpKey(String etpKey) {
        config().setString(YYIMConfigConstants.ETP_KEY, etpKey);
    }

    public String getAppKey() {
        return config().getString(YYIMConfigConstants.APP_KEY, null);
    }

    public void setAppKey(String appKey) {
        config().setString(YYIMConfigConstants.APP_KEY, appKey);
    }

    /**
     * Returns the stored host, or DEFAULT_IM_SERVER when none was set. The port is kept under its
     * own key.
     */
    public String getImServer() {
        return config().getString(YYIMConfigConstants.IM_SERVER, YYIMConfigConstants.DEFAULT_IM_SERVER);
    }

    public void setImServer(String imServer) {
        config().setString(YYIMConfigConstants.IM_SERVER, imServer);
    }

    /**
     * Returns DEFAULT_IM_SERVER_PORT when no port was stored.
     */
    public int getImServerPort() {
        return config().getInt(YYIMConfigConstants.IM_SERVER_PORT, YYIMConfigConstants.DEFAULT_IM_SERVER_PORT);
    }

    public void setImServerPort(int port) {
        config().setInt(YYIMConfigConstants.IM_SERVER_PORT, port);
    }

    public void setAnonymousLogin(boolean anonymous) {
        config().setBoolean(YYIMConfigConstants.IS_ANONYMOUS_LOGIN, anonymous);
    }

    /**
     * Also chooses the scheme added to file server addresses that lack one.
     */
    public boolean isSSLConnect() {
        return config().getBoolean(YYIMConfigConstants.IS_SLL_CONNECT, YYIMConfigConstants.DEFAULT_SLL_CONNECT);
    }

    public String getUploadFileServer() {
        String server = config().getString(YYIMConfigConstants.UPLOAD_FILE_SERVER, YYIMConfigConstants.DEFAULY_UPLOAD_FILE_SERVER);
        if (server.startsWith("http://") || server.startsWith("https://")) {
            return server;
        }
        return (isSSLConnect() ? "https://" : "http://") + server;
    }

    /**
     * Same scheme rule as getUploadFileServer, applied to the download address.
     */
    public String getDownloadFileServer() {
        String server = config().getString(YYIMConfigConstants.DOWNLOAD_FILE_SERVER, YYIMConfigConstants.DEFAULY_DOWNLOAD_FILE_SERVER);
        if (server.startsWith("http://") || server.startsWith("https://")) {
            return server;
        }
        return (isSSLConnect() ? "https://" : "http://") + server;
    }

    public boolean getUserLoadedInCustomer() {
        return config().getBoolean(YYIMConfigConstants.USER_LOADED_IN_CUSTOMER, YYIMConfigConstants.DEFAULT_USER_LOADED_IN_CUSTOMER);
    }

    /**
     * Each notification flag below falls back to its own DEFAULT_ constant when no value has been
     * stored.
     */
    public boolean isNoPushMessage() {
        return config().getBoolean(YYIMConfigConstants.NEWMSG_NO_PUSH, YYIMConfigConstants.DEFAULT_NEWMSG_NO_PUSH);
    }

    public boolean isMessageRemind() {
        return config().getBoolean(YYIMConfigConstants.NEWMSG_REMIND, YYIMConfigConstants.DEFAULT_NEWMSG_REMIND);
    }

    public boolean isNewmsgVibration() {
        return config().getBoolean(YYIMConfigConstants.NEWMSG_VIBRATION, YYIMConfigConstants.DEFAULT_NEWMSG_VIBRATION);
    }

    public boolean isNewmsgRingmode() {
        return config().getBoolean(YYIMConfigConstants.NEWMSG_RINGMODE, YYIMConfigConstants.DEFAULT_NEWMSG_RINGMODE);
    }

    /**
     * A missing or empty value gives null instead of a Uri parsed from empty text.
     */
    public Uri getNewmsgRingUri() {
        String uri = config().getString(YYIMConfigConstants.NEWMSG_RINGURI, null);
        return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
    }

    public boolean isNewmsgPreview() {
        return config().getBoolean(YYIMConfigConstants.NEWMSG_PREVIEW, YYIMConfigConstants.DEFAULT_NEWMSG_PREVIEW);
    }

    public void setNewmsgPreview(boolean preview) {
        config().setBoolean(YYIMConfigConstants.NEWMSG_PREVIEW, preview);
    }

    public boolean isNoInterrption() {
        return config().getBoolean(YYIMConfigConstants.NEWMSG_ITERRUPTION, YYIMConfigConstants.DEFAULT_NEWMSG_ITERRUPTION);
    }

    /**
     * The quiet period is read as four separate ints (start hour, start minute, end hour, end
     * minute), each with its own default.
     */
    public int getNoInterrptionStartTimeH() {
        return config().getInt(YYIMConfigConstants.NEWMSG_ITERRUPTION_START_TIME_H, YYIMConfigConstants.DEFAULT_NEWMSG_ITERRUPTION_START_TIME_H);
    }

    public int getNoInterrptionStartTimeM() {
        return config().getInt(YYIMConfigConstants.NEWMSG_ITERRUPTION_START_TIME_M, YYIMConfigConstants.DEFAULT_NEWMSG_ITERRUPTION_START_TIME_M);
    }

    public int getNoInterrptionEndTimeH() {
        return config().getInt(YYIMConfigConstants.NEWMSG_ITERRUPTION_END_TIME_H, YYIMConfigConstants.DEFAULT_NEWMSG_ITERRUPTION_END_TIME_H);
    }

    public int getNoInterrptionEndTimeM() {
        return config().getInt(YYIMConfigConstants.NEWMSG_ITERRUPTION_END_TIME_M, YYIMConfigConstants.DEFAULT_NEWMSG_ITERRUPTION_END_TIME_M);
    }

    public boolean isSilenceMode() {
        return config().getBoolean(YYIMConfigConstants.SILENCE_MODE, YYIMConfigConstants.DEFAULT_SILENCE_MODE);
    }

    /**
     * The key is the constant followed directly by userId, so each user has their own value. 0
     * means nothing has been stored yet.
     */
    public long getGroupMaxTs(String userId) {
        return config().getLong(YYIMConfigConstants.GALNOVEX_IM_GROUP_MAX_TS + userId, 0);
    }

    public void setGroupMaxTs(String userId, long ts) {
        config().setLong(YYIMConfigConstants.GALNOVEX_IM_GROUP_MAX_TS + userId, ts);
    }

    /**
     * Uses the session's user id at call time. Before setUserId, Java string concatenation appends
     * "null", so all such reads share one key.
     */
    public long getActiveLoadTs() {
        return config().getLong(YYIMConfigConstants.GET_ACTIVE_CHATGROUPS_LOAD_TS + YYIMSessionManager.getInstance().getUserId(), 0);
    }

    public void setActiveLoadTs(long ts) {
        config().setLong(YYIMConfigConstants.GET_ACTIVE_CHATGROUPS_LOAD_TS + YYIMSessionManager.getInstance().getUserId(), ts);
    }

    /**
     * The key is the prefix, the user id, "_" and the group id. Example: user "u1" and group "g9"
     * give CHATGROUP_ALL_MEMBERS_LOADEDu1_g9.
     */
    public void setChatGroupAlreadyLoadAllMembers(String groupId, boolean loaded) {
        config().setBoolean("CHATGROUP_ALL_MEMBERS_LOADED" + YYIMSessionManager.getInstance().getUserId() + "_" + groupId, loaded);
    }

    /**
     * The REST URL template stored under key (default def); a path is put after the IM gateway,
     * IM_SHORT_SCHEME://IM_SHORT_SERVER.
     */
    private String getServletUrl(String key, String def) {
        // A value starting with "/" is a path on the IM gateway. Anything else is taken as a full
        // URL and returned unchanged.
        String url = config().getString(key, def);
        if (url.startsWith("/")) {
            url = config().getString(YYIMConfigConstants.IM_SHORT_SCHEME, YYIMConfigConstants.DEFAULT_IM_SHORT_SCHEME) + "://"
                    + config().getString(YYIMConfigConstants.IM_SHORT_SERVER, YYIMConfigConstants.DEFAULT_IM_SHORT_SERVER) + url;
        }
        return url;
    }

    /**
     * Each URL getter below pairs one config key with its default and resolves it through
     * getServletUrl, so either a full URL or a gateway path can be stored.
     */
    public String getChatGroupMembersByTsUrl() {
        return getServletUrl(YYIMConfigConstants.CHAT_GROUP_MEMBERS_BY_TS, YYIMConfigConstants.DEFAULT_CHAT_GROUP_MEMBERS_BY_TS);
    }

    public String getChatGroupListUrl() {
        return getServletUrl(YYIMConfigConstants.CHAT_GROUP_LIST_URL, YYIMConfigConstants.DEFAULT_CHAT_GROUP_LIST_URL);
    }

    public String getChatGroupMediasUrl() {
        return getServletUrl(YYIMConfigConstants.CHAT_GROUP_MEDIAS, YYIMConfigConstants.DEFAULT_CHAT_GROUP_MEDIAS);
    }

    public String getChatGroupMediasSearchUrl() {
        return getServletUrl(YYIMConfigConstants.CHAT_GROUP_MEDIAS_SEARCH, YYIMConfigConstants.DEFAULT_CHAT_GROUP_MEDIAS_SEARCH);
    }

    public String getActiveChatGroupsUrl() {
        return getServletUrl(YYIMConfigConstants.GET_ACTIVE_CHATGROUPS_URL, YYIMConfigConstants.DEFAULT_GET_ACTIVE_CHATGROUPS_URL);
    }

    public String getChatGroupAddAdminUrl() {
        return getServletUrl(YYIMConfigConstants.GET_CHATGROUP_ADD_ADMIN_URL, YYIMConfigConstants.DEFAULT_GET_CHATGROUP_ADD_ADMIN_URL);
    }

    public String getChatGroupDelAdminUrl() {
        return getServletUrl(YYIMConfigConstants.GET_CHATGROUP_DEL_ADMIN_URL, YYIMConfigConstants.DEFAULT_GET_CHATGROUP_DEL_ADMIN_URL);
    }

    public String getChatGroupSafeModeUrl() {
        return getServletUrl(YYIMConfigConstants.GET_CHATGROUP_SAFEMODE_URL, YYIMConfigConstants.DEFAULT_GET_CHATGROUP_SAFEMODE_URL);
    }

    public String getEditChatGroupAnnouncementUrl() {
        return getServletUrl(YYIMConfigConstants.GET_EDIT_CHATGROUP_ANNOUNCEMENT_URL, YYIMConfigConstants.DEFAULT_GET_EDIT_CHATGROUP_ANNOUNCEMENT_URL);
    }

    public String getUserProfileUrl() {
        return getServletUrl(YYIMConfigConstants.GET_USER_PROFILE, YYIMConfigConstants.DEFAULT_GET_USER_PROFILE);
    }

    public String getIntelligentFinishUrl() {
        return getServletUrl(YYIMConfigConstants.INTELLIGENT_FINISH_URL, YYIMConfigConstants.DEFAULT_INTELLIGENT_FINISH_URL);
    }

    public String getIntelligentPassThroughInfoUrl() {
        return getServletUrl(null, YYIMConfigConstants.DEFAULT_INTELLIGENT_PASSTHROUGHINFO_URL);
    }

    public String getIntelligentAbleUrl() {
        return getServletUrl(YYIMConfigConstants.INTELLIGENT_ABLE_URL, YYIMConfigConstants.DEFAULT_INTELLIGENT_ABLE_URL);
    }

    public String getIntelligentWordsUrl() {
        return getServletUrl(YYIMConfigConstants.INTELLIGENT_WORDS_URL, YYIMConfigConstants.DEFAULT_INTELLIGENT_WORDS_URL);
    }

    public String getIntelligentItemAbleUrl() {
        return getServletUrl(YYIMConfigConstants.INTELLIGENT_ITEM_ABLE_URL, YYIMConfigConstants.DEFAULT_INTELLIGENT_ITEM_ABLE_URL);
    }

    public String getOnlineClientListUrl() {
        return getServletUrl(YYIMConfigConstants.GET_ONLINE_CLIENT_LIST_URL, YYIMConfigConstants.DEFAULT_GET_ONLINE_CLIENT_LIST_URL);
    }

    public String getKickOnlineClientUrl() {
        return getServletUrl(YYIMConfigConstants.GET_KICK_ONLINE_CLIENT_URL, YYIMConfigConstants.DEFAULT_GET_KICK_ONLINE_CLIENT_URL);
    }

    public String getMultiTerminalsListUrl() {
        return getServletUrl(YYIMConfigConstants.GET_MULTI_TERMINALS_LIST_URL, YYIMConfigConstants.DEFAULT_GET_MULTI_TERMINALS_LIST_URL);
    }

    public String getMultiTerminalsCommandUrl() {
        return getServletUrl(YYIMConfigConstants.GET_MULTI_TERMINALS_COMMAND_URL, YYIMConfigConstants.DEFAULT_GET_MULTI_TERMINALS_COMMAND_URL);
    }

    public String getPubAccountTagUrl() {
        return getServletUrl(YYIMConfigConstants.SET_PUBACCOUNT_TAG, YYIMConfigConstants.DEFAULT_SET_PUBACCOUNT_TAG);
    }

    public String getPubAccountMenuUrl() {
        return getServletUrl(YYIMConfigConstants.GET_PUBACCOUNT_TAG_MENU, YYIMConfigConstants.DEFAULT_GET_PUBACCOUNT_TAG_MENU);
    }

    public String getPubAccountMenuEventUrl() {
        return getServletUrl(YYIMConfigConstants.GET_PUBACCOUNT_TAG_MENU_EVENT, YYIMConfigConstants.DEFAULT_GET_PUBACCOUNT_TAG_MENU_EVENT);
    }

    public String getPubAccountSearchUrl() {
        return getServletUrl(YYIMConfigConstants.PUBACCOUNT_SEARCH_URL, YYIMConfigConstants.DEFAULT_PUBACCOUNT_SEARCH_URL);
    }

    public String getLoadPubaccountListUrl() {
        return getServletUrl(YYIMConfigConstants.LOAD_PUBACCOUNT_LIST_URL, YYIMConfigConstants.DEFAULT_LOAD_PUBACCOUNT_LIST_URL);
    }

    /**
     * Read directly, not through getServletUrl, so a stored path starting with "/" is not joined
     * to the gateway.
     */
    public String getESNPubaccountUrl() {
        return config().getString(YYIMConfigConstants.ESN_PUBACCOUNT_URL, YYIMConfigConstants.DEFAULT_ESN_SHORT_SERVLET);
    }

    /**
     * Server time less local time, in milliseconds.
     */
    public long getServerDiffLoacalTime() {
        // Read under a literal key rather than a constant. It is 0 when never stored, which treats
        // local time as server time.
        return config().getLong("SERVER_DIFF_LOACAL_TIME", 0);
    }
}
