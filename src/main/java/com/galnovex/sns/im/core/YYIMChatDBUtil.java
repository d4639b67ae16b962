package com.galnovex.sns.im.core;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.galnovex.sns.im.cache.YYIMEntityCacheManager;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.db.FileDBTable;
import com.galnovex.sns.im.db.FileHttpDBTable;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.db.PubAccountDBTable;
import com.galnovex.sns.im.db.RecentMessageDBTable;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYFile;
import com.galnovex.sns.im.entity.YYFileHttpEntity;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupList;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;

import java.util.List;

/**
 * Static helpers over YYIMDBHandler for the rows the SDK stores.
 */
public class YYIMChatDBUtil {

	public static void updateMessage(Uri uri, ContentValues values) {
		YYIMDBHandler.getInstance().update(uri, values, null, null);
	}

	/**
	 * Updates the transfer record whose ID is values' "ID".
	 */
	public static void updateFileHttp(ContentValues values) {
		YYIMDBHandler.getInstance().update(FileHttpDBTable.CONTENT_URI, values,
				"ID=?", new String[] { values.getAsString("ID") });
	}

	public static YYFileHttpEntity queryFileHttp(String randomId) {
		Cursor cursor = YYIMDBHandler.getInstance().query(FileHttpDBTable.CONTENT_URI, null,
				"ID=?", new String[] { randomId }, null);
		try {
			return cursor != null && cursor.moveToFirst() ? new YYFileHttpEntity(cursor) : null;
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	public static void insertFile(YYFile file) {
		YYIMDBHandler.getInstance().insert(FileDBTable.CONTENT_URI, file.toContentValues());
	}

	public static YYUser queryUser(String userId) {
		Cursor cursor = YYIMDBHandler.getInstance().query(UserDBTable.CONTENT_URI, null,
				"jid=?", new String[] { JUMPHelper.getBareId(userId) }, null);
		try {
			return cursor != null && cursor.moveToFirst() ? new YYUser(cursor) : null;
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	public static void insertOrUpdateUser(YYUser user) {
		ContentValues values = user.toContentValues();
		if (YYIMDBHandler.getInstance().update(UserDBTable.CONTENT_URI, values, "jid=?",
				new String[] { user.getUserId() }) <= 0) {
			YYIMDBHandler.getInstance().insert(UserDBTable.CONTENT_URI, values);
		}
	}

	public static YYPubAccount queryPubAccount(String accountId) {
		Cursor cursor = YYIMDBHandler.getInstance().query(PubAccountDBTable.CONTENT_URI, null,
				"account_id=? and user_id=?", new String[] { JUMPHelper.getBareId(accountId),
						YYIMSessionManager.getInstance().getFullUserId() }, null);
		try {
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			YYPubAccount account = new YYPubAccount();
			account.setAccountId(YMDbUtil.getString(cursor, "account_id"));
			account.setName(YMDbUtil.getString(cursor, "name"));
			account.setType(YMDbUtil.getInt(cursor, "TYPE"));
			return account;
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	/**
	 * Whether the chat (chat_extra) or group (chat_group_extra) is set to no-disturb for this user.
	 */
	public static boolean isChatNoDisturb(Uri uri, String chatId) {
		Cursor cursor = YYIMDBHandler.getInstance().query(uri, new String[] { "chat_disturb" },
				"user_id=? and chat_id=?", new String[] { YYIMSessionManager.getInstance().getFullUserId(),
						JUMPHelper.getBareId(chatId) }, null);
		try {
			return cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 1;
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	/**
	 * Sums recentchats.newmsg_count of this user: [chats with unread messages, unread messages],
	 * or of one chat when chatId is given.
	 */
	public static int[] queryUnreadCounts(String chatId) {
		String selection = "self_id=? and newmsg_count>0";
		String[] args = new String[] { YYIMSessionManager.getInstance().getFullUserId() };
		if (chatId != null) {
			selection += " and group_chat_id=?";
			args = new String[] { args[0], JUMPHelper.getBareId(chatId) };
		}
		Cursor cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI,
				new String[] { "count(*)", "sum(newmsg_count)" }, selection, args, null);
		try {
			return cursor != null && cursor.moveToFirst() ? new int[] { cursor.getInt(0), cursor.getInt(1) } : new int[2];
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	/**
	 * The id of the current user's recent chat with chatId, or null when there is none.
	 */
	public static String queryRecentChat(String chatId) {
		Cursor cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI, new String[] { "group_chat_id" },
				"self_id=? and group_chat_id=?", new String[] { YYIMSessionManager.getInstance().getFullUserId(),
						JUMPHelper.getBareId(chatId) }, null);
		try {
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	/**
	 * Updates the current user's row of the group, or inserts it; notify sends the group broadcast.
	 */
	public static void insertorUpdateChatGroup(YYChatGroup chatGroup, boolean notify) {
		ContentValues values = chatGroup.toContentValues();
		if (YYIMDBHandler.getInstance().update(ChatGroupDBTable.CONTENT_URI, values, "jid=? and chat_group_id=?",
				new String[] { values.getAsString(ChatGroupDBTable.DB_JID), chatGroup.getChatGroupId() }) <= 0) {
			if (!values.containsKey(ChatGroupDBTable.DB_CHAT_GROUP_NAME)) {
				values.put(ChatGroupDBTable.DB_CHAT_GROUP_NAME, "");
			}
			values.put(ChatGroupDBTable.DB_CHAT_ACTIVE_TS, 0);
			YYIMDBHandler.getInstance().insert(ChatGroupDBTable.CONTENT_URI, values);
		}
		YYIMEntityCacheManager.getInstance().putChatGroupCache(chatGroup);
		if (notify) {
			YYIMDBNotifier.getInstance().notifyChatGroup(chatGroup);
		}
	}

	/**
	 * Stores the listed groups in one transaction and keeps their largest ts as the user's group max ts.
	 */
	public static void batchInsertOrUpdateChatGroup(final YYChatGroupList chatGroupList) {
		YYIMDBHandler.getInstance().excuteTransactionSync(new Runnable() {
			@Override
			public void run() {
				String userId = YYIMSessionManager.getInstance().getUserId();
				long maxTs = YYIMSettings.getInstance().getGroupMaxTs(userId);
				for (YYChatGroup chatGroup : chatGroupList.getRoomItems()) {
					insertorUpdateChatGroup(chatGroup, false);
					maxTs = Math.max(maxTs, chatGroup.getTs());
				}
				YYIMSettings.getInstance().setGroupMaxTs(userId, maxTs);
			}
		});
	}

	public static void updateChatGroup(String groupId, ContentValues values) {
		YYIMDBHandler.getInstance().update(ChatGroupDBTable.CONTENT_URI, values, "jid=? and chat_group_id=?",
				new String[] { YYIMSessionManager.getInstance().getFullUserId(), JUMPHelper.getBareId(groupId) });
	}

	public static void deleteChatGroup(String groupId, boolean notify) {
		YYIMDBHandler.getInstance().delete(ChatGroupDBTable.CONTENT_URI, "jid=? and chat_group_id=?",
				new String[] { YYIMSessionManager.getInstance().getFullUserId(), groupId });
		if (notify) {
			YYIMDBNotifier.getInstance().notifyChatGroup();
		}
	}

	public static void insertOrUpdateMember(YYChatGroupMember member, boolean notify) {
		ContentValues values = member.toContentValues();
		if (YYIMDBHandler.getInstance().update(ChatGroupMemberDBTable.CONTENT_URI, values,
				"id=? and chat_group_id=? and user_id=?", new String[] { member.getMemberId(),
						member.getChatGroupId(), values.getAsString("user_id") }) <= 0) {
			YYIMDBHandler.getInstance().insert(ChatGroupMemberDBTable.CONTENT_URI, values);
		}
		if (notify) {
			YYIMDBNotifier.getInstance().notifyMember(member.getChatGroupId());
		}
	}

	public static void batchInsertOrUpdateMember(List<MucMemberItem> items, String groupId) {
		for (MucMemberItem item : items) {
			insertOrUpdateMember(new YYChatGroupMember(item, groupId), false);
		}
	}

	public static void deleteMember(String memberId, String groupId, boolean notify) {
		YYIMDBHandler.getInstance().delete(ChatGroupMemberDBTable.CONTENT_URI, "id=? and chat_group_id=? and user_id=?",
				new String[] { memberId, groupId, YYIMSessionManager.getInstance().getFullUserId() });
		if (notify) {
			YYIMDBNotifier.getInstance().notifyMemberDel(groupId);
		}
	}

	public static void deleteMembersById(String groupId, boolean notify) {
		YYIMDBHandler.getInstance().delete(ChatGroupMemberDBTable.CONTENT_URI, "chat_group_id=? and user_id=?",
				new String[] { groupId, YYIMSessionManager.getInstance().getFullUserId() });
		if (notify) {
			YYIMDBNotifier.getInstance().notifyMember(groupId);
		}
	}

	/**
	 * Removes the chat's messages and its recent-chat row.
	 */
	public static void deleteChat(String chatId) {
		String[] args = new String[] { YYIMSessionManager.getInstance().getFullUserId(), JUMPHelper.getBareId(chatId) };
		YYIMDBHandler.getInstance().delete(MessageDBTable.CONTENT_URI, "self_id=? and group_chat_id=?", args);
		YYIMDBHandler.getInstance().delete(RecentMessageDBTable.CONTENT_URI, "self_id=? and group_chat_id=?", args);
		YYIMDBNotifier.getInstance().notifyMessage();
		YYIMDBNotifier.getInstance().notifyRecentChatChange();
	}

	public static void addMessageToDB(YYMessage message) {
		addMessageToDB(message, true, false);
	}

	public static void addMessageToDB(YYMessage message, boolean notify) {
		addMessageToDB(message, notify, false);
	}

	/**
	 * Stores the message and makes it its chat's latest in recentchats; an unread one adds to the
	 * chat's unread count. notify sends MESSAGE_ADD with the message.
	 */
	public static void addMessageToDB(YYMessage message, boolean notify, boolean isRead) {
		ContentValues values = message.toContentValues();
		Uri uri = YYIMDBHandler.getInstance().insert(MessageDBTable.CONTENT_URI, values);
		if (uri == null) {
			return;
		}
		message.set_id((int) ContentUris.parseId(uri));
		ContentValues recent = new ContentValues();
		for (String column : new String[] { "self_id", "group_chat_id", "opposite_id", "direction", "message",
				"status", "type", "chat_type", "pid", "date" }) {
			recent.put(column, values.getAsString(column));
		}
		String[] args = new String[] { values.getAsString("self_id"), values.getAsString("group_chat_id") };
		Cursor cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI,
				new String[] { "newmsg_count" }, "self_id=? and group_chat_id=?", args, null);
		try {
			boolean exists = cursor != null && cursor.moveToFirst();
			recent.put("newmsg_count", (exists ? cursor.getInt(0) : 0) + (isRead ? 0 : 1));
			if (exists) {
				YYIMDBHandler.getInstance().update(RecentMessageDBTable.CONTENT_URI, recent,
						"self_id=? and group_chat_id=?", args);
			} else {
				YYIMDBHandler.getInstance().insert(RecentMessageDBTable.CONTENT_URI, recent);
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		if (notify) {
			YYIMDBNotifier.getInstance().notifyMessageInsert(message);
			YYIMDBNotifier.getInstance().notifyRecentChatChange();
		}
		if (!isRead && message.getDirection() == 0
				&& !TextUtils.equals(JUMPHelper.getBareId(message.getOppoId()), YYIMSessionManager.getInstance().getUserId())) {
			YYIMNotifier.getInstance().notifyChatMsg(message);
		}
	}
}
