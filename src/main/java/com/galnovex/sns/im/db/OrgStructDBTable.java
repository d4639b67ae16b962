/*
 * Serves the org_struct table through content-provider-style methods. The path org_struct
 * addresses every row, and org_struct/<n> addresses the row whose _id is n. Each call matches the
 * URI with URI_MATCHER, opens the shared database from BaseSqLiteOpenHelper and runs the matching
 * SQL. The table version is 0 and onUpgrade is empty, so the table onCreate builds is the only
 * schema.
 */
package com.galnovex.sns.im.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.log.YYIMLogger;

/**
 * 企业级通讯录: the organisation units a user's directory holds.
 */
public class OrgStructDBTable extends YYIMDBTable {

	/**
	 * These are the codes URI_MATCHER returns: ORGS for the bare collection path and ORG_ID for
	 * the path that ends in a numeric row id.
	 */
	private static final int ORGS = 0;
	private static final int ORG_ID = 1;
	private final String AUTHORITY = ".provider.OrgStruct";

	/**
	 * The constructor assigns this, so it stays null until an instance exists. insert builds the
	 * row URIs it returns from it.
	 */
	public static Uri CONTENT_URI;

	/**
	 * insert checks only that these keys are present. A key mapped to a null value still passes.
	 */
	public static final String[] REQUIRED_COLUMNS = new String[] {
			"user_id", "org_id" };

	/**
	 * URI_MATCHER and CONTENT_URI keep the authority that getAuthority returns here, at
	 * construction time.
	 */
	public OrgStructDBTable() {
		URI_MATCHER.addURI(getAuthority(), "org_struct", ORGS);
		URI_MATCHER.addURI(getAuthority(), "org_struct" + "/#", ORG_ID);
		CONTENT_URI = Uri.parse("content://" + getAuthority() + "/"
				+ "org_struct");
	}

	@Override
	public String getAuthority() {
		return YYIMSessionManager.getInstance().getAppPakcageName()
				+ AUTHORITY;
	}

	@Override
	public int getDbVersion() {
		return 0;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + "org_struct" + " ("
				+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "user_id" + " TEXT, "
				+ "org_id" + " TEXT, "
				+ "org_name" + " TEXT, "
				+ "parent_id" + " TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		// A URI that matches neither path is rejected with IllegalArgumentException before the
		// database is opened.
		switch (URI_MATCHER.match(uri)) {
			case ORGS:
				qBuilder.setTables("org_struct");
				break;
			case ORG_ID:
				qBuilder.setTables("org_struct");
				// The appended clause comes before the caller's selection in the final WHERE, so
				// withId puts the row id first. For example, org_struct/7 with selection
				// "user_id=?" and arguments ["u1"] is queried with ["7","u1"].
				qBuilder.appendWhere("_id=?");
				selectionArgs = withId(uri, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URL " + uri);
		}
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getReadableDatabase();
		Cursor ret = qBuilder.query(db, projection, selection, selectionArgs,
				null, null, sortOrder);
		// A null cursor is only logged, and the caller receives null.
		if (ret == null) {
			YYIMLogger.i("OrgStructProvider.query: failed");
		} else {
			// Registering the request URI lets observers of that URI be told when its data
			// changes.
			ret.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (URI_MATCHER.match(uri) != ORGS) {
			throw new IllegalArgumentException("Cannot insert into URL: " + uri);
		}
		// The values are copied so the caller's object is not changed. Null values become an empty
		// set, which then fails the required-column check on user_id.
		ContentValues ins = (values != null) ? new ContentValues(values)
				: new ContentValues();
		for (String colName : REQUIRED_COLUMNS) {
			if (!ins.containsKey(colName)) {
				YYIMLogger.i("Missing column: " + colName);
				throw new IllegalArgumentException("Missing column: " + colName);
			}
		}
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getWritableDatabase();
		// SQLiteDatabase.insert returns -1 on failure, and that is turned into an SQLException
		// here.
		long rowId = db.insert("org_struct", "org_id", ins);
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
		switch (URI_MATCHER.match(uri)) {
			case ORGS:
				count = db.delete("org_struct", selection, selectionArgs);
				break;
			case ORG_ID:
				// This builds the same shape as rowWhere. With an empty selection, only the id
				// clause is left.
				selection = TextUtils.isEmpty(selection) ? "_id=?" : "_id=? AND (" + selection + ")";
				selectionArgs = withId(uri, selectionArgs);
				count = db.delete("org_struct", selection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Cannot delete from URL: " + uri);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count;
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getWritableDatabase();
		switch (URI_MATCHER.match(uri)) {
			case ORGS:
				count = db.update("org_struct", values, selection, selectionArgs);
				break;
			case ORG_ID:
				selection = rowWhere("_id=?", selection);
				count = db.update("org_struct", values, selection, withId(uri, selectionArgs));
				break;
			default:
				// Unlike the other methods here, update rejects an unknown URI with
				// UnsupportedOperationException.
				throw new UnsupportedOperationException("Cannot update URL: " + uri);
		}
		return count;
	}

	/**
	 * The row id of uri, then the caller's selection arguments.
	 */
	private static String[] withId(Uri uri, String[] selectionArgs) {
		// Segment 0 is org_struct, so segment 1 is the row id. Callers reach this only after an
		// ORG_ID match, where the # in the pattern has already required a number there.
		String[] id = new String[] { uri.getPathSegments().get(1) };
		return selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
	}
}
