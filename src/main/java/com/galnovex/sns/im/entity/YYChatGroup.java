/*
 * Holds one chat group, built either from a group detail packet or from a chatgroups cursor row,
 * and written back through toContentValues. A packet-built group gets its bare id, its name and a
 * creation time. Its member count and active time stay 0.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;

import java.io.Serializable;

/**
 * 聊天群，对应chatgroups表的一行；也是群列表接口 roomItems 的一项
 */
public class YYChatGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String chatGroupId;
	private String chatGroupName;
	private int memberCount;
	private long ts;
	private long activeTs;

	public YYChatGroup() {
	}

	public YYChatGroup(MUCDetailInfoResultPacket packet) {
		this.chatGroupId = JUMPHelper.getBareId(packet.getFrom());
		this.chatGroupName = packet.getNaturalLanguageName();
		// The creation date becomes epoch milliseconds, or 0 when the packet has none.
		// toContentValues treats 0 as unknown.
		this.ts = packet.getCreationdate() == null ? 0 : packet.getCreationdate().getTime();
	}

	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks any of the five
	 * columns. A query for this class must therefore project all of them.
	 */
	public YYChatGroup(Cursor cursor) {
		this.chatGroupId = cursor.getString(cursor.getColumnIndexOrThrow(ChatGroupDBTable.DB_CHAT_GROUP_ID));
		this.chatGroupName = cursor.getString(cursor.getColumnIndexOrThrow(ChatGroupDBTable.DB_CHAT_GROUP_NAME));
		this.memberCount = cursor.getInt(cursor.getColumnIndexOrThrow(ChatGroupDBTable.DB_CHAT_MEMBER_COUNT));
		this.ts = cursor.getLong(cursor.getColumnIndexOrThrow(ChatGroupDBTable.DB_CHAT_TS));
		this.activeTs = cursor.getLong(cursor.getColumnIndexOrThrow(ChatGroupDBTable.DB_CHAT_ACTIVE_TS));
	}

	/**
	 * The current user's row of this group, with the values this object knows; ACTIVE_TS is left
	 * to the active-group load.
	 */
	public ContentValues toContentValues() {
		// DB_JID is the full id of the logged-in user, so each stored row belongs to whoever is
		// logged in when this runs.
		ContentValues values = new ContentValues();
		values.put(ChatGroupDBTable.DB_JID, JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()));
		values.put(ChatGroupDBTable.DB_CHAT_GROUP_ID, chatGroupId);
		// Unknown values are left out rather than written as null or 0. An update with these
		// values then keeps what is already stored; for example, a packet-built group with count 0
		// leaves the stored member count unchanged.
		if (chatGroupName != null) {
			values.put(ChatGroupDBTable.DB_CHAT_GROUP_NAME, chatGroupName);
		}
		if (memberCount > 0) {
			values.put(ChatGroupDBTable.DB_CHAT_MEMBER_COUNT, memberCount);
		}
		if (ts > 0) {
			values.put(ChatGroupDBTable.DB_CHAT_TS, ts);
		}
		return values;
	}

	public String getChatGroupId() {
		return chatGroupId;
	}

	public void setChatGroupId(String chatGroupId) {
		this.chatGroupId = chatGroupId;
	}

	public void setChatGroupName(String chatGroupName) {
		this.chatGroupName = chatGroupName;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public void setActiveTs(long activeTs) {
		this.activeTs = activeTs;
	}
}
