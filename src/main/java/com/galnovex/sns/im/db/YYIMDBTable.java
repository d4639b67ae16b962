package com.galnovex.sns.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChat;

/**
 * One table of the SDK database: its authority, URI paths, schema and CRUD. YYIMDBHandler routes
 * to it by authority.
 */
public abstract class YYIMDBTable {

	protected UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	public Context getContext() {
		return YYIMChat.getInstance().getAppContext();
	}

	public abstract String getAuthority();

	public abstract int getDbVersion();

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public abstract Uri insert(Uri uri, ContentValues values);

	public abstract int update(Uri uri, ContentValues values, String where, String[] whereArgs);

	public abstract Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder);

	public abstract int delete(Uri uri, String where, String[] whereArgs);

	/**
	 * The clause that picks one row, ANDed with the caller's where if there is one. The where is
	 * parenthesised so an OR inside it cannot reach past that row.
	 */
	protected static String rowWhere(String rowClause, String where) {
		return TextUtils.isEmpty(where) ? rowClause : rowClause + " AND (" + where + ")";
	}
}
