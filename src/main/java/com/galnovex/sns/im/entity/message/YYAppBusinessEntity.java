/*
 * Serializable card carried by app and business messages. extend_type picks the card kind from the
 * string constants declared here, and the other fields hold what the card shows and where it came
 * from. The YYMessagePubContent constructor fills in a share card, stamping the current session
 * user and "0" for both from_id and from_type. customData is stored as raw text and parsed on
 * demand into a cached JSONObject.
 */
package com.galnovex.sns.im.entity.message;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYMessagePubContent;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class YYAppBusinessEntity implements Serializable {

    /**
     * The constructors here do not set this value; they use "0" for from_type.
     */
    public static final String FROM_TYPE_FEED = "-10001";//分享消息的类型
    public static final String CLOUD_APPROVAL_MESSAGE = "cloudApprovalMessage";
    public static final String SHARE_MESSAGE = "shareMessage";
    public static final String CARD_MESSAGE = "cardMessage";
    public static final String BUSINESS_MESSAGE = "businessMessage";
    public static final String URL_MESSAGE = "urlMessage";
    public static final String HONOUR_MESSAGE = "honourMessage";
    public static final String HONOUR_RAIN_MESSAGE = "honourRainMessage";
    public static final String SCHEME_MESSAGE = "schemeMessage";
    public static final String CHAT_GROUP_APP_MESSAGE = "chatGroupAppMessage";
    public static final String LIGHT_APP_MESSAGE = "lightAppMessage";
    public static final String PROMPT_MESSAGE = "promptMessage";
    public static final String LIVE_MESSAGE = "liveMessage";
    public static final String STORY_MESSAGE = "storyMessage";
    //分享日程
    public static final String INTELLIGENT_SCHEDULE_MESSAGE = "intelligentScheduleMessage";
    //协作消息展示
    public static final String UPDATE_ENTERPRISE_MESSAGE = "updateEnterpriseMessage";
    private String content;
    private String from_type;
    private String qz_id;
    private String qz_name;
    private String url;
    private String from_id;
    private String title;
    private String extend_type;
    private String icon;
    private String from_name;
    private String userid;
    /**
     * Defaults to true for every new instance, including those built from YYMessagePubContent.
     */
    private boolean isCheckQz = true;
    private String markImg;//卡片标识
    /**
     * Raw JSON text that getCustomDataJson parses once. setCustomData does not reset that cache,
     * so after a successful parse, later values are not seen until the cache is gone, as after
     * Java deserialization.
     */
    private String customData;
    private boolean forbid_forward = false;
    /**
     * The annotation keeps it out of fastjson output and transient keeps it out of Java
     * serialization. A deserialized copy therefore starts with null here and reparses customData
     * on first access.
     */
    @JSONField(serialize = false)
    private transient JSONObject customDataJson;

    public YYAppBusinessEntity() {
    }

    /**
     * Same as the two-argument form with an empty from_name.
     */
    public YYAppBusinessEntity(YYMessagePubContent contentSource) {
        this(contentSource, "");
    }

    public YYAppBusinessEntity(YYMessagePubContent contentSource, String from_name) {
        setTitle(contentSource.getTitle());
        // An empty or null digest falls back to the title; for example, digest "" and title
        // "Notice" give content "Notice".
        setContent(TextUtils.isEmpty(contentSource.getDigest())?contentSource.getTitle():contentSource.getDigest());
        setUrl(contentSource.getContentSourceUrl());
        setIcon(contentSource.getCoverThumbId());
        setExtend_type(SHARE_MESSAGE);
        setFrom_id("0");
        setFrom_type("0");
        // Takes the user id from the session at construction time; later session changes do not
        // update it.
        setUserid(YYIMSessionManager.getInstance().getUserId());
        setFrom_name(from_name);
    }


    /**
     * Returns the cached object if there is one, otherwise parses customData. A null customData
     * gives null. Invalid JSON also gives null, and because nothing is cached it is parsed again
     * on every later call.
     */
    public JSONObject getCustomDataJson(){
        if (customDataJson==null && customData != null){
            try {
                customDataJson = new JSONObject(customData);
            } catch (JSONException e) {
            }
        }
        return customDataJson;
    }

    public String getQz_name() {
        return qz_name;
    }

    public void setQz_name(String qz_name) {
        this.qz_name = qz_name;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public boolean isForbid_forward() {
        return forbid_forward;
    }

    public void setForbid_forward(boolean forbid_forward) {
        this.forbid_forward = forbid_forward;
    }

    public boolean isCheckQz() {
        return isCheckQz;
    }

    public void setCheckQz(boolean checkQz) {
        isCheckQz = checkQz;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom_type() {
        return from_type;
    }

    public void setFrom_type(String from_type) {
        this.from_type = from_type;
    }

    public String getQz_id() {
        return qz_id;
    }

    public void setQz_id(String qz_id) {
        this.qz_id = qz_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtend_type() {
        return extend_type;
    }

    public void setExtend_type(String extend_type) {
        this.extend_type = extend_type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMarkImg() {
        return markImg;
    }

    public void setMarkImg(String markImg) {
        this.markImg = markImg;
    }
}
