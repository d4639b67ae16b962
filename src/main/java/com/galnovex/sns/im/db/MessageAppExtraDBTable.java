/*
 * Keeps per-user app records, each with an icon, a name and a timestamp, keyed by the pair userId
 * and appKey in the SQLite table message_app_extra, and serves them through content-provider style
 * calls. The constructor registers the table URI and a numeric row URI, and query, insert, update
 * and delete switch on the matched code. onCreate also adds a unique index on (userId, appKey), so
 * the database refuses a second row for the same pair and insert reports that refusal as an
 * SQLException.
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
 * Title: 应用扩展信息表
 * </p>
 * 
 */
public class MessageAppExtraDBTable extends YYIMDBTable {

	public static Uri CONTENT_URI;

	private final String AUTHORITY = ".provider.message_app_extra";

	private static final int APP_EXTRAS = 1;
	private static final int APP_EXTRA_ID = 2;

	public MessageAppExtraDBTable() {
		URI_MATCHER.addURI(getAuthority(), "message_app_extra", APP_EXTRAS);
		URI_MATCHER.addURI(getAuthority(), "message_app_extra/#", APP_EXTRA_ID);
		CONTENT_URI = Uri.parse("content://" + getAuthority()
				+ "/message_app_extra");
	}

	/**
	 * Prefixes a column with the table name: tableColumn("appKey") gives message_app_extra.appKey,
	 * for queries where another table's columns could clash.
	 */
	public static String tableColumn(String str) {
		return "message_app_extra" + "." + str;
	}

	@Override
	public String getAuthority() {
		return YYIMSessionManager.getInstance().getAppPakcageName()
				+ AUTHORITY;
	}

	/**
	 * Both keys of the unique index must be present for insert. Only presence is checked, so a
	 * null value still passes.
	 */
	public static final String[] REQUIRED_COLUMNS = new String[] {
			"userId", // 用户ID
			"appKey" // 应用Key
	};

	public static final String[] ALL_COLUMNS = new String[] { "userId", // 用户ID
			"appIcon", // 应用icon
			"appKey", // 应用Key
			"appName", // 应用名称
			"ts", // 时间戳
	};

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + "message_app_extra" + " (" + "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + "ts" + " INTEGER, "
				+ "appKey" + " TEXT, " + "userId" + " TEXT, " + "appName" + " TEXT, "
				+ "appIcon" + " TEXT" + ");");

		// A repeated (userId, appKey) pair is rejected. Rows where either value is NULL never
		// collide, because SQLite treats NULLs as distinct in a unique index.
		db.execSQL("CREATE UNIQUE INDEX idx_message_app_unique ON "
				+ "message_app_extra" + " (" + "userId" + "," + "appKey" + ")" + ";");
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
		case APP_EXTRAS:
			count = db.delete("message_app_extra", selection, selectionArgs);
			break;
		case APP_EXTRA_ID:
			String segment = uri.getPathSegments().get(1);
			if (TextUtils.isEmpty(selection)) {
				selection = "_id" + "=" + segment;
			} else {
				// The caller's clause goes in parentheses so that an OR in it cannot reach past
				// the row named by the URI.
				selection = "_id" + "=" + segment + " AND (" + selection + ")";
			}
			count = db.delete("message_app_extra", selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + uri);
		}

		return count;
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		if (URI_MATCHER.match(url) != APP_EXTRAS) {
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}

		// Copies the values so the caller's object is not altered. A null argument becomes an
		// empty set and fails on userId.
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
		// A duplicate userId/appKey pair breaks the unique index. SQLiteDatabase.insert then
		// returns -1, which the next check turns into an SQLException.
		long rowId = db.insert("message_app_extra", "appKey", values);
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
		case APP_EXTRAS:
			qb.setTables("message_app_extra");
			break;

		case APP_EXTRA_ID:
			qb.setTables("message_app_extra");
			// The two appendWhere calls join into one clause, for example _id=4 for
			// .../message_app_extra/4. The builder then ANDs it with the selection.
			qb.appendWhere("_id" + "=");
			qb.appendWhere(uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(this.getContext())
				.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);
		if (c == null) {
			YYIMLogger.i("RosterInviteProvider.query: failed");
		} else {
			// The cursor is registered for change notifications on the URI that was queried.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int count = 0;
		int match = URI_MATCHER.match(uri);
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(this.getContext())
				.getWritableDatabase();
		switch (match) {
		case APP_EXTRAS: {
			// A null where updates every row in the table.
			count = db.update("message_app_extra", values, where, whereArgs);
			break;
		}
		case APP_EXTRA_ID: {
			String segment = uri.getPathSegments().get(1);
			// The segment is numeric because of the # pattern. rowWhere combines _id=N with the
			// caller's where.
			long rowId = JUMPHelper.safeParseLong(segment);
			where = rowWhere("_id" + "=" + rowId, where);
			count = db.update("message_app_extra", values, where, whereArgs);
			break;
		}
		default: {
			throw new UnsupportedOperationException("Cannot update URL: " + uri);
		}
		}
		return count;
	}

	@Override
	public int getDbVersion() {
		return 0;
	}
}
