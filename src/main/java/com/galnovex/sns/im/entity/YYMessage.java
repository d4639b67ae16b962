/*
 * Models one chat message and turns it into a chats row. The init methods fill in a received
 * system message with a fresh random id and parse its content. toContentValues then decides which
 * id names the conversation from the direction. The chat type string drives isGroupChat and
 * getChatGroupId.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;

import com.galnovex.sns.im.core.YYIMSessionManager;

import java.util.UUID;

/**
 * 消息，对应chats表的一行。direction 0 为接收，1 为发送；群聊中 fromId 为群，oppoId 为发送的成员
 */
public class YYMessage extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public static final String CHAT_TYPE_CHAT = "chat";
	public static final String CHAT_TYPE_GROUPCHAT = "groupchat";
	public static final String CHAT_TYPE_PUBACCOUNT = "pubaccount";
	public static final String CHAT_TYPE_SYSTEM = "system";

	private int _id;
	private String id;
	private String fromId;
	private String toId;
	private String oppoId;
	private Integer direction = 0;
	private String chat_type = CHAT_TYPE_CHAT;
	private int type;
	private int res_status;
	private String res_local;
	private long date;
	private boolean isAT;
	private YYMessageContent chatContent;

	public YYMessage() {
	}

	/**
	 * 群成员变化等群系统消息（收到的消息，来自群 groupId，操作人 oppId）
	 */
	public void initChatGroupMemberAddedMessage(String content, String groupId, String oppId, int type, long time) {
		// The receiver is the current user's id from getUserId, while toContentValues stores
		// self_id from getFullUserId.
		initChatAddedMessage(content, groupId, YYIMSessionManager.getInstance().getUserId(), oppId, type, time, CHAT_TYPE_GROUPCHAT);
	}

	public void initChatAddedMessage(String content, String fromId, String toId, String oppoId, int type, long time, String chatType) {
		// Each call creates a new UUID, so running the init twice on one object changes its pid.
		this.id = UUID.randomUUID().toString();
		this.fromId = fromId;
		this.toId = toId;
		this.oppoId = oppoId;
		this.type = type;
		this.date = time;
		this.chat_type = chatType;
		this.direction = 0;
		setMessage(content);
	}

	public void setMessage(String json) {
		// If the text does not parse as JSON, it is kept as the plain message text of type 0.
		chatContent = YYMessageContent.parseContent(json);
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		boolean sent = direction != null && direction == 1;
		values.put("pid", id);
		values.put("self_id", YYIMSessionManager.getInstance().getFullUserId());
		// The conversation id is the peer in either direction. For example, a sent message to X is
		// stored under X, and a received group message from group G sent by member M is stored
		// under G with opposite_id M.
		values.put("group_chat_id", sent ? toId : fromId);
		values.put("opposite_id", oppoId);
		values.put("direction", direction);
		// The content is written out again as JSON rather than stored as it came in. A message
		// with no content is stored as an empty string.
		values.put("message", chatContent == null ? "" : YYMessageContent.parseContent(chatContent));
		values.put("res_status", res_status);
		values.put("type", type);
		values.put("chat_type", chat_type);
		values.put("res_local", res_local);
		values.put("ISAT", isAT ? 1 : 0);
		values.put("date", date);
		return values;
	}

	public boolean isGroupChat() {
		return CHAT_TYPE_GROUPCHAT.equals(chat_type);
	}

	public boolean isPubAccountChat() {
		return CHAT_TYPE_PUBACCOUNT.equals(chat_type);
	}

	public boolean isSystemChat() {
		return CHAT_TYPE_SYSTEM.equals(chat_type);
	}

	public String getChatGroupId() {
		// For a group chat, the sending group is fromId. Every other chat type gives null.
		return isGroupChat() ? fromId : null;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFromId() {
		return fromId;
	}

	public String getToId() {
		return toId;
	}

	public String getOppoId() {
		return oppoId;
	}

	public Integer getDirection() {
		return direction;
	}

	public String getChat_type() {
		return chat_type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setRes_status(int res_status) {
		this.res_status = res_status;
	}

	public String getRes_local() {
		return res_local;
	}

	public void setRes_local(String res_local) {
		this.res_local = res_local;
	}

	public long getDate() {
		return date;
	}

	public boolean isAT() {
		return isAT;
	}

	public void setAT(boolean isAT) {
		this.isAT = isAT;
	}

	public YYMessageContent getChatContent() {
		return chatContent;
	}

	public void setChatContent(YYMessageContent chatContent) {
		this.chatContent = chatContent;
	}
}
