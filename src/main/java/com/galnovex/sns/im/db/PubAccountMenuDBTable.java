/*
 * Stores public account menus in an SQLite table and serves them through content-provider style
 * delete, insert, query and update calls chosen by URI. The constructor registers a whole-table
 * pattern and a single-row pattern on the inherited URI_MATCHER, then fills the static
 * CONTENT_URI. Each operation matches the URI first and then runs SQL on the database from
 * BaseSqLiteOpenHelper. For single-row URIs, the numeric id segment becomes an _id clause joined
 * to any caller selection.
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
 * 公众号菜单
 */

public class PubAccountMenuDBTable extends YYIMDBTable {

	private final String AUTHORITY = ".provider.pubaccount.menu";
	/**
	 * insert rejects ContentValues that lack either key; only containsKey is checked, so a key
	 * present with a null value still passes.
	 */
	public final static String[] REQUIRED_COLUMNS = new String[] {
			Columns.ACCOUNT_ID, Columns.MENU_TIME };
	/**
	 * Holds the data columns only, without _id, so a projection built from it returns no row id.
	 */
	public final static String[] All_COLUMNS = new String[] { Columns.ACCOUNT_ID,
			Columns.MENU_TIME, Columns.MENU_INFO,Columns.MODELTYPE};

	public class Columns {
		public final static String MENU_ID = "_id";
		public final static String ACCOUNT_ID = "account_id";
		public final static String MENU_TIME = "menu_ts";
		public final static String MODELTYPE = "messageModel";
		public final static String MENU_INFO = "menu_info";
	}

	/**
	 * Match codes from URI_MATCHER; an unmatched URI yields none of them and falls to each
	 * switch's default branch.
	 */
	private static final int PUBACCOUNTS = 0;
	private static final int PUBACCOUNT_ID = 1;
	private static final String TABLE_NAME = "pubaccout_menu";

	/**
	 * Static and null until the first instance is constructed; insert builds its returned URI from
	 * it.
	 */
	public static Uri CONTENT_URI = null;

	public PubAccountMenuDBTable() {
		URI_MATCHER.addURI(getAuthority(),
				TABLE_NAME, PUBACCOUNTS);
		URI_MATCHER
				.addURI(getAuthority(), TABLE_NAME + "/#",
						PUBACCOUNT_ID);
		CONTENT_URI = Uri.parse("content://" + getAuthority() + "/"
				+ TABLE_NAME);
	}

	@Override
	public String getAuthority() {
		// The host app's package name is prefixed, so the registered patterns and CONTENT_URI
		// depend on the session manager already knowing that name when the constructor runs.
		return YYIMSessionManager.getInstance().getAppPakcageName() + AUTHORITY;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + Columns.MENU_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Columns.ACCOUNT_ID + " TEXT, " + Columns.MENU_TIME
				+ " INTEGER, " + Columns.MODELTYPE + " INTEGER, "
				+ Columns.MENU_INFO + " TEXT" + ");");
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
		case PUBACCOUNTS:
			row = db.delete(TABLE_NAME, selection, selectionArgs);
			break;
		case PUBACCOUNT_ID:
			// Segment 0 is the table name and segment 1 is the id, so .../pubaccout_menu/7 with
			// selection account_id=? deletes where _id=7 AND (account_id=?).
			final String rowId = uri.getPathSegments().get(1);
			row = db
					.delete(TABLE_NAME,
							TextUtils.isEmpty(selection) ? Columns.MENU_ID + "="
									+ rowId
									: Columns.MENU_ID + "=" + rowId + " AND ("
											+ selection + ")", selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + uri);
		}
		return row;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		if (URI_MATCHER.match(uri) != PUBACCOUNTS) {
			throw new IllegalArgumentException("Cannot insert into URL: " + uri);
		}

		ContentValues values = (initialValues != null) ? new ContentValues(
				initialValues) : new ContentValues();
		for (String requiredColumn : REQUIRED_COLUMNS) {
			if (!values.containsKey(requiredColumn)) {
				YYIMLogger.i("Missing column: " + requiredColumn);
				throw new IllegalArgumentException("Missing column: "
						+ requiredColumn);
			}
		}
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getWritableDatabase();
		long rowId = db.insert(TABLE_NAME, "user_id", values);
		// SQLiteDatabase.insert returns -1 instead of throwing when the row is not written, so
		// that case becomes an SQLException here.
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + uri);
		}
		// A new row id of 12 yields CONTENT_URI/12, which matches the single-row pattern.
		return ContentUris.withAppendedId(CONTENT_URI, rowId);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (URI_MATCHER.match(uri)) {
		case PUBACCOUNTS:
			qb.setTables(TABLE_NAME);
			break;
		case PUBACCOUNT_ID:
			qb.setTables(TABLE_NAME);
			// SQLiteQueryBuilder ANDs this appended clause with the caller's selection when the
			// query runs.
			qb.appendWhere(Columns.MENU_ID + "="
					+ uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getReadableDatabase();
		Cursor cur = qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);
		if (cur == null) {
			YYIMLogger.i("UserProvide.query: failed");
		} else {
			cur.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cur;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int count = 0;
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getWritableDatabase();
		switch (URI_MATCHER.match(uri)) {
		case PUBACCOUNTS:
			count = db.update(TABLE_NAME, values, where, whereArgs);
			break;
		case PUBACCOUNT_ID:
			// The id segment is parsed through JUMPHelper.safeParseLong and passed to rowWhere,
			// from the base class, together with the caller's where.
			final long rowId = JUMPHelper.safeParseLong(uri.getPathSegments().get(1));
			count = db
					.update(TABLE_NAME,
							values,
							rowWhere(Columns.MENU_ID + "=" + rowId, where), whereArgs);
			break;
		default:
			// Unknown URIs fail with UnsupportedOperationException here, whereas delete, insert
			// and query throw IllegalArgumentException.
			throw new UnsupportedOperationException("Cannot update URL: " + uri);
		}
		return count;
	}
}
