/*
 * Keeps tag entries linked to a user_jid and jid in the SQLite table roster_tag and offers query,
 * insert, update and delete over content URIs. The constructor registers a list path and a numeric
 * single-row path with URI_MATCHER and sets the static CONTENT_URI that insert uses for the
 * returned row URI. Each operation maps the URI to one of the two codes, then runs a whole-table
 * or _id-limited statement on the database from the shared BaseSqLiteOpenHelper instance. The
 * table has no index beyond _id and no default sort order, so repeated tags are stored as separate
 * rows.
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

public class RosterTagDBTable extends YYIMDBTable {

    // Required column projections
    public static final String REQUIRED_COLUMNS[] = {"user_jid", "jid", "roster_tag"};

    /**
     * The list code is 0 and the single-row code 1, unlike the other tables that start at 1.
     */
    private static final int ROSTERS = 0; // 无参数
    private static final int ROSTER_ID = 1; // 带参数

    private final String AUTHORITY = ".provider.roster.tag";

    public static Uri CONTENT_URI;

    public RosterTagDBTable() {
        URI_MATCHER.addURI(getAuthority(), "roster_tag", ROSTERS);
        // The single-row pattern's id is read back as path segment 1, e.g. "3" from roster_tag/3.
        URI_MATCHER.addURI(getAuthority(), "roster_tag/#", ROSTER_ID);
        CONTENT_URI = Uri.parse("content://" + getAuthority()
                + "/roster_tag");
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        StringBuilder mSQL = new StringBuilder();
        mSQL.append("CREATE TABLE roster_tag (");
        mSQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        mSQL.append("jid TEXT, ");
        mSQL.append("user_jid TEXT, ");
        // No unique index is created, so the same (user_jid, jid, roster_tag) can be inserted
        // repeatedly.
        mSQL.append("roster_tag TEXT);");
        database.execSQL(mSQL.toString());

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }

    // ------------------------------------------------------------------------------------------------------------------------------------------
    // CONTENT_PROVIDER
    @Override
    public String getAuthority() {
        return YYIMSessionManager.getInstance().getAppPakcageName() + AUTHORITY;
    }

    // 根据表数据更新库版本
    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (URI_MATCHER.match(url)) {
            case ROSTERS:
                qb.setTables("roster_tag");
                break;

            case ROSTER_ID:
                qb.setTables("roster_tag");
                // The incoming URL is in the form of "<table>/#", so we need to
                // add selection
                // arg of _id to the query.
                qb.appendWhere("_id=" + url.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }

        BaseSqLiteOpenHelper mDbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // sortOrder is passed straight through, so with none given SQLite returns rows in no
        // guaranteed order.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                null, sortOrder);

        if (c == null) {
            YYIMLogger.i("UserProvide.query: failed");
        } else {
            // Ties the cursor to the request URI so a change notified on that URI reaches the
            // cursor's observers.
            c.setNotificationUri(getContext().getContentResolver(), url);
        }

        return c;
    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        if (URI_MATCHER.match(url) != ROSTERS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }

        // Copying keeps the caller's ContentValues untouched; null becomes an empty set and fails
        // the first required check, user_jid.
        ContentValues values = (initialValues != null) ? new ContentValues(
                initialValues) : new ContentValues();

        // Make sure that the required fields are set.
        for (String requiredColumn : REQUIRED_COLUMNS) {
            if (!values.containsKey(requiredColumn)) {
                // Logs the missing column as well as throwing, so the failure shows in the log
                // even if the caller swallows the exception.
                YYIMLogger.i("Missing column: " + requiredColumn);
                throw new IllegalArgumentException("Missing column: "
                        + requiredColumn);
            }
        }

        BaseSqLiteOpenHelper mDbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // user_jid serves as the null-column hack; a -1 result from SQLite becomes an
        // SQLException.
        long rowId = db.insert("roster_tag", "user_jid", values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + url);
        }

        Uri retUri = ContentUris.withAppendedId(RosterTagDBTable.CONTENT_URI,
                rowId);
        return retUri;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        int count;

        BaseSqLiteOpenHelper mDbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        switch (URI_MATCHER.match(url)) {
            case ROSTERS:
                // A null where deletes every tag row.
                count = db.delete("roster_tag", where, whereArgs);
                break;

            case ROSTER_ID:
                String segment = url.getPathSegments().get(1);

                // roster_tag/3 with where "jid=?" becomes "_id=3 AND (jid=?)"; the parentheses
                // stop an OR in the caller's clause from widening the match.
                if (TextUtils.isEmpty(where)) {
                    where = "_id=" + segment;
                } else {
                    where = "_id=" + segment + " AND (" + where + ")";
                }
                count = db.delete("roster_tag", where, whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Cannot delete from URL: "
                        + url);
        }

        return count;
    }

    @Override
    public int update(Uri url, ContentValues values, String where,
                      String[] whereArgs) {
        int count;

        BaseSqLiteOpenHelper mDbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        switch (URI_MATCHER.match(url)) {
            case ROSTERS:
                // A null where updates every tag row; the count of changed rows is returned.
                count = db.update("roster_tag", values, where,
                        whereArgs);
                break;

            case ROSTER_ID:
                String segment = url.getPathSegments().get(1);

                // The id clause is a literal without placeholders, so the caller's whereArgs stay
                // matched to the caller's where after rowWhere.
                long rowId = JUMPHelper.safeParseLong(segment);
                where = rowWhere("_id=" + rowId, where);
                count = db.update("roster_tag", values, where,
                        whereArgs);

                break;

            default:
                // Unmatched URIs raise UnsupportedOperationException here, not the
                // IllegalArgumentException of query, insert and delete.
                throw new UnsupportedOperationException("Cannot update URL: "
                        + url);
        }

        return count;
    }

}
