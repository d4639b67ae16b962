/*
 * Keeps per-group-chat settings, keyed by user id and chat id, in the SQLite table
 * chat_group_extra and exposes them through content URIs. The settings are top placement,
 * do-not-disturb, collecting to the assistant and showing member names. The constructor registers
 * collection and numeric row paths with the inherited URI_MATCHER and sets the static CONTENT_URI.
 * The four operations switch on the matched code and open the shared BaseSqLiteOpenHelper
 * database. Inserts are accepted only on the collection URI, and collection queries default to _id
 * order.
 */
package com.galnovex.sns.im.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * 群聊额外信息（免打扰和群聊置顶）数据表
 * 
 */
public class ChatGroupExtraDBTable extends YYIMDBTable {
	public static final String DEFAULT_SORT_ORDER = BaseColumns._ID;
	private static final String AUTHORITY = ".provider.ChatGroupExtra";
	public static Uri CONTENT_URI;

	public ChatGroupExtraDBTable() {
		// "chat_group_extra/#" matches only numeric segments; other paths get no code and the
		// operations throw.
		URI_MATCHER.addURI(getAuthority(),
				"chat_group_extra", CHAT_GROUP_EXTRAS);
		URI_MATCHER.addURI(getAuthority(),
				"chat_group_extra/#", CHAT_GROUP_EXTRA_ID);
		CONTENT_URI = Uri.parse("content://" + getAuthority()
				+ "/chat_group_extra");
	}
	public static final String DB_CHAT_ID = "chat_id";
	public static final String DB_USER_ID = "user_id";
	public static final String DB_CHAT_TOP = "chat_top";
	public static final String DB_CHAT_DISTURB = "chat_disturb";
	public static final String DB_COLLECT_TO_ASSISTANT="collect_to_assistant";
	public static final String DB_SHOW_MEMBER_NAME="show_member_name";


	/**
	 * Only these two keys are required. The four flag columns may be omitted and are then stored
	 * as NULL.
	 */
	public static final String[] REQUIRED_COLUMNS = { DB_CHAT_ID, DB_USER_ID };
	public static final String[] ALL_COLUMNS = { DB_USER_ID, DB_CHAT_ID,
			DB_CHAT_DISTURB, DB_CHAT_TOP,DB_SHOW_MEMBER_NAME,
			DB_COLLECT_TO_ASSISTANT };

	@Override
	public String getAuthority(){
		return YYIMSessionManager.getInstance().getAppPakcageName() + AUTHORITY;
	}

	@Override
	public int getDbVersion() {
		return 0;
	}

	/**
	 * Qualifies a column, e.g. "chat_top" becomes "chat_group_extra.chat_top", for joins.
	 */
	public static String tableColumn(String col) {
		return "chat_group_extra." + col;
	}
	private static final int CHAT_GROUP_EXTRAS = 1;
	private static final int CHAT_GROUP_EXTRA_ID = 2;

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getWritableDatabase();
		int count;
		switch (URI_MATCHER.match(url)) {
		case CHAT_GROUP_EXTRAS:
			count = db.delete("chat_group_extra", where, whereArgs);
			break;

		case CHAT_GROUP_EXTRA_ID:
			// The caller's where is wrapped in parentheses after the row id: id 6 with "chat_id=?"
			// deletes with "_id=6 AND (chat_id=?)".
			String segment = url.getPathSegments().get(1);
			count = db.delete(
					"chat_group_extra",
					(TextUtils.isEmpty(where) ? (BaseColumns._ID + "=" + segment)
							: (BaseColumns._ID + "=" + segment + " AND (" + where
									+ ")")), whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + url);
		}
		return count;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All four flag columns are INTEGER with no declared default.
		db.execSQL("CREATE TABLE chat_group_extra ("
				+ BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ DB_USER_ID
				+ " TEXT,"
				+ DB_CHAT_ID
				+ " TEXT,"
				+ DB_CHAT_TOP
				+ " INTEGER,"
				+ DB_CHAT_DISTURB
				+ " INTEGER,"
				+ DB_COLLECT_TO_ASSISTANT
				+ " INTEGER,"
				+ DB_SHOW_MEMBER_NAME
				+ " INTEGER"
				+ ");");
	}

	/**
	 * Does nothing on upgrade, so an existing table keeps its columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues) {

		// Validate the requested uri
		if (URI_MATCHER.match(url) != CHAT_GROUP_EXTRAS) {
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}

		// A null argument becomes an empty set, which fails the required-column check.
		ContentValues values = (initialValues != null) ? new ContentValues(
				initialValues) : new ContentValues();

		for (String colName : REQUIRED_COLUMNS) {
			if (values.containsKey(colName) == false) {
				throw new IllegalArgumentException("Missing column: " + colName);
			}
		}

		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getWritableDatabase();
		final long rowId = db.insert("chat_group_extra", DB_CHAT_ID, values);
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + url);
		}
		Uri newUrl = ContentUris.withAppendedId(CONTENT_URI, rowId);
		return newUrl;
	}

	@Override
	public Cursor query(Uri url, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		int match = URI_MATCHER.match(url);
		switch (match) {
		case CHAT_GROUP_EXTRAS:
			qb.setTables("chat_group_extra");
			break;

		case CHAT_GROUP_EXTRA_ID:
			qb.setTables("chat_group_extra");
			// The builder joins this row condition with the caller's selection using AND.
			qb.appendWhere(BaseColumns._ID + "=");
			qb.appendWhere(url.getPathSegments().get(1));
			break;

		default:
			throw new IllegalArgumentException("Unknown URL " + url);
		}

		// The default applies only to collection queries without a sort order; single-row queries
		// keep theirs.
		if (TextUtils.isEmpty(sortOrder) && match == CHAT_GROUP_EXTRAS) {
			sortOrder = DEFAULT_SORT_ORDER;
		}

		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getReadableDatabase();

		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);
		if (c == null) {
			YYIMLogger.i("RosterInviteProvider.query: failed");
		} else {
			c.setNotificationUri(getContext().getContentResolver(), url);
		}
		return c;
	}

	@Override
	public int update(Uri url, ContentValues values, String where,
			String[] whereArgs) {
		int count = 0;
		switch (URI_MATCHER.match(url)) {
		case CHAT_GROUP_EXTRAS:
			SQLiteDatabase db = BaseSqLiteOpenHelper
					.getInstance(getContext()).getWritableDatabase();
			count = db.update("chat_group_extra", values, where, whereArgs);
			break;

		case CHAT_GROUP_EXTRA_ID:
			SQLiteDatabase db1 = BaseSqLiteOpenHelper
					.getInstance(getContext()).getWritableDatabase();

			String segment = url.getPathSegments().get(1);
			// The segment is parsed with JUMPHelper.safeParseLong, then combined with the caller's
			// where by rowWhere.
			long rowId = JUMPHelper.safeParseLong(segment);
			count = db1.update(
					"chat_group_extra",
					values,
					rowWhere(BaseColumns._ID + "=" + rowId, where), whereArgs);

			break;

		default:
			throw new UnsupportedOperationException("Cannot update URL: " + url);
		}
		return count;
	}

}
