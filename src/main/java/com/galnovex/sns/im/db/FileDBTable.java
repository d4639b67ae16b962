/*
 * Records files that were sent or received in a SQLite table named files, one row per file with
 * its local path, server URL, conversation jid, other party, timestamp and direction, and serves
 * them through content-provider style query, insert, update and delete calls. The constructor
 * registers two URI patterns on URI_MATCHER: the whole table, and one row by numeric id. Each
 * operation switches on the matched code, and for a row URI it adds an _id condition. All reads
 * and writes go through the database from BaseSqLiteOpenHelper.getInstance, and insert returns a
 * row URI built from CONTENT_URI.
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
 * 
 * @ClassName: FileDBTable
 * @Description: 已收发文件记录表
 *
 */
public class FileDBTable extends YYIMDBTable {

	public static Uri CONTENT_URI;

	private static final String AUTHORITY=".provider.File";

	private static final int FILES = 0;

	private static final int FILES_ID = 1;
	
	/**
	 * Calls getAuthority, so YYIMSessionManager must already know the package name when the table
	 * is built. The # pattern matches only digits, so a FILES_ID URI such as .../files/12 always
	 * carries a numeric second path segment.
	 */
	public FileDBTable() {
		URI_MATCHER.addURI(getAuthority(), "files",
				FILES);
		URI_MATCHER.addURI(getAuthority(), "files" + "/#",
				FILES_ID);
		
		CONTENT_URI = Uri.parse("content://" + getAuthority() + "/"+"files");
	}

	@Override
	public String getAuthority() {
		// The authority is the app package name followed by .provider.File, so each host app gets
		// its own authority.
		return YYIMSessionManager.getInstance().getAppPakcageName()+FileDBTable.AUTHORITY;
	}
	
	/**
	 * insert rejects values that lack any of these keys. It checks only that the key is present,
	 * so a key mapped to null still passes.
	 */
	public static final String[] REQUIRED_COLUMNS = new String[] {
		"file_path", // 文件本地路径
		"file_url", // 文件服务器URL
		"jid", // 会话ID
		"opposite_jid", // 消息所有人
		"date", // 时间戳
		"direction" // 方向
	};
	
	public static final String[] ALL_COLUMNS = new String[] {
			"_id", // 唯一标识
			"file_path", // 文件本地路径
			"file_url", // 文件服务器URL
			"jid", // 会话ID
			"opposite_jid", // 消息所有人
			"date", // 时间戳
			"direction", // 方向
			"file_name", // 文件名
			"file_size" // 文件大小
	};

	@Override
	public Cursor query(Uri url, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (URI_MATCHER.match(url)) {
		case FILES:
			qb.setTables("files");
			break;

		case FILES_ID:
			qb.setTables("files");
			// The path segments of .../files/12 are [files, 12], so this adds _id=12.
			// SQLiteQueryBuilder then ANDs it with the caller's selection.
			qb.appendWhere("_id" + "=" + url.getPathSegments().get(1));
			break;

		default:
			throw new IllegalArgumentException("Unknown URL " + url);
		}

		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(this.getContext()).getReadableDatabase();

		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);
		if (c == null) {
			YYIMLogger.i("FileProvider.query: failed");
		} else {
			// Registers url on the cursor so that the cursor is told of changes notified for that
			// URI.
			c.setNotificationUri(getContext().getContentResolver(), url);
		}
		return c;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + "files" + " ("
				+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "file_name" + " TEXT,"
				+ "file_path" + " TEXT,"
				+ "file_size" + " INTEGER,"
				+ "file_url" + " TEXT,"
				+ "jid" + " TEXT,"
				+ "opposite_jid" + " TEXT,"
				+ "direction" + " INTERGER,"
				+ "file_extension" + " TEXT,"
				+ "date" + " INTERGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		if (URI_MATCHER.match(url) != FILES) {
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}

		// The values are copied so the caller's ContentValues stays unchanged. A null argument
		// becomes an empty set, which then fails the required-column check below.
		ContentValues values = (initialValues != null) ? new ContentValues(
				initialValues) : new ContentValues();
		
		// Make sure that the mandatory fields are set
		for (String column : REQUIRED_COLUMNS) {
			if (!values.containsKey(column)) {
				YYIMLogger.i("Missing column: " + column);
				throw new IllegalArgumentException("Missing column: " + column);
			}
		}

		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(this.getContext()).getWritableDatabase();
		// The required columns keep values non-empty, so the null-column argument never comes into
		// play. SQLiteDatabase.insert returns -1 on failure, and that result is turned into an
		// SQLException.
		long rowId = db.insert("files", "jid",
				values);
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + url);
		}

		Uri contentUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
		return contentUri;
	}

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(this.getContext()).getWritableDatabase();
		int count;
		switch (URI_MATCHER.match(url)) {
		case FILES:
			count = db.delete("files", where, whereArgs);
			break;
		case FILES_ID:
			String segment = url.getPathSegments().get(1);
			// The caller's clause is put in parentheses so an OR inside it cannot widen the delete
			// beyond this row. For example, where a=1 OR b=2 on .../files/5 becomes _id=5 AND (a=1
			// OR b=2).
			if (TextUtils.isEmpty(where)) {
				where = "_id" + "=" + segment;
			} else {
				where = "_id" + "=" + segment + " AND ("
						+ where + ")";
			}
			count = db.delete("files", where, whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + url);
		}
		
		return count;
	}

	@Override
	public int update(Uri url, ContentValues values, String where,
			String[] whereArgs) {
		int count = 0;
		int match = URI_MATCHER.match(url);
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(this.getContext()).getWritableDatabase();
		switch (match) {
		case FILES_ID: {
			String segment = url.getPathSegments().get(1);
			// The segment is all digits because of the # pattern. rowWhere then joins the _id
			// condition with the caller's where before the update runs.
			long rowId = JUMPHelper.safeParseLong(segment);
			where = rowWhere("_id" + "=" + rowId, where);
			count = db.update("files", values, where,
					whereArgs);
			break;
		}
		case FILES: {
			// Updates every row that where matches. A null where updates the whole table, as
			// SQLiteDatabase.update does.
			count = db.update("files", values, where,
					whereArgs);
			break;
		}
		default: {
			throw new UnsupportedOperationException("Cannot update URL: " + url);
		}
		}
		return count;
	}

	@Override
	public int getDbVersion() {
		return 0;
	}
}
