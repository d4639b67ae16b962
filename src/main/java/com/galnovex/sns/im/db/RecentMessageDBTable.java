/*
 * Stores the recent-chat list, one row per session, and serves it through URI-dispatched delete,
 * insert, query and update. Besides the whole-table and single-row URIs, the constructor registers
 * two read-only join URIs. The first left-joins the public account table. The second also joins
 * users and chat groups, so one cursor carries a session together with its peer, group or account
 * details. A unique index on owner and group_chat_id allows one row per pair. The join column
 * arrays use table-qualified names, because the joined tables reuse column names.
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
 * 会话列表表
 */

public class RecentMessageDBTable extends YYIMDBTable {

	private final String AUTHORITY = ".provider.recentChats";
    /**
     * insert refuses values missing any of these keys; only containsKey is checked, so a key
     * mapped to null still passes.
     */
    public final static String[] REQUIRED_COLUMNS = new String[] {
            Columns.SELF_ID, Columns.GROUP_CHAT_ID, Columns.OPPOSITE_ID,
            Columns.DATE, Columns.DIRECTION, Columns.MESSAGE, Columns.PID };

	/**
	 * Unqualified names for single-table queries; the join URIs need the qualified arrays below,
	 * because bare names such as date or account_id could be ambiguous there.
	 */
	public final static String[] ALL_COLUMNS = new String[] { Columns.CHAT_ID,
			Columns.IS_COLLECT_TO_ASSISTANT, Columns.SELF_ID,
			Columns.OPPOSITE_ID, Columns.SESSION_VERSION,
			Columns.GROUP_CHAT_ID, Columns.DIRECTION,
            Columns.MESSAGE, Columns.STATUS, Columns.SPECIFIC_STATUS, Columns.TYPE,
			Columns.CHAT_TYPE, Columns.DATE, Columns.IS_AT_YOU,
			Columns.IS_TOP_SESSION, Columns.IS_NON_DISTURB_SESSION,
			Columns.UNREAD_COUNT, Columns.PID,
            Columns.LAST_AT_SESSION_VERSION,
            Columns.LAST_READED_SESSION_VERSION, Columns.APP_KEY,
            Columns.APP_ID, Columns.OPEN_APP_ID, Columns.TAG1,
			Columns.TAG2, Columns.TAG3, Columns.TAG4, Columns.TAG5 };

    /**
     * Projection for CONTENT_JOIN_RECENTCHAT_URI: every recentchats column it lists is qualified
     * as recentchats.x, and it adds only the public account's agroup column.
     */
    public final static String[] LEFT_JOIN_PUBACCOUNT_COLUMNS = new String[] {
            tableColumn(Columns.CHAT_ID),
            tableColumn(Columns.IS_COLLECT_TO_ASSISTANT),
            tableColumn(Columns.SELF_ID),
            tableColumn(Columns.OPPOSITE_ID),
            tableColumn(Columns.GROUP_CHAT_ID),
            tableColumn(Columns.DIRECTION), tableColumn(Columns.MESSAGE),
            tableColumn(Columns.STATUS),
            tableColumn(Columns.SPECIFIC_STATUS),
            tableColumn(Columns.TYPE),
            tableColumn(Columns.CHAT_TYPE), tableColumn(Columns.DATE),
            tableColumn(Columns.IS_AT_YOU),
            tableColumn(Columns.IS_TOP_SESSION),
            tableColumn(Columns.IS_NON_DISTURB_SESSION),
            tableColumn(Columns.UNREAD_COUNT), tableColumn(Columns.PID),
            tableColumn(Columns.APP_KEY), tableColumn(Columns.APP_ID),
            tableColumn(Columns.OPEN_APP_ID),
            tableColumn(Columns.LAST_AT_SESSION_VERSION),
            tableColumn(Columns.LAST_READED_SESSION_VERSION),
            PubAccountDBTable.tableColumn("agroup"),
            tableColumn(Columns.SESSION_VERSION) };

    /**
     * Projection for CONTENT_JOIN_ALL_URI. The users date column is aliased userDate so the cursor
     * does not have two columns named date, the other being recentchats.date.
     */
    public final static String[] RECENT_CHAT_JOIN_All_COLUMNS = new String[] {

            tableColumn(Columns.CHAT_ID),
            tableColumn(Columns.IS_COLLECT_TO_ASSISTANT),
            tableColumn(Columns.SELF_ID),
            tableColumn(Columns.OPPOSITE_ID),
            tableColumn(Columns.GROUP_CHAT_ID),
            tableColumn(Columns.DIRECTION), tableColumn(Columns.MESSAGE),
            tableColumn(Columns.STATUS),
            tableColumn(Columns.SPECIFIC_STATUS),
            tableColumn(Columns.TYPE),
            tableColumn(Columns.CHAT_TYPE), tableColumn(Columns.DATE),
            tableColumn(Columns.IS_AT_YOU),
            tableColumn(Columns.IS_TOP_SESSION),
            tableColumn(Columns.IS_NON_DISTURB_SESSION),
            tableColumn(Columns.UNREAD_COUNT), tableColumn(Columns.PID),
            tableColumn(Columns.APP_KEY), tableColumn(Columns.APP_ID),
            tableColumn(Columns.OPEN_APP_ID),
            tableColumn(Columns.SESSION_VERSION),
            tableColumn(Columns.LAST_AT_SESSION_VERSION),
            tableColumn(Columns.LAST_READED_SESSION_VERSION),
            UserDBTable.tableColumn("jid"),
            UserDBTable.tableColumn("fn"),
            UserDBTable.tableColumn("avatar"),
            UserDBTable.tableColumn("date") + " userDate",
            ChatGroupDBTable
                    .tableColumn("chat_group_id"),
            ChatGroupDBTable
                    .tableColumn("chat_group_name"),
            ChatGroupDBTable
                    .tableColumn("MEMBER_COUNT"),
            ChatGroupDBTable.tableColumn("AVATAR"),
			PubAccountDBTable.tableColumn("account_id"),
            PubAccountDBTable.tableColumn("businessId"),
            PubAccountDBTable.tableColumn("name"),
            PubAccountDBTable.tableColumn("photo"),
            PubAccountDBTable.tableColumn("agroup") };
	/**
	 * 字段定义
	 */
	public class Columns {

		public final static String CHAT_ID = "_id";
		public final static String IS_COLLECT_TO_ASSISTANT = "is_collect_to_assistant";
		public final static String SELF_ID = "self_id";// 当前登陆用户id
		public final static String OPPOSITE_ID = "opposite_id";// 对方id
		public final static String GROUP_CHAT_ID = "group_chat_id";// 群组id
		public final static String DIRECTION = "direction";// 消息方向
		public final static String STATUS = "status";// 消息状态
		public final static String MESSAGE = "message";// 消息内容
		public final static String TYPE = "type";// 消息类型
		public final static String CHAT_TYPE = "chat_type";// 消息路由类型
		public final static String DATE = "date";// 时间
		public final static String IS_AT_YOU = "ISAT";// 是不是@给自己
		public final static String IS_TOP_SESSION = "is_top";// 是不是置顶消息
		public final static String IS_NON_DISTURB_SESSION = "is_nodistub";// 是否免打扰
		public final static String UNREAD_COUNT = "newmsg_count";// 未读消息数
		public final static String PID = "pid";// 消息冗余字段
		public final static String APP_KEY = "app_key";// 消息冗余字段
        public final static String APP_ID = "app_id";// 消息冗余字段
        public final static String OPEN_APP_ID = "open_app_id";// 消息冗余字段
        public final static String TAG1 = "tag1";
		public final static String TAG2 = "tag2";
		public final static String TAG3 = "tag3";
        public final static String TAG4 = "tag4";
        public final static String TAG5 = "tag5";
        public final static String SPECIFIC_STATUS = "specific_status";
        public final static String SESSION_VERSION = "SESSION_VERSION";
        public final static String LAST_AT_SESSION_VERSION = "last_at_session_version";
        public final static String LAST_READED_SESSION_VERSION = "last_readed_session_version";
	}

	/**
	 * Ordering by the autoincrement _id ascending returns sessions in the order their rows were
	 * inserted.
	 */
	public final static String DEFAULT_SORT_ORDER = Columns.CHAT_ID + " ASC";
	/**
	 * Match codes for the four registered patterns; the two join codes are handled only by query,
	 * and delete, insert and update reject them.
	 */
	private static final int CHATS = 1;
	private static final int CHAT_ID = 2;
	private static final int CHAT_JOIN_PUBACCOUNT = 3;
	private static final int CHAT_JOIN_ALL = 4;
	private static final String TABLE_NAME = "recentchats";
    private static String CONTENT_ROW_URI;
    public static Uri CONTENT_URI = null;
    public static Uri CONTENT_JOIN_RECENTCHAT_URI = null;
    public static Uri CONTENT_JOIN_ALL_URI = null;

    public RecentMessageDBTable() {
        URI_MATCHER.addURI(getAuthority(),
                TABLE_NAME, CHATS);
        URI_MATCHER
                .addURI(getAuthority(), TABLE_NAME + "/#",
                        CHAT_ID);
        // The join paths are siblings of the table path, not sub-paths, so
        // .../recentchats_join_all does not collide with the numeric .../recentchats/# pattern.
        URI_MATCHER.addURI(getAuthority(), TABLE_NAME + "_join_pubaccount",
                CHAT_JOIN_PUBACCOUNT);
        URI_MATCHER.addURI(getAuthority(), TABLE_NAME + "_join_all",
                CHAT_JOIN_ALL);
        CONTENT_URI = Uri.parse("content://" + getAuthority() + "/"
                + TABLE_NAME);
        CONTENT_JOIN_RECENTCHAT_URI = Uri.parse("content://" + getAuthority()
                + "/" + TABLE_NAME + "_join_pubaccount");
        CONTENT_JOIN_ALL_URI = Uri.parse("content://" + getAuthority()
                + "/" + TABLE_NAME + "_join_all");
        CONTENT_ROW_URI = "content://" + getAuthority() + "/" + TABLE_NAME
                + "/";
    }

    /**
     * Left join, so every session row is kept; when no public account has the same account id and
     * user, the account columns come back null.
     */
    public static String RECENT_CHAT_JOIN_PUBACCOUNT_TABLE = TABLE_NAME
            + " left join " + "pub_account"
            + " on (" + tableColumn(RecentMessageDBTable.Columns.GROUP_CHAT_ID)
            + " =" + PubAccountDBTable.tableColumn("account_id") + " and "
			+ tableColumn(RecentMessageDBTable.Columns.SELF_ID) + " = "
			+ PubAccountDBTable.tableColumn("user_id") + " )";

    /**
     * group_chat_id is matched against both pub_account.account_id and chatgroups.chat_group_id,
     * each limited to the same self_id, and opposite_id is matched to users.jid. A session finds
     * its details in whichever table has a matching row, and the other joined columns are null.
     */
    public static String RECENT_CHAT_JOIN_All_TABLE = TABLE_NAME
            + " left join " + "pub_account"
            + " on (" + tableColumn(RecentMessageDBTable.Columns.GROUP_CHAT_ID)
            + " =" + PubAccountDBTable.tableColumn("account_id")
            + " and "
            + tableColumn(RecentMessageDBTable.Columns.SELF_ID) + " = "
            + PubAccountDBTable.tableColumn("user_id") +
            " ) left join " + "users"
            +
            " on (" + tableColumn(RecentMessageDBTable.Columns.OPPOSITE_ID)
            + " =" + UserDBTable.tableColumn("jid") + " )" +
            " left join " + "chatgroups"
            + " on (" + tableColumn(RecentMessageDBTable.Columns.GROUP_CHAT_ID)
            + " =" + ChatGroupDBTable.tableColumn("chat_group_id") + " and "
            + tableColumn(RecentMessageDBTable.Columns.SELF_ID) + " = "
            + ChatGroupDBTable.tableColumn("jid") + " ) ";

    public static Uri getContentURI(int id) {
        return Uri.parse(CONTENT_ROW_URI + id);
    }
	/**
	 * 获取表字段(添加前缀)
	 * 
	 * @param column
	 * @return
	 */
	public static String tableColumn(String column) {
		// DATE becomes recentchats.date, the form needed in the join tables and projections above.
		return TABLE_NAME + "." + column;
	}

	@Override
	public String getAuthority() {
		// Prefixing the host app's package makes the authority differ per app, so every URI built
		// in the constructor depends on it.
		return YYIMSessionManager.getInstance().getAppPakcageName() + AUTHORITY;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE "
                + TABLE_NAME
                + " ("
                + Columns.CHAT_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Columns.SELF_ID + " TEXT,"
                + Columns.GROUP_CHAT_ID + " TEXT,"
                + Columns.APP_KEY + " TEXT,"
                + Columns.OPPOSITE_ID + " TEXT,"
                + Columns.DIRECTION + " INTEGER,"
                + Columns.MESSAGE + " TEXT,"
                + Columns.STATUS + " INTEGER,"
                + Columns.SPECIFIC_STATUS + " INTEGER,"
                + Columns.TYPE + " INTEGER,"
                + Columns.CHAT_TYPE + " TEXT,"
                + Columns.PID + " TEXT,"
                + Columns.IS_AT_YOU + " INTEGER,"
                + Columns.UNREAD_COUNT + " INTEGER,"
                + Columns.APP_ID + " TEXT,"
                + Columns.OPEN_APP_ID + " TEXT,"
                + Columns.IS_TOP_SESSION + " INTEGER,"
                + Columns.IS_COLLECT_TO_ASSISTANT + " INTEGER,"
                + Columns.IS_NON_DISTURB_SESSION + " INTEGER,"
                + Columns.TAG1 + " TEXT,"
                + Columns.TAG2 + " TEXT,"
                + Columns.TAG3 + " TEXT,"
                + Columns.TAG4 + " TEXT,"
                + Columns.TAG5 + " TEXT,"
                + "CUSTOM_CONTENT_TYPE INTEGER,"
                + Columns.SESSION_VERSION + " INTEGER,"
                + Columns.LAST_AT_SESSION_VERSION + " INTEGER,"
                + Columns.LAST_READED_SESSION_VERSION + " INTEGER,"
                + Columns.DATE + " INTEGER" + ");");
        // With this index, a second insert for the same self_id and group_chat_id makes db.insert
        // return -1, so insert throws; SQLite treats NULLs as distinct, so rows with a null
        // group_chat_id do not collide.
        db.execSQL("CREATE UNIQUE INDEX idx_recentchat_unique ON "
                + TABLE_NAME + " (" + Columns.SELF_ID + "," + Columns.GROUP_CHAT_ID
                + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public int getDbVersion() {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(
				getContext()).getWritableDatabase();
		int row = 0;
		switch (URI_MATCHER.match(uri)) {
		case CHATS:
			row = db.delete(TABLE_NAME, selection, selectionArgs);
			break;
		case CHAT_ID:
			// Segment 1 is the id, so .../recentchats/3 with selection self_id=? deletes where
			// _id=3 AND (self_id=?).
			final String rowId = uri.getPathSegments().get(1);
			row = db.delete(TABLE_NAME,
					TextUtils.isEmpty(selection) ? Columns.CHAT_ID + "="
							+ rowId : Columns.CHAT_ID + "=" + rowId + " AND ("
							+ selection + ")", selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + uri);
		}
		return row;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Only the plain table URI accepts inserts; the single-row and join URIs are rejected.
		if (URI_MATCHER.match(uri) != CHATS) {
			throw new IllegalArgumentException("Cannot insert into URL: " + uri);
		}
		ContentValues values = (initialValues != null) ? new ContentValues(
				initialValues) : new ContentValues();
		for (String requiredColumn : REQUIRED_COLUMNS) {
			if (!values.containsKey(requiredColumn)) {
				throw new IllegalArgumentException("Missing column: "
						+ requiredColumn);
			}
		}
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getWritableDatabase();
		// DATE is the null-column hack, but the required-column check guarantees values is never
		// empty when this runs.
		long rowId = db.insert(TABLE_NAME, Columns.DATE, values);
		// A -1 result, for example from the unique index on self_id and group_chat_id, becomes an
		// SQLException naming the URI.
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + uri);
		}
		return ContentUris.withAppendedId(CONTENT_URI, rowId);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (URI_MATCHER.match(uri)) {
		case CHATS:
			qb.setTables(TABLE_NAME);
			break;
		case CHAT_ID:
			qb.setTables(TABLE_NAME);
			// The two appendWhere calls concatenate, so .../recentchats/3 yields _id=3, which the
			// builder ANDs with the caller's selection.
			qb.appendWhere(Columns.CHAT_ID + "=");
			qb.appendWhere(uri.getPathSegments().get(1));
			break;
        case CHAT_JOIN_PUBACCOUNT:
            // Join queries take no id; callers filter with selection, using qualified names such
            // as recentchats.self_id where a column exists in several joined tables.
            qb.setTables(RECENT_CHAT_JOIN_PUBACCOUNT_TABLE);
            break;
        case CHAT_JOIN_ALL:
            qb.setTables(RECENT_CHAT_JOIN_All_TABLE);
            break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

        Cursor cur = qb.query(BaseSqLiteOpenHelper.getInstance(getContext())
                .getReadableDatabase(), projection, selection, selectionArgs,
                null, null, sortOrder);
        if (cur != null) {
            // A failure to register the notification URI is swallowed, so the cursor is still
            // returned and only change notification is lost.
            try {
                cur.setNotificationUri(getContext().getContentResolver(), uri);
            } catch (Exception e) {
                // ignore.
            }
        } else {
            YYIMLogger.i("MessageProvider query failed!");
        }
        return cur;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		int count = 0;
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getWritableDatabase();
		switch (URI_MATCHER.match(uri)) {
		case CHATS:
			count = db.update(TABLE_NAME, values, selection, selectionArgs);
			break;
		case CHAT_ID:
			// The id is parsed with JUMPHelper.safeParseLong; for .../recentchats/3 with selection
			// is_top=?, the clause becomes _id=3 and (is_top=?), and with an empty selection just
			// _id=3.
			String pkey = Columns.CHAT_ID + "="
					+ JUMPHelper.safeParseLong(uri.getPathSegments().get(1));
			if (!TextUtils.isEmpty(selection)) {
				pkey = pkey + " and (" + selection + ")";
			}
			count = db.update(TABLE_NAME, values, pkey, selectionArgs);
			break;
		default:
			// Join URIs and unknown URIs both end here, with UnsupportedOperationException rather
			// than the IllegalArgumentException thrown by delete and insert.
			throw new UnsupportedOperationException("Cannot update URL: " + uri);
		}
		return count;
	}
}
