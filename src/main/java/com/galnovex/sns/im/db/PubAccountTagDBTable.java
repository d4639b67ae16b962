/*
 * Keeps tag strings for public accounts, one row per user, account and tag value, in an SQLite
 * table and exposes it through URI-dispatched delete, insert, query and update. Building an
 * instance registers two patterns under an authority derived from the app package: the table path,
 * and the table path followed by a numeric row id. Each operation matches the URI before it
 * touches the database from BaseSqLiteOpenHelper. Single-row URIs restrict the statement to that
 * _id, and the caller's selection is added with AND.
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
 * 公众号标签
 */

public class PubAccountTagDBTable extends YYIMDBTable {

    private final String AUTHORITY = ".provider.pubaccount.tag";
    /**
     * Lists every data column of the table, so insert refuses any row unless the user, the tag
     * value and the account id keys are all present.
     */
    public final static String[] REQUIRED_COLUMNS = new String[]{Columns.USER_ID,
            Columns.PUBTAGS, Columns.PUB_ACCOUNT_ID};

    /**
     * account_id is the SQL name stored under PUB_ACCOUNT_ID, and pubaccount_tag is the SQL name
     * under PUBTAGS; code that builds ContentValues must use these constants rather than the field
     * names.
     */
    public class Columns {
        public final static String TAG_ID = "_id";
        public final static String USER_ID = "user_id";
        public final static String PUBTAGS = "pubaccount_tag";
        public final static String PUB_ACCOUNT_ID = "account_id";
    }

    /**
     * Codes returned by URI_MATCHER.match; the switches below treat any other result as an
     * unsupported URI.
     */
    private static final int PUBACCOUNTS = 0;
    private static final int PUBACCOUNT_ID = 1;
    private static final String TABLE_NAME = "pubaccout_tag";

    /**
     * Filled by the constructor and null before any instance exists; insert appends new row ids to
     * it.
     */
    public static Uri CONTENT_URI = null;

    public PubAccountTagDBTable() {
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
        // Because the authority starts with the running app's package, the same table class
        // registers under a different authority in each host app.
        return YYIMSessionManager.getInstance().getAppPakcageName() + AUTHORITY;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column is NOT NULL or unique apart from _id, so the same tag can be stored more than
        // once for one user and account.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + Columns.TAG_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Columns.PUBTAGS + " TEXT, " + Columns.PUB_ACCOUNT_ID
                + " TEXT, " + Columns.USER_ID + " TEXT" + ");");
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
                // The row id is the second path segment; .../pubaccout_tag/4 with selection
                // user_id=? deletes where _id=4 AND (user_id=?), and with an empty selection just
                // _id=4.
                final String rowId = uri.getPathSegments().get(1);
                row = db
                        .delete(TABLE_NAME,
                                TextUtils.isEmpty(selection) ? Columns.TAG_ID + "="
                                        + rowId
                                        : Columns.TAG_ID + "=" + rowId + " AND ("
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

        // The caller's ContentValues are copied, and a null argument is treated as an empty set,
        // which then fails the required-column check.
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
        // user_id is passed as the null-column hack, but the required-column check has already
        // made sure values is not empty.
        long rowId = db.insert(TABLE_NAME, Columns.USER_ID, values);
        // SQLiteDatabase.insert reports a failed write as -1, which is turned into an SQLException
        // naming the URI.
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        // A new row id of 9 gives CONTENT_URI/9, the same form the single-row pattern accepts.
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
                // The builder ANDs this restriction with the caller's selection when the query
                // runs, so callers can narrow a single-row query further but cannot widen it.
                qb.appendWhere(Columns.TAG_ID + "="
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
            // Registers the query URI so the cursor is told when a change is reported on it.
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
                // The id is parsed with JUMPHelper.safeParseLong and handed to rowWhere, from the
                // base class, along with the caller's where.
                final long rowId = JUMPHelper.safeParseLong(uri.getPathSegments().get(1));
                count = db
                        .update(TABLE_NAME,
                                values,
                                rowWhere(Columns.TAG_ID + "=" + rowId, where), whereArgs);
                break;
            default:
                // Unknown URIs fail here with UnsupportedOperationException rather than the
                // IllegalArgumentException used by the other operations.
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return count;
    }
}
