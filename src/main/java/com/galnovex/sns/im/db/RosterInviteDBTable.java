/*
 * Stores roster invitations in the SQLite table rosterinvite and exposes them through query,
 * insert, update and delete keyed by content URIs. The constructor registers the list path and a
 * numeric single-row path on URI_MATCHER and sets the static CONTENT_URI, which insert uses to
 * build the URI of each new row. Every operation first resolves the URI to one of the two match
 * codes, then runs against the database from the shared BaseSqLiteOpenHelper instance. The table
 * has no unique index, so the same user_id and roster_id pair can be stored more than once.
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

public class RosterInviteDBTable extends YYIMDBTable {

    // All columns projection
    public static final String ALL_COLUMNS[] = {"user_id", "roster_id", "state", "data"};

    /**
     * _id is AUTOINCREMENT, so this default lists invitations in the order they were inserted.
     */
    public static final String DEFAULT_SORT_ORDER = "_id";

    // Required column projections
    public static final String REQUIRED_COLUMNS[] = {"roster_id", "user_id"};

    // URI match codes
    private static final int CONTACTS = 1; // invite list
    private static final int CONTACT_ID = 2; // single invite

    private final String AUTHORITY = ".provider.RosterInvite";

    public static Uri CONTENT_URI;

    public RosterInviteDBTable() {
        // The single-row pattern's id is read back as path segment 1, e.g. "7" from
        // rosterinvite/7.
        URI_MATCHER.addURI(getAuthority(), "rosterinvite", CONTACTS);
        URI_MATCHER.addURI(getAuthority(), "rosterinvite/#", CONTACT_ID);
        CONTENT_URI = Uri.parse("content://" + getAuthority()
                + "/rosterinvite");
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        StringBuilder mSQL = new StringBuilder();
        mSQL.append("CREATE TABLE rosterinvite (");
        mSQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        mSQL.append("user_id TEXT,");
        mSQL.append("roster_id TEXT,");
        // data is declared INTEGER while ALL_COLUMNS lists it with the other columns; SQLite
        // stores whatever type a row supplies under this affinity.
        mSQL.append("data INTEGER,");
        mSQL.append("state INTEGER);");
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

    /**
     * Returns the column qualified with the table name
     */
    public static String tableColumn(String column) {
        // For example tableColumn("state") gives "rosterinvite.state".
        return "rosterinvite." + column;
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (URI_MATCHER.match(url)) {
            case CONTACTS:
                qb.setTables("rosterinvite");
                break;
            case CONTACT_ID:
                qb.setTables("rosterinvite");
                // For rosterinvite/7 the builder adds _id=7 and ANDs it with any caller selection.
                qb.appendWhere("_id=");
                qb.appendWhere(url.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }

        // If no sort order is specified use the default
        String orderBy;
        // A caller sort order is always honoured; the _id default applies only to list requests
        // with an empty sortOrder.
        if (TextUtils.isEmpty(sortOrder) && CONTACTS == URI_MATCHER.match(url)) {
            orderBy = RosterInviteDBTable.DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }

        BaseSqLiteOpenHelper mDbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                null, orderBy);

        if (c == null) {
            YYIMLogger.i("RosterInviteProvider.query: failed");
        } else {
            // Ties the cursor to the request URI so a change notified on that URI reaches the
            // cursor's observers.
            c.setNotificationUri(getContext().getContentResolver(), url);
        }

        return c;
    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        if (CONTACTS != URI_MATCHER.match(url)) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }

        // A null argument becomes an empty copy, which then fails the required-column check with
        // IllegalArgumentException.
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

        // With no unique index, a failure here comes from SQLite itself rather than a duplicate
        // pair; -1 is turned into an SQLException.
        long rowId = db.insert("rosterinvite",
                "roster_id", values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + url);
        }

        Uri retUri = ContentUris.withAppendedId(RosterInviteDBTable.CONTENT_URI,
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
                // A null where changes every invitation; the return value counts changed rows.
                count = db.update("rosterinvite", values, where,
                        whereArgs);
                break;

            case CONTACT_ID:
                String segment = url.getPathSegments().get(1);
                // The id goes through JUMPHelper.safeParseLong and into a literal clause without a
                // placeholder, so whereArgs only has to match the caller's where.
                long rowId = JUMPHelper.safeParseLong(segment);
                where = rowWhere("_id=" + rowId, where);
                count = db.update("rosterinvite", values, where,
                        whereArgs);

                break;

            default:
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
                // With a null where every invitation is removed.
                count = db.delete("rosterinvite", where, whereArgs);
                break;

            case CONTACT_ID:
                String segment = url.getPathSegments().get(1);
                // An empty where leaves just "_id=7"; otherwise the caller's clause is
                // parenthesised after AND so its own OR cannot widen the match.
                if (TextUtils.isEmpty(where)) {
                    where = "_id=" + segment;
                } else {
                    where = "_id=" + segment + " AND (" + where + ")";
                }
                count = db.delete("rosterinvite", where, whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Cannot delete from URL: "
                        + url);
        }

        return count;
    }

}
