/*
 * Keeps the contact list in the SQLite table rosters and serves it through content-provider style
 * calls. The constructor registers a list pattern and a numeric single-row pattern on URI_MATCHER
 * and publishes CONTENT_URI from the authority, so an instance has to exist before CONTENT_URI is
 * read. Each of query, insert, update and delete matches the incoming URI, picks a whole-table or
 * _id-restricted statement, and runs it on the database from the shared BaseSqLiteOpenHelper
 * instance. onCreate defines the columns plus a unique index on the pair user_jid and jid.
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

public class RosterDBTable extends YYIMDBTable {

    private final String AUTHORITY = ".provider.Roster";

    // All columns projection
    public static final String ALL_COLUMNS[] = {"type", "subscription", "groups", "user_jid", "jid", "alias", "photo", "android_state", "web_state", "ios_state", "desk_state", "roster_remark", "ts"};
    /**
     * Case-insensitive ordering by alias, so "bob" sorts next to "Bob" instead of after every
     * capitalised name; query applies it only to the list URI when no order is given.
     */
    public static final String DEFAULT_SORT_ORDER = "alias COLLATE NOCASE";

    // Required column projections
    public static final String REQUIRED_COLUMNS[] = {"jid"};

    // URI match codes
    private static final int CONTACTS = 1; // roster list
    private static final int CONTACT_ID = 2; // single roster entry

    /**
     * Static, so each constructed instance overwrites it and it stays null until the first one;
     * insert builds its returned URIs from it.
     */
    public static Uri CONTENT_URI;

    public RosterDBTable() {
        URI_MATCHER.addURI(getAuthority(), "rosters", CONTACTS);
        URI_MATCHER.addURI(getAuthority(), "rosters/#", CONTACT_ID);
        // The authority comes from the package name held by YYIMSessionManager at construction
        // time, so the patterns and CONTENT_URI use whatever name it holds then.
        CONTENT_URI = Uri.parse("content://" + getAuthority()
                + "/rosters");
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        StringBuilder mSQL = new StringBuilder();
        mSQL.append("CREATE TABLE rosters (");
        mSQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        mSQL.append("user_jid TEXT,");
        mSQL.append("jid TEXT,");
        mSQL.append("alias TEXT, ");
        mSQL.append("ts INTEGER,");
        mSQL.append("android_state INTEGER, ");
        mSQL.append("groups TEXT, ");
        mSQL.append("roster_remark TEXT, ");
        mSQL.append("ios_state INTEGER, ");
        mSQL.append("web_state INTEGER, ");
        mSQL.append("desk_state INTEGER, ");
        mSQL.append("subscription INTEGER, ");
        mSQL.append("type INTEGER, ");
        mSQL.append("photo TEXT);");
        database.execSQL(mSQL.toString());
        // Each (user_jid, jid) pair may appear once, so inserting an existing pair fails and
        // insert throws; SQLite counts NULLs as distinct, so rows without user_jid never collide.
        database.execSQL("CREATE UNIQUE INDEX idx_roster_unique ON rosters (user_jid,jid);");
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

    /**
     * Returns the column qualified with the table name
     */
    public static String tableColumn(String column) {
        // For example tableColumn("jid") gives "rosters.jid", which stays unambiguous when another
        // table with a jid column is in the same statement.
        return "rosters." + column;
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (URI_MATCHER.match(url)) {
            case CONTACTS:
                qb.setTables("rosters");
                break;
            case CONTACT_ID:
                qb.setTables("rosters");
                // For rosters/12 the builder's own condition becomes _id=12, which
                // SQLiteQueryBuilder ANDs with any caller selection, each side in parentheses.
                qb.appendWhere("_id=");
                qb.appendWhere(url.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }

        // If no sort order is specified use the default
        String orderBy;
        // An empty sortOrder falls back to alias order only for the list URI; a single-row request
        // keeps the caller's value, which cannot reorder one primary-key row anyway.
        if (TextUtils.isEmpty(sortOrder) && CONTACTS == URI_MATCHER.match(url)) {
            orderBy = RosterDBTable.DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }

        BaseSqLiteOpenHelper mDbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                null, orderBy);

        if (c == null) {
            YYIMLogger.i("RosterProvider.query: failed");
        } else {
            c.setNotificationUri(getContext().getContentResolver(), url);
        }

        return c;
    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        if (CONTACTS != URI_MATCHER.match(url)) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }

        // Works on a copy so the caller's ContentValues is left alone; a null argument becomes an
        // empty set, which then fails the jid check.
        ContentValues values = (initialValues != null) ? new ContentValues(
                initialValues) : new ContentValues();

        // Make sure that the required fields are set.
        for (String requiredColumn : REQUIRED_COLUMNS) {
            if (!values.containsKey(requiredColumn)) {
                throw new IllegalArgumentException("Missing column: "
                        + requiredColumn);
            }
        }

        BaseSqLiteOpenHelper mDbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // jid is the null-column hack for an empty insert, though the check above never lets
        // values be empty; insert returns -1 on a constraint error such as a repeated (user_jid,
        // jid) pair, turned here into an SQLException.
        long rowId = db.insert("rosters",
                "jid", values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + url);
        }

        // Row 42 gives CONTENT_URI/42, a URI the single-row pattern matches.
        Uri retUri = ContentUris.withAppendedId(RosterDBTable.CONTENT_URI,
                rowId);
        return retUri;
    }

    @Override
    public int update(Uri url, ContentValues values, String where,
                      String[] whereArgs) {
        int count;

        BaseSqLiteOpenHelper mDbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        switch (URI_MATCHER.match(url)) {
            case CONTACTS:
                // A null where updates every row; the result is the number of rows changed.
                count = db.update("rosters", values, where,
                        whereArgs);
                break;

            case CONTACT_ID:
                String segment = url.getPathSegments().get(1);

                // The id clause is a literal with no ? placeholder, so whereArgs is passed
                // unchanged and still lines up with the placeholders of the caller's where once
                // rowWhere takes both clauses.
                long rowId = JUMPHelper.safeParseLong(segment);
                where = rowWhere("_id=" + rowId, where);
                count = db.update("rosters", values, where,
                        whereArgs);

                break;

            default:
                // Unmatched URIs raise UnsupportedOperationException here but
                // IllegalArgumentException in query, insert and delete.
                throw new UnsupportedOperationException("Cannot update URL: "
                        + url);
        }

        return count;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        int count;

        BaseSqLiteOpenHelper mDbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        switch (URI_MATCHER.match(url)) {
            case CONTACTS:
                YYIMLogger.i("Roster delete");
                // A null where deletes every row in rosters.
                count = db.delete("rosters", where, whereArgs);
                break;

            case CONTACT_ID:
                String segment = url.getPathSegments().get(1);

                // rosters/7 with where "alias=?" gives "_id=7 AND (alias=?)"; the parentheses keep
                // an OR in the caller's clause from widening the match, e.g. "_id=7 AND (a=1 OR
                // b=2)".
                if (TextUtils.isEmpty(where)) {
                    where = "_id=" + segment;
                } else {
                    where = "_id=" + segment + " AND (" + where + ")";
                }
                count = db.delete("rosters", where, whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Cannot delete from URL: "
                        + url);
        }

        return count;
    }

}
