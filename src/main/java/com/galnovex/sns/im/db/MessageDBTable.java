/*
 * Stores chat messages in the SQLite table chats and serves them through content-provider style
 * query, insert, update and delete. A single eagerly built instance registers three URIs: the
 * whole table, one row by numeric _id, and a join path that left-joins each message to
 * muc_read_state to add read-state columns. insert requires own, conversation and other-party ids,
 * timestamp, direction and message body. A unique index on (self_id, opposite_id, pid) makes the
 * database refuse a repeated message id for the same pair. Only query accepts the join URI;
 * insert, update and delete throw for it.
 */
package com.galnovex.sns.im.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * <p>
 * Title: 聊天消息表
 * </p>
 * 
 */
public class MessageDBTable extends YYIMDBTable {

	public static Uri CONTENT_URI;
	
	/**
	 * This path segment is registered for the join URI, so a query must use exactly this segment
	 * to get the joined rows.
	 */
	public static final String JOIN_CHAT_EXTRA="chats_join_chat_extra";

	public static Uri CONTENT_URI_JOIN_EXTRA;

	/**
	 * A row URI prefix ending in a slash, to which getContentURI appends a message number.
	 */
	public static String CONTENT_ROW_URI;

	/**
	 * Qualified with the table name so it also works for the join URI, where a bare _id could name
	 * a column of either table.
	 */
	public static final String DEFAULT_SORT_ORDER = "chats._id ASC";

	/**
	 * Each chats row appears once for every matching read-state row, or once with null read-state
	 * columns if none matches. A match needs the group id, own user id and packet id all to be
	 * equal.
	 */
	public static final String TABLE_NAME_CHAT_JOIN_EXTRA = "chats"+" left join "+"muc_read_state"+" "
			+"on ("+tableColumn("group_chat_id")+" = "+MucMessageReadStateDBTable.tableColumn("chatGroupId")+
			" and "
			+tableColumn("self_id")+" = "+MucMessageReadStateDBTable.tableColumn("userid")+
			" and "
			+tableColumn("pid")+" = "+MucMessageReadStateDBTable.tableColumn("packetId")+" )";

	private final String AUTHORITY = ".provider.Chats";

	private static final int CHATS = 1;
	private static final int CHAT_ID = 2;
	private static final int CHAT_JOIN = 3;

	/**
	 * Created during class initialization, so first use of the class (for example getInstance)
	 * calls getAuthority and needs YYIMSessionManager to have the package name ready. The private
	 * constructor keeps this the only instance.
	 */
	private static MessageDBTable instance = new MessageDBTable();

	private MessageDBTable() {
		URI_MATCHER.addURI(getAuthority(), "chats", CHATS);
		URI_MATCHER.addURI(getAuthority(), "chats/#", CHAT_ID);
		URI_MATCHER.addURI(getAuthority(), JOIN_CHAT_EXTRA, CHAT_JOIN);
		CONTENT_URI = Uri.parse("content://" + getAuthority() + "/chats");
		CONTENT_URI_JOIN_EXTRA = Uri
				.parse("content://" + getAuthority() + "/" + JOIN_CHAT_EXTRA);
		CONTENT_ROW_URI = "content://" + getAuthority() + "/chats/";
	}

	public static MessageDBTable getInstance() {
		return instance;
	}

	/**
	 * 消息表行数据的uri
	 * @param _ID 消息编号
	 */
	public static Uri getContentURI(int _ID) {
		return Uri.parse(CONTENT_ROW_URI + _ID);
	}

	/**
	 * For example, tableColumn("pid") gives chats.pid, as used in the join condition above.
	 */
	public static String tableColumn(String column) {
		return "chats" + "." + column;
	}

	@Override
	public String getAuthority() {
		return YYIMSessionManager.getInstance().getAppPakcageName()
				+ AUTHORITY;
	}

	/**
	 * insert throws if any of these keys is absent. A key present with a null value still passes.
	 */
	public static final String[] REQUIRED_COLUMNS = new String[] {
			"self_id", // 自己的标识
            "group_chat_id", // 聊天服务标识
			"opposite_id", // 对方的标识
			"date", // 消息时间戳
			"direction", // 消息方向
			"message" //消息json
	};

	/**
	 * pid is not among the required columns, so a message may be stored without it.
	 */
	public static final String[] ALL_COLUMNS = new String[] { "UUID", // 唯一标识
			"_id", // 消息编号
			"pid", // 消息ID
			"self_id", // 自己的标识
			"opposite_id", // 对方的标识
            "group_chat_id", // 聊天服务标识
			"direction", // 消息方向
			"message", // 消息json
			"status", // 消息状态
			"res_status", // 附件状态
			"specific_status", // 具体状态
			"type", // 消息类型
			"chat_type", // 消息范围类型
			"res_local", // 附件（原始）本地路径
			"res_thumb_local", // 附件（压缩）本地路径
			"date", // 消息时间戳
			"res", // 附件对象
			"res_original_local", // 附件（原始）本地路径
			"ISAT",
			"COMMON_VERSION",
			"BIG_GROUP_VERSION",
            "KEYINFO", // 消息的关键字段信息
			"app_key", // 应用编码
			"esn_pending_state", // ESN消息发送状态
			"SESSION_VERSION", // 时序会话的消息版本
			"app_id", // 应用编码
			"open_app_id" // 应用编码
	};

	/**
	 * Some names carry the chats. prefix so they resolve to the message row. An unqualified name
	 * that exists in both joined tables would be rejected by SQLite as ambiguous. The last three
	 * columns come from the read-state table and are null when no read-state row matched.
	 */
	public static final String[] ALL_COLUMNS_JOIN_EXTRA = new String[] {

	tableColumn("UUID"), // 唯一标识
			tableColumn("_id"), // 消息编号
			tableColumn("pid"), // 消息ID
			"self_id", // 自己的标识
			"opposite_id", // 对方的标识
			tableColumn("group_chat_id"), // 聊天服务标识
			"direction", // 消息方向
			"message", // 消息json
			"status", // 状态
			"res_status", // 粗颗粒状态
			"specific_status", // 具体状态
			"type", // 消息类型
			"chat_type", // 消息范围类型
			"res_local", // 附件（原始）本地路径
			"res_thumb_local", // 附件（压缩）本地路径
			"date", // 消息时间戳
			"app_key", // 应用编码
			"res", // 附件对象
			"res_original_local", // 附件（原始）本地路径
			"ISAT",
			"COMMON_VERSION",
			"BIG_GROUP_VERSION",
            "KEYINFO",
			"esn_pending_state", // ESN消息发送状态
			"SESSION_VERSION", // 时序会话的消息版本
			"app_id", // 应用编码
			"open_app_id", // 应用编码

			MucMessageReadStateDBTable.tableColumn("statRead"),
			MucMessageReadStateDBTable.tableColumn("occupantCount"),
			MucMessageReadStateDBTable.tableColumn("readcount"),

	};

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + "chats" + " (" + "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + "pid" + " TEXT,"

				+ "self_id" + " TEXT," + "group_chat_id" + " TEXT,"
				+ "opposite_id" + " TEXT," + "direction" + " INTEGER,"
				+ "message" + " TEXT," + "status" + " INTEGER," 
				+ "res_status" + " INTEGER,"+ "specific_status" + " INTEGER," 
				+ "type" + " INTEGER," + "res_local" + " TEXT," + "res_thumb_local" + " TEXT,"
				+ "app_id" + " TEXT," + "open_app_id" + " TEXT,"
				+ "res_original_local" + " TEXT," 
				+ "chat_type" + " TEXT," 
				+ "app_key" + " TEXT,"
				+ "res" + " TEXT," 
				+ "UUID" + " TEXT,"
				+ "ISAT" + " INTEGER," 

				+ "esn_pending_state" + " INTEGER" + ","
				+ "COMMON_VERSION" + " INTEGER" + ","
				+ "BIG_GROUP_VERSION" + " INTEGER" + ","
				+ "CUSTOM_CONTENT_TYPE" + " INTEGER" + ","
                + "KEYINFO" + " TEXT" + ", "
				+ "SESSION_VERSION" + " INTEGER" + "," // 时序会话的消息版本，保证顺序化
				+ "date" + " INTEGER" + ");");
		// A second row with the same self_id, opposite_id and pid is rejected. Rows whose pid is
		// NULL never conflict, because SQLite treats NULLs as distinct in unique indexes.
		db.execSQL("CREATE UNIQUE INDEX idx_message_unique ON " + "chats"
				+ " (" + "self_id" + "," + "opposite_id" + "," + "pid" + ")"
				+ ";");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(this.getContext())
				.getWritableDatabase();
		int count;

		switch (URI_MATCHER.match(uri)) {
		case CHATS:
			count = db.delete("chats", selection, selectionArgs);
			break;

		case CHAT_ID:
			String segment = uri.getPathSegments().get(1);
			if (TextUtils.isEmpty(selection)) {
				selection = "_id" + "=" + segment;
			} else {
				// The caller's selection is put in parentheses so an OR inside it cannot reach
				// rows other than _id=N.
				selection = "_id" + "=" + segment + " AND (" + selection + ")";
			}
			count = db.delete("chats", selection, selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + uri);
		}

		return count;
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		if (URI_MATCHER.match(url) != CHATS) {
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}

		// The values are copied so the caller's object is untouched. A null argument becomes an
		// empty set and fails on self_id.
		ContentValues values = (initialValues != null) ? new ContentValues(
				initialValues) : new ContentValues();

		// Make sure that the mandatory fields are set
		for (String column : REQUIRED_COLUMNS) {
			if (!values.containsKey(column)) {
				throw new IllegalArgumentException("Missing column: " + column);
			}
		}

		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(this.getContext())
				.getWritableDatabase();
		// A duplicate message key hits the unique index. SQLiteDatabase.insert then returns -1,
		// which becomes an SQLException.
		long rowId = db.insert("chats", "date", values);
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + url);
		}

		Uri contentUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
		return contentUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (URI_MATCHER.match(uri)) {
		case CHATS:
			qb.setTables("chats");
			break;

		case CHAT_ID:
			qb.setTables("chats");
			qb.appendWhere("_id" + "=");
			// The two calls join into a single clause such as _id=7, which the builder ANDs with
			// the caller's selection.
			qb.appendWhere(uri.getPathSegments().get(1));
			break;
		case CHAT_JOIN:
			// No id filter is added, so the join returns every message unless the selection
			// narrows it. Selection columns that exist in both tables need the chats. prefix.
			qb.setTables(TABLE_NAME_CHAT_JOIN_EXTRA);
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

		// If no sort order is specified use the default
		String orderBy = TextUtils.isEmpty(sortOrder) ? DEFAULT_SORT_ORDER
				: sortOrder;

		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(this.getContext())
				.getReadableDatabase();

		// An empty sort order falls back to "chats._id ASC" for all three URIs, join included. Rows then
		// come in insertion order, because AUTOINCREMENT ids only grow.
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);
		if (c == null) {
			YYIMLogger.i("MessageProvider query failed!");
		} else {
			// The cursor is registered on the URI as given, so a cursor from the join URI listens
			// to that URI and not to CONTENT_URI.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(this.getContext())
				.getWritableDatabase();
		int count;
		switch (URI_MATCHER.match(uri)) {
		case CHATS:
			// A null where updates every message row.
			count = db.update("chats", values, where, whereArgs);
			break;
		case CHAT_ID:
			String segment = uri.getPathSegments().get(1);
			long rowId = JUMPHelper.safeParseLong(segment);
			// Example: .../chats/5 with where status=? gives _id=5 and (status=?), so the caller's
			// clause cannot reach other rows.
			final String finalWhere = "_id" + "=" + rowId;
			count = db.update("chats", values, !TextUtils.isEmpty(where) ? finalWhere
					+ " and (" + where + ")"
					: finalWhere,
					whereArgs);
			break;

		default:
			throw new UnsupportedOperationException("Cannot update URL: " + uri);
		}
		return count;
	}

	@Override
	public int getDbVersion() {
		return 0;
	}
}
