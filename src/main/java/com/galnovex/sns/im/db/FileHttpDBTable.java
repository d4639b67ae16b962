/*
 * Stores rows pairing an ID string with an MD5 string and an integer STATE in the SQLite table
 * file_http, keyed by an autoincrement _id, and serves them through content-provider style query,
 * insert, update and delete. The constructor registers a table URI and a numeric row URI under an
 * authority built from the app package name. Each operation matches the URI, then works either on
 * the whole table or on the row named by the URI's last segment. insert requires ID and MD5 and
 * returns the new row's URI under CONTENT_URI.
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
 * @Description: 文件ID与文件http地址对应关系
 *
 */
public class FileHttpDBTable extends YYIMDBTable{

	public static Uri CONTENT_URI;

	private final String AUTHORITY=".provider.FileHttp";
	
	private static final int FILES = 0;

	private static final int FILES_ID = 1;
	
	/**
	 * getAuthority runs here, so the session manager must already hold the package name before
	 * this table is constructed.
	 */
	public FileHttpDBTable() {
		URI_MATCHER.addURI(getAuthority(), "file_http",
				FILES);
		URI_MATCHER.addURI(getAuthority()
				, "file_http" + "/#",
				FILES_ID);
		
		CONTENT_URI = Uri.parse("content://" + getAuthority() + "/"+"file_http");
	}

	@Override
	public String getAuthority() {
		return YYIMSessionManager.getInstance().getAppPakcageName()+AUTHORITY;
	}
	
	/**
	 * insert checks only that these keys are present. STATE may be left out, and it is then stored
	 * as NULL because the column has no default.
	 */
	public static final String[] REQUIRED_COLUMNS = new String[] {
		// Column name for the ID.
		"ID",
		// Column name for the md5.
		"MD5"
	};
	
	public static final String[] ALL_COLUMNS = new String[] {
		// Column name for the ID.
		"ID",
		// Column name for the md5.
		"MD5",
		// 状态
		"STATE"
	};

	@Override
	public Cursor query(Uri url, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (URI_MATCHER.match(url)) {
		case FILES:
			qb.setTables("file_http");
			break;

		case FILES_ID:
			qb.setTables("file_http");
			// Adds _id=N for a URI ending in /file_http/N. The builder ANDs this with any
			// selection passed in.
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
			// The cursor is registered for change notifications on the URI it was queried with.
			c.setNotificationUri(getContext().getContentResolver(), url);
		}
		return c;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + "file_http" + " ("
				+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "ID" + " TEXT,"
				+ "STATE" + " INTERGER,"
				+ "MD5" + " TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		if (URI_MATCHER.match(url) != FILES) {
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}

		// Works on a copy so the caller's values are left alone. A null argument becomes an empty
		// set, which then fails on the first required column.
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
		// ID and MD5 are always present at this point, so values is never empty and the second
		// argument is not used. A -1 result becomes the SQLException below.
		long rowId = db.insert("file_http", "jid",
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
			count = db.delete("file_http", where, whereArgs);
			break;
		case FILES_ID:
			String segment = url.getPathSegments().get(1);
			// The caller's clause is wrapped in parentheses so that an OR in it cannot reach rows
			// other than _id=N.
			if (TextUtils.isEmpty(where)) {
				where = "_id" + "=" + segment;
			} else {
				where = "_id" + "=" + segment + " AND ("
						+ where + ")";
			}
			count = db.delete("file_http", where, whereArgs);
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
			// The # pattern guarantees the segment is digits. rowWhere combines the _id condition
			// with the caller's where.
			long rowId = JUMPHelper.safeParseLong(segment);
			where = rowWhere("_id" + "=" + rowId, where);
			count = db.update("file_http", values, where,
					whereArgs);
			break;
		}
		case FILES: {
			// With a null where, every row in file_http is updated.
			count = db.update("file_http", values, where,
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
