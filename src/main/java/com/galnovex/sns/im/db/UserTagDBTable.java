/*
 * Provides the same URI-based CRUD layer as the users table, here for the user_tag table, which
 * links a tag text to a jid. The constructor registers whole-table and single-row patterns and
 * sets the static CONTENT_URI, and each operation matches the URI before it touches the database
 * from BaseSqLiteOpenHelper. This table differs from the users table in three ways: query passes
 * the caller's sort order unchanged with no default, insert passes "jid" as the null-column hack,
 * and no unique index exists, so duplicate rows are allowed.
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
 * 用户/彩蛋的标签
 */
public class UserTagDBTable extends YYIMDBTable {
	@Override
	public int getDbVersion() {
		return 0;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// There is no index or uniqueness constraint, so the same jid and tag pair can be inserted
		// any number of times.
		db.execSQL("CREATE TABLE " + "user_tag" + " ("
				+ "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + "user_tag" + " TEXT, "
				+ "jid" + " TEXT);");
	}
	/**
	 * Match codes that query, insert, update and delete compare against URI_MATCHER.match results.
	 */
	private static final int USERS = 0;
	private static final int USER_ID = 1;
	/**
	 * Extends the users table's suffix with ".tag", giving this table its own authority.
	 */
	private final String AUTHORITY = ".provider.user.tag";
	/**
	 * users table columns:
	 * <ul>
	 * <li><code>user_tag</code> - 当前用户标签</li>
	 * <li><code>jid</code> - 用户 jid 可以是 彩蛋type、 或者群组gid</li>
	 * </ul>
	 * */
	public static final String[] REQUIRED_COLUMNS = new String[] {
			"jid", "user_tag" };
	/**
	 * Null until an instance is constructed; insert builds its returned URI from it.
	 */
	public static Uri CONTENT_URI;
	public UserTagDBTable() {
		URI_MATCHER.addURI(getAuthority(), "user_tag", USERS);
		URI_MATCHER.addURI(getAuthority(), "user_tag"
				+ "/#", USER_ID);
		CONTENT_URI = Uri.parse("content://" + getAuthority() + "/"
				+ "user_tag");
	}
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		switch (URI_MATCHER.match(uri)) {
			case USERS:
				qBuilder.setTables("user_tag");
				break;
			case USER_ID:
				qBuilder.setTables("user_tag");
				// Builds the _id condition from the numeric path segment, and the builder ANDs it
				// with the caller's selection.
				qBuilder.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
				break;
			default:
				throw new IllegalArgumentException("Unknown URL " + uri);
		}
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getReadableDatabase();
		// A null sortOrder is passed through as is, so row order is whatever SQLite returns.
		Cursor ret = qBuilder.query(db, projection, selection, selectionArgs,
				null, null, sortOrder);
		if (ret == null) {
			YYIMLogger.i("UserProvide.query: failed");
		} else {
			ret.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return ret;
	}
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (URI_MATCHER.match(uri) != USERS) {
			throw new IllegalArgumentException("Cannot insert into URL: " + uri);
		}
		/* Check a few required fields */
		ContentValues ins = (values != null) ? new ContentValues(values)
				: new ContentValues();
		// Both keys must be present, though a key may hold a null value; the missing column is
		// logged before the exception is thrown.
		for (String colName : REQUIRED_COLUMNS) {
			if (ins.containsKey(colName) == false) {
				YYIMLogger.i("Missing column: " + colName);
				throw new IllegalArgumentException("Missing column: " + colName);
			}
		}

		final SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(
				getContext()).getWritableDatabase();

		// The "jid" null-column hack only matters for empty values, which the required-column
		// check has already ruled out.
		long rowId = db.insert("user_tag", "jid",
				ins);
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + uri);
		}
		return ContentUris.withAppendedId(CONTENT_URI, rowId);
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getWritableDatabase();
		int count;
		final int match = URI_MATCHER.match(uri);
		switch (match) {
			case USERS: {
				count = db.delete("user_tag", selection,
						selectionArgs);
				break;
			}
			case USER_ID: {
				String rowId = uri.getPathSegments().get(1);
				if (TextUtils.isEmpty(selection)) {
					selection = "_id" + "=" + rowId;
				} else {
					// The caller's selection is parenthesized so an OR inside it stays confined to
					// this _id.
					selection = "_id" + "=" + rowId + " AND (" + selection + ")";
				}
				count = db.delete("user_tag", selection, selectionArgs);
				break;
			}
			default: {
				throw new IllegalArgumentException("Cannot delete from URL: " + uri);
			}
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		final int match = URI_MATCHER.match(uri);
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getWritableDatabase();

		switch (match) {
		case USERS:
			count = db.update("user_tag", values,
					selection, selectionArgs);
			break;
		case USER_ID:
			// The id is parsed to a long, and the inherited rowWhere merges the _id clause with
			// the caller's selection.
			long rowId = JUMPHelper.safeParseLong(uri.getPathSegments().get(1));
			selection = rowWhere("_id" + "=" + rowId, selection);
			count = db.update("user_tag", values, selection, selectionArgs);
			break;
		default:
			throw new UnsupportedOperationException("Cannot update URL: " + uri);
		}

		return count;
	}
	@Override
	public String getAuthority() {
		// The authority is the app package name followed by ".provider.user.tag".
		return YYIMSessionManager.getInstance().getAppPakcageName()
				+ AUTHORITY;
	}
}
