/*
 * Exposes the users SQLite table through content-provider style URI operations. The constructor
 * registers a whole-table pattern and a single-row pattern (numeric _id) with URI_MATCHER, and
 * fills the static CONTENT_URI and CONTENT_ROW_URI from the authority. Each of query, insert,
 * update and delete matches the URI, opens the database from the BaseSqLiteOpenHelper singleton,
 * and for a row URI adds an _id condition to the caller's selection. onCreate builds the table
 * with a unique index on jid. The static URIs stay null until an instance has been constructed, so
 * getContentURI and insert rely on the constructor having run first.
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

public class UserDBTable extends YYIMDBTable {
	/**
	 * Match code for the whole-table URI; every CRUD method switches on it.
	 */
	private static final int USERS = 1;
	/**
	 * Match code for a single-row URI, whose second path segment is the _id.
	 */
	private static final int USER_ID = 2;
	/**
	 * Suffix appended to the app package name in getAuthority.
	 */
	private final String AUTHORITY = ".provider.user";
	/**
	 * users table columns:
	 * <ul>
	 * <li><code>jid</code> - user jid</li>
	 * </ul>
	 */
	public static final String[] REQUIRED_COLUMNS = new String[] {
			"jid", "date" };
	/**
	 * The same 15 data columns that onCreate creates, leaving out only _id.
	 */
	public static final String[] ALL_COLUMNS = new String[] {
			"org_id", "gender", "job_num",
			"address", "jid", "fn",
			"org_name", "org_unit", "desc",
			"title", "email", "avatar",
			"date", "phone", "telphone" };
	/** 列名使用users作为表名进行约束，防止在连表查询时出现列名歧义 */
	public static String tableColumn(String columnName) {
		// For example, tableColumn("jid") returns "users.jid".
		return "users" + "." + columnName;
	}
	/**
	 * The default sort order for this table
	 */
	public static final String DEFAULT_SORT_ORDER = "_id" + " ASC";
	/**
	 * Assigned in the constructor, and each new instance assigns it again; it is null before the
	 * first instance exists.
	 */
	public static Uri CONTENT_URI;
	/**
	 * Ends with a slash so that getContentURI can append the id directly.
	 */
	public static String CONTENT_ROW_URI;
	/**
	 * 得到联系人的URI
	 * 
	 * @param id
	 *            联系的_ID
	 * @return 相应类型数据的URI
	 */
	public static Uri getContentURI(int id) {
		return Uri.parse(CONTENT_ROW_URI + id);
	}
	public UserDBTable() {
		// getAuthority reads the package name from YYIMSessionManager, so that name must already
		// be available when a table is constructed.
		URI_MATCHER.addURI(getAuthority(), "users", USERS);
		URI_MATCHER.addURI(getAuthority(), "users" + "/#",
				USER_ID);
		CONTENT_URI = Uri.parse("content://" + getAuthority() + "/"
				+ "users");
		CONTENT_ROW_URI = "content://" + getAuthority() + "/"
				+ "users" + "/";
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getWritableDatabase();
		int count;
		final int match = URI_MATCHER.match(uri);
		switch (match) {
		case USERS: {
			count = db.delete("users", selection, selectionArgs);
			break;
		}
		case USER_ID: {
			// Segment 0 is "users" and segment 1 is the id; the "/#" pattern only matches a
			// numeric id.
			String rowId = uri.getPathSegments().get(1);
			if (TextUtils.isEmpty(selection)) {
				selection = "_id" + "=" + rowId;
			} else {
				// The caller's selection is wrapped in parentheses so an OR inside it cannot widen
				// the delete past this row. For example, "a=1 OR b=2" becomes _id=5 AND (a=1 OR
				// b=2).
				selection = "_id" + "=" + rowId + " AND ("
						+ selection + ")";
			}
			count = db.delete("users", selection, selectionArgs);
			break;
		}

		default: {
			throw new IllegalArgumentException("Cannot delete from URL: "
					+ uri);
		}
		}
		return count;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + "users" + " ("
				+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
		// 用户信息
				+ "jid" + " TEXT," + "fn" + " TEXT,"
				// 组织信息
				+ "org_name" + " TEXT," + "org_unit"
				+ " TEXT,"
				// 身份信息
				+ "desc" + " TEXT," + "title" + " TEXT,"
				+ "gender" + " TEXT,"
				// 地址信息
				+ "address" + " TEXT,"
				// 扩展信息
				+ "job_num" + " TEXT," + "email" + " TEXT,"
				+ "date" + " INTERGER," + "org_id" + " TEXT,"
				+ "phone" + " TEXT," + "telphone"
				+ " TEXT," + "avatar" + " TEXT);");
		// Because of this index, a second row with the same jid makes db.insert return -1, and
		// insert then throws SQLException.
		db.execSQL("CREATE UNIQUE INDEX idx_user_unique ON "
				+ "users" + " (" + "jid" + ");");
	}
	@Override
	public int getDbVersion() {
		return 0;
	}
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the whole-table URI accepts inserts; a row URI is rejected.
		if (URI_MATCHER.match(uri) != USERS) {
			throw new IllegalArgumentException("Cannot insert into URL: " + uri);
		}
		/* Check a few required fields */
		ContentValues ins = (values != null) ? new ContentValues(values)
				: new ContentValues();
		// Both jid and date must be present as keys. A key holding a null value still passes, and
		// a null values argument always fails here on jid.
		for (String colName : REQUIRED_COLUMNS) {
			if (ins.containsKey(colName) == false) {
				throw new IllegalArgumentException("Missing column: " + colName);
			}
		}

		final SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(
				getContext()).getWritableDatabase();

		long rowId = db.insert("users", null, ins);
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + uri);
		}
		// The returned URI is CONTENT_URI plus the new row id, in the same form getContentURI
		// builds.
		return ContentUris.withAppendedId(CONTENT_URI, rowId);
	}
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		switch (URI_MATCHER.match(uri)) {
		case USER_ID:
			qBuilder.setTables("users");
			qBuilder.appendWhere("_id" + "=");
			// SQLiteQueryBuilder ANDs this _id condition with the caller's selection.
			qBuilder.appendWhere(uri.getPathSegments().get(1));
			break;
		case USERS:
			qBuilder.setTables("users");
			break;

		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

		String orderBy = null;
		// With a null or empty sort order, rows come back by ascending _id, which is insertion
		// order under AUTOINCREMENT.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}

		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getReadableDatabase();
		Cursor ret = qBuilder.query(db, projection, selection, selectionArgs,
				null, null, orderBy);

		if (ret == null) {
			YYIMLogger.i("IUserProvider.query: failed");
		} else {
			// Ties the cursor to change notifications for the queried URI.
			ret.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return ret;
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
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
			count = db.update("users", values, selection,
					selectionArgs);
			break;
		case USER_ID:
			// Unlike delete, update parses the id to a long first, and the inherited rowWhere
			// combines the _id clause with the caller's selection.
			long rowId = JUMPHelper.safeParseLong(uri.getPathSegments().get(1));
			selection = rowWhere("_id" + "=" + rowId, selection);
			count = db.update("users", values, selection, selectionArgs);
			break;
		default:
			// Update reports an unknown URI with UnsupportedOperationException, whereas the other
			// methods throw IllegalArgumentException.
			throw new UnsupportedOperationException("Cannot update URL: " + uri);
		}

		return count;
	}
	@Override
	public String getAuthority() {
		return YYIMSessionManager.getInstance().getAppPakcageName()
				+ AUTHORITY;
	}
}
