/*
 * A to-do center entry and its mapping to one local database row. Constructors fill it from two
 * server result beans and from a Cursor, setTodo copies another entry, and toContentValue writes
 * it back using the same column-name constants that the Cursor constructor reads. Read state is
 * set differently per source: read for history results, by comparing times for list results, and
 * as stored for rows. businessData stays raw JSON text that getBusinessJson parses on demand.
 * userId passes through JUMPHelper.getFullId on write and JUMPHelper.getBareId on read.
 */
package com.galnovex.sns.im.entity.todocenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.BaseEntity;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class YYTodoItem extends BaseEntity {
    /**
     * These two values are declared next to the column names, but neither toContentValue nor the
     * Cursor constructor uses them as columns.
     */
    public static final String INNER_JOIN_GROUP= "joinGroup";
    public static final String INNER_JOIN_SPACE= "joinSpace";
    public static final String TODO_ID = "todo_id";
    public static final String APP_ICON_URL = "appIconUrl";
    public static final String APP_ID = "appId";
    public static final String APP_NAME = "appName";
    public static final String BUSINESS_KEY = "businessKey";
    public static final String CONTENT = "content";
    public static final String CREATE_TIME = "createTime";
    public static final String DEADLINE = "deadline";
    public static final String DONE_STATUS = "doneStatus";
    public static final String MEM_ID = "memId";
    public static final String ORIGIN_MEM_ID = "originMemId";
    public static final String QZID = "qzId";
    public static final String TITLE = "title";
    public static final String TYPE_NAME = "typeName";
    public static final String UPDATE_TIME = "updateTime";
    public static final String INNER_TYPE = "innerType";
    public static final String USER_ID = "userId";
    public static final String BUSINESS_DATA = "businessData";
    public static final String URL = "url";
    public static final String READ_STATUS = "readStatus";
    private String appIconUrl;//			应用图标url
    private String appId;//			应用id
    private String appName;//			应用名称
    private String businessKey;//			业务数据id
    private String content;//			消息内容
    private long createTime;//			创建时间
    private long deadline;//			到期时间
    private int doneStatus;//			0 待办 1 已办
    private int id;//			id
    private String mUrl;//			消息跳转地址（待办）
    private String memId;//			用户id
    private String originMemId;//			发起待办的用户id
    private String qzId;//			圈组id
    private String title;//			消息title
    private String typeName;//			业务类型名称
    private long updateTime;//			更新时间
    private String innerType;//			业务类型
    /**
     * Not a column; only the Cursor constructor (through a user lookup) or setOriginUser fills it.
     */
    private YYUser originUser;
    private String userId;
    private String businessData;
    /**
     * Cache of the parsed businessData; it is transient, so Java serialization skips it.
     */
    private transient JSONObject businessJson;
    /**
     * Holds READ_STATE_UNREAD or READ_STATE_READED as the constructors set it; setReadState
     * accepts any int.
     */
    private int readState; //未读或者已读的状态

    public final static int READ_STATE_UNREAD = 0;
    public final static int READ_STATE_READED = 1;

    public final static int STATUS_UNDEAL = 0;
    public final static int STATUS_DEAL = 1;

    public YYTodoItem() {
    }

    /**
     * History results are marked read whatever their times. userId comes from the current session
     * rather than from the bean, and originUser is left null.
     */
    public YYTodoItem(YYTodoHistory.ResultBean todo) {
        appIconUrl = todo.getAppIconUrl();
        appId = todo.getAppId();
        appName = todo.getAppName();
        businessKey = todo.getBusinessKey();
        content = todo.getContent();
        createTime = todo.getCreateTime();
        deadline = todo.getDeadline();
        doneStatus = todo.getDoneStatus();
        id = todo.getId();
        mUrl = todo.getMUrl();
        memId = todo.getMemId();
        originMemId = todo.getOriginMemId();
        qzId = todo.getQzId();
        title = todo.getTitle();
        typeName = todo.getTypeName();
        updateTime = todo.getUpdateTime();
        innerType = todo.getInnerType();
        userId = YYIMSessionManager.getInstance().getUserId();
        businessData = todo.getBusinessData();
        readState = READ_STATE_READED;
    }

    /**
     * An item counts as read only when last_readtime is strictly later than createTime; with
     * createTime 1000, last_readtime 1000 gives unread and 1001 gives read.
     */
    public YYTodoItem(YYToDoList.ResultBean.ItemsBean todo, long last_readtime){
        appIconUrl = todo.getAppIconUrl();
        appId = todo.getAppId();
        appName = todo.getAppName();
        businessKey = todo.getBusinessKey();
        content = todo.getContent();
        createTime = todo.getCreateTime();
        deadline = todo.getDeadline();
        doneStatus = todo.getDoneStatus();
        id = todo.getId();
        mUrl = todo.getMUrl();
        memId = todo.getMemId();
        originMemId = todo.getOriginMemId();
        qzId = todo.getQzId();
        title = todo.getTitle();
        typeName = todo.getTypeName();
        updateTime = todo.getUpdateTime();
        innerType = todo.getInnerType();
        userId = YYIMSessionManager.getInstance().getUserId();
        businessData = todo.getBusinessData();
        readState = last_readtime > createTime ? READ_STATE_READED : READ_STATE_UNREAD;
    }

    /**
     * Besides reading the columns, it queries YYIMChatManager for the originating user on every
     * row, and an empty originMemId is queried as "". The stored user id goes through getBareId,
     * while toContentValue writes it through getFullId. readState comes from the stored column, so
     * a row written by toContentValue keeps the state it had.
     */
    public YYTodoItem(Cursor cursor) {

        appIconUrl = YMDbUtil.getString(cursor, APP_ICON_URL);
        appId = YMDbUtil.getString(cursor, APP_ID);
        appName = YMDbUtil.getString(cursor, APP_NAME);
        businessKey = YMDbUtil.getString(cursor, BUSINESS_KEY);
        content = YMDbUtil.getString(cursor, CONTENT);
        createTime = YMDbUtil.getLong(cursor, CREATE_TIME);
        deadline = YMDbUtil.getLong(cursor, DEADLINE);
        doneStatus = YMDbUtil.getInt(cursor, DONE_STATUS);
        id = YMDbUtil.getInt(cursor, TODO_ID);
        mUrl = YMDbUtil.getString(cursor, URL);
        memId = YMDbUtil.getString(cursor, MEM_ID);
        originMemId = YMDbUtil.getString(cursor, ORIGIN_MEM_ID);
        qzId = YMDbUtil.getString(cursor, QZID);
        title = YMDbUtil.getString(cursor, TITLE);
        typeName = YMDbUtil.getString(cursor, TYPE_NAME);
        updateTime = YMDbUtil.getLong(cursor, UPDATE_TIME);
        innerType = YMDbUtil.getString(cursor, INNER_TYPE);
        userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID));
        originUser = YYIMChatManager.getInstance().queryUser(TextUtils.isEmpty(originMemId)?"":JUMPHelper.getBareId(originMemId));
        businessData = YMDbUtil.getString(cursor, BUSINESS_DATA);
        readState = YMDbUtil.getInt(cursor, READ_STATUS);
    }

    public void setTodo(YYTodoItem todo){
        appIconUrl = todo.getAppIconUrl();
        appId = todo.getAppId();
        appName = todo.getAppName();
        businessKey = todo.getBusinessKey();
        content = todo.getContent();
        createTime = todo.getCreateTime();
        deadline = todo.getDeadline();
        doneStatus = todo.getDoneStatus();
        id = todo.getId();
        mUrl = todo.getMUrl();
        memId = todo.getMemId();
        originMemId = todo.getOriginMemId();
        qzId = todo.getQzId();
        title = todo.getTitle();
        typeName = todo.getTypeName();
        updateTime = todo.getUpdateTime();
        innerType = todo.getInnerType();
        userId = YYIMSessionManager.getInstance().getUserId();
        businessData = todo.getBusinessData();
        // Copied as is, unlike the server-bean constructors, which compute it.
        readState = todo.getReadState();
    }

    /**
     * Only a successful parse is cached. Empty or invalid businessData yields a new empty
     * JSONObject on each call, so changes made to that object are not kept.
     */
    public JSONObject getBusinessJson() {
        if (businessJson != null){
            return businessJson;
        }
        if (!TextUtils.isEmpty(businessData)) {
            try {
                businessJson = new JSONObject(businessData);
                return businessJson;
            } catch (JSONException e) {
            }
        }
        return new JSONObject();
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public String getBusinessData() {
        return businessData;
    }

    /**
     * Does not reset businessJson; once a parse has been cached, getBusinessJson keeps returning
     * the old object.
     */
    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }

    public YYUser getOriginUser() {
        return originUser;
    }

    public void setOriginUser(YYUser originUser) {
        this.originUser = originUser;
    }

    /**
     * Reads "newCount" through getExtendValue. String.valueOf turns the value into text, so a null
     * becomes "null", and JUMPHelper.safeParseInt then parses it.
     */
    public int getNewMessageCount(){
        return JUMPHelper.safeParseInt(String.valueOf(getExtendValue("newCount")));
    }
    public int getTodoCount(){
        return JUMPHelper.safeParseInt(String.valueOf(getExtendValue("todoCount")));
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public int getDoneStatus() {
        return doneStatus;
    }

    public void setDoneStatus(int doneStatus) {
        this.doneStatus = doneStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMUrl() {
        return mUrl;
    }

    public void setMUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getMemId() {
        return memId;
    }

    public void setMemId(String memId) {
        this.memId = memId;
    }

    public String getOriginMemId() {
        return originMemId;
    }

    public void setOriginMemId(String originMemId) {
        this.originMemId = originMemId;
    }

    public String getQzId() {
        return qzId;
    }

    public void setQzId(String qzId) {
        this.qzId = qzId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getInnerType() {
        return innerType;
    }

    public void setInnerType(String innerType) {
        this.innerType = innerType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Mirror of the Cursor constructor: every column it reads is written here under the same
     * constant, while originUser and businessJson are not stored.
     */
    public ContentValues toContentValue() {
        ContentValues cv = new ContentValues();
        cv.put(APP_ICON_URL, getAppIconUrl());
        cv.put(APP_ID, getAppId());
        cv.put(APP_NAME, getAppName());
        cv.put(BUSINESS_KEY, getBusinessKey());
        cv.put(CONTENT, getContent());
        cv.put(CREATE_TIME, getCreateTime());
        cv.put(DEADLINE, getDeadline());
        cv.put(DONE_STATUS, getDoneStatus());
        cv.put(TODO_ID, getId());
        cv.put(URL, getMUrl());
        cv.put(MEM_ID, getMemId());
        cv.put(ORIGIN_MEM_ID, getOriginMemId());
        cv.put(QZID, getQzId());
        cv.put(TITLE, getTitle());
        cv.put(TYPE_NAME, getTypeName());
        cv.put(UPDATE_TIME, getUpdateTime());
        cv.put(INNER_TYPE, getInnerType());
        cv.put(USER_ID, JUMPHelper.getFullId(getUserId()));
        cv.put(BUSINESS_DATA, getBusinessData());
        cv.put(READ_STATUS, getReadState());
        return cv;
    }
}
