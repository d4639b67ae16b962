/*
 * Exposes the muc_read_state SQLite table through content-provider style insert, query, update and
 * delete calls addressed by content URIs. The constructor registers two paths with URI_MATCHER:
 * the whole table and one row by numeric id. Each operation switches on the matched code to choose
 * a table-wide or a single-row statement, and runs it on the database obtained from
 * BaseSqLiteOpenHelper for the current context. onCreate builds the table these statements use.
 * The constructor must have run before insert, because insert builds each returned row URI from
 * CONTENT_URI.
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

public class MucMessageReadStateDBTable extends YYIMDBTable {
    /**
     * Six unqualified column names, in a different order from the columns in onCreate. A cursor
     * queried with this projection puts packetId at index 0 and occupantCount at index 3. The _id
     * column is not included.
     */
    public static final String[] ALL_COLUMNS = new String[]{"packetId", "chatGroupId", "userid", "occupantCount", "readcount", "statRead"};
    /**
     * insert checks these in this order and reports only the first one absent, so values lacking
     * both userid and chatGroupId fail with "Missing column: userid".
     */
    public static final String[] REQUIRED_COLUMNS = new String[]{"packetId", "userid", "chatGroupId"};
    /**
     * Match codes returned by URI_MATCHER: STATES for the table path and STATES_ID for a path
     * ending in a numeric row id.
     */
    private static final int STATES = 0;
    private static final int STATES_ID = 1;
    public static Uri CONTENT_URI;
    private final String AUTHORITY = ".provider.muc.readstate";

    /**
     * CONTENT_URI is static, so each construction overwrites it with the authority current at that
     * moment.
     */
    public MucMessageReadStateDBTable() {
        URI_MATCHER.addURI(getAuthority(), "muc_read_state", STATES);
        URI_MATCHER.addURI(getAuthority(), "muc_read_state/#", STATES_ID);
        CONTENT_URI = Uri.parse("content://" + getAuthority() + "/" + "muc_read_state");
    }

    /**
     * Gives a table-qualified name, e.g. readcount becomes muc_read_state.readcount.
     */
    public static String tableColumn(String col) {
        return "muc_read_state." + col;
    }

    @Override
    public String getAuthority() {
        // The authority is the app package name from YYIMSessionManager followed by
        // .provider.muc.readstate, and it is recomputed on every call.
        return YYIMSessionManager.getInstance().getAppPakcageName() + AUTHORITY;
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder("CREATE TABLE muc_read_state (");
        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append("packetId TEXT, ");
        sb.append("chatGroupId TEXT, ");
        sb.append("userid TEXT, ");
        sb.append("readcount INTEGER, ");
        sb.append("statRead INTEGER, ");
        sb.append("occupantCount INTEGER");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Validate the requested uri
        if (URI_MATCHER.match(uri) != STATES) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        // Works on a copy of the caller's values. A null argument becomes an empty set, which then
        // fails the first required-column check.
        ContentValues values = null;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        for (String col : REQUIRED_COLUMNS) {
            if (values.containsKey(col) == false) {
                YYIMLogger.i("Missing column: " + col);
                throw new IllegalArgumentException("Missing column: " + col);
            }
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
                .getWritableDatabase();
        // SQLiteDatabase.insert returns -1 when the row cannot be written, which leads to the
        // SQLException below. On success the new _id is appended, so row 12 gives CONTENT_URI/12.
        long rowId = db.insert("muc_read_state", "jid", values);
        if (rowId >= 0) {
            Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
            return rowUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
                .getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case STATES:
                count = db.delete("muc_read_state", selection, selectionArgs);
                break;
            case STATES_ID:
                // Segment 0 is muc_read_state and segment 1 is the id, which the # pattern limits
                // to digits. With id 7 and selection readcount>0, the clause becomes _id=7 AND
                // (readcount>0). The parentheses keep an OR inside the caller's selection tied to
                // that id.
                String segment = uri.getPathSegments().get(1);
                count = db.delete("muc_read_state",
                        TextUtils.isEmpty(selection) ? "_id" + "=" + segment
                                : "_id" + "=" + segment + " AND ("
                                + selection + ")", selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: "
                        + uri);
        }

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;

        int match = URI_MATCHER.match(uri);
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
                .getWritableDatabase();
        switch (match) {
            case STATES:
                count = db.update("muc_read_state", values, selection,
                        selectionArgs);
                break;
            case STATES_ID:
                String segment = uri.getPathSegments().get(1);
                // The id segment is parsed to a long and joined with the caller's selection by
                // rowWhere. For an unmatched URI this method throws UnsupportedOperationException,
                // whereas insert, delete and query throw IllegalArgumentException.
                long rowId = JUMPHelper.safeParseLong(segment);
                count = db.update("muc_read_state", values,
                        rowWhere("_id" + "=" + rowId, selection), selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: "
                        + uri);
        }

        return count;


    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Generate the body of the query.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case STATES:
                qb.setTables("muc_read_state");

                break;

            case STATES_ID:
                qb.setTables("muc_read_state");
                // The id filter goes into the builder's WHERE, and SQLiteQueryBuilder ANDs it with
                // query's selection, so the selection can only narrow within that row.
                qb.appendWhere("_id" + "="
                        + uri.getPathSegments().get(1));

                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
                .getReadableDatabase();

        // No GROUP BY or HAVING is used, and a null sortOrder adds no ORDER BY.
        Cursor ret = qb.query(db, projection, selection, selectionArgs, null,
                null, sortOrder);
        if (ret == null) {
            YYIMLogger.i("FileProvider.query: failed");
        } else {
            // The cursor watches the requested URI, so a change notification sent for that URI
            // reaches whoever holds the cursor.
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return ret;
    }
}
