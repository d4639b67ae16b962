/*
 * Maps content URIs onto a "combine_message" table in which each row has a parent pid, a user id
 * and a message id, together with content, type, time and local paths. The constructor registers a
 * collection pattern and a numeric-id pattern on URI_MATCHER and assigns CONTENT_URI. onCreate
 * creates the table and a unique index over (pid, id, user_id), so each message appears once per
 * parent and user. query, insert, delete and update switch on the match code: inserts go only
 * through the collection URI, and id URIs restrict the other operations to one _id.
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

public class CombineMessageDBTable extends YYIMDBTable {

    // Suffix appended to the app package name to form the provider authority
    private static final String AUTHORITY = ".provider.combinemessage";

    /**
     * Assigned in the constructor only; insert returns row URIs built on it, which is why a table
     * must be constructed before inserting.
     */
    public static Uri CONTENT_URI;

    /**
     * MESSAGES addresses the whole table; MESSAGE_ID addresses one row through the last numeric
     * segment.
     */
    private static final int MESSAGES = 0;
    private static final int MESSAGE_ID = 1;

    public CombineMessageDBTable() {
        // Registered under the authority from getAuthority, e.g.
        // com.example.app.provider.combinemessage/combine_message.
        URI_MATCHER.addURI(getAuthority(), "combine_message", MESSAGES);
        URI_MATCHER.addURI(getAuthority(), "combine_message" + "/#",
                MESSAGE_ID);
        CONTENT_URI = Uri.parse("content://" + getAuthority() + "/"
                + "combine_message");
    }

    /**
     * tableColumn("pid") yields "combine_message.pid", for selections that span more than one
     * table.
     */
    public static String tableColumn(String column) {
        return "combine_message" + "." + column;
    }

    // @formatter:off
    public static final String[] REQUIRED_COLUMNS = { "pid",
            "user_id", "id" };

    /**
     * Columns a caller can read or write besides _id, which is not listed.
     */
    public static final String[] ALL_COLUMNS = new String[] { "pid",
            "user_id", "id", "from_id",
            "oppid", "content", "content_type",
            "dateline", "res_path", "thumb_path" };

    @Override
    public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // The match code picks the table clause and whether a single-row filter is added.
        switch (URI_MATCHER.match(url)) {
            case MESSAGES:
                qb.setTables("combine_message");
                break;

            case MESSAGE_ID:
                qb.setTables("combine_message");
                // For .../combine_message/9, get(1) is "9", and the builder ANDs _id=9 with the
                // caller's selection.
                qb.appendWhere("_id=" + url.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }

        BaseSqLiteOpenHelper helper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor ret = qb.query(db, projection, selection, selectionArgs, null,
                null, sortOrder);
        // A null cursor is only logged; a real one is set to be notified of changes to url before
        // being returned.
        if (ret == null) {
            YYIMLogger.i("CombineMessageDBTable query: failed");
        } else {
            ret.setNotificationUri(getContext().getContentResolver(), url);
        }
        return ret;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // content_type and dateline are declared INTEGER, so ORDER BY dateline compares numbers
        // rather than text.
        builder.append("CREATE TABLE ")
                .append("combine_message")
                .append(" (")

                .append("_id")
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")

                .append("id").append(" TEXT, ")
                .append("pid").append(" TEXT, ")
                .append("oppid").append(" TEXT, ")
                .append("from_id").append(" TEXT, ")
                .append("user_id").append(" TEXT, ")
                .append("thumb_path").append(" TEXT, ")
                .append("content").append(" TEXT, ")
                .append("content_type").append(" INTEGER, ")
                .append("dateline").append(" INTEGER, ")
                .append("res_path").append(" TEXT");
        builder.append(");");
        db.execSQL(builder.toString());

        // With this index, a second insert with the same pid, id and user_id fails, db.insert
        // returns -1, and insert raises an SQLException.
        db.execSQL("CREATE UNIQUE INDEX idx_combine_unique ON " + "combine_message" + " ("
                + "pid" + "," + "id" + "," + "user_id" + ");");
    }

    public Uri insert(Uri url, ContentValues initialValues) {
        // The id URI and unknown URIs cannot insert, since the row key comes from AUTOINCREMENT.
        if (URI_MATCHER.match(url) != MESSAGES) {
            throw new IllegalArgumentException("Cannot insert into URL: "
                    + url);
        }

        // Copying turns a null argument into an empty set, which the check below rejects starting
        // with "pid".
        ContentValues values = initialValues != null ? new ContentValues(
                initialValues) : new ContentValues();

        // pid, user_id and id must each be present as keys; this check does not inspect the
        // values.
        for (String requiredColumn : REQUIRED_COLUMNS) {
            if (!values.containsKey(requiredColumn)) {
                YYIMLogger.i("Missing column: " + requiredColumn);
                throw new IllegalArgumentException("Missing column: "
                        + requiredColumn);
            }
        }

        BaseSqLiteOpenHelper helper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();

        // A negative rowId covers the unique-index conflict as well as other write failures.
        long rowId = db.insert("combine_message",
                "id", values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + url);
        }

        // A new row with _id 4 is reported as .../combine_message/4, which MESSAGE_ID routes back
        // to this table.
        Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
        return rowUri;
    }

    @Override
    public int delete(Uri url, String selection, String[] selectionArgs) {
        int count;
        BaseSqLiteOpenHelper helper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();

        switch (URI_MATCHER.match(url)) {
            case MESSAGES:
                // A null selection removes every combined message; the number of deleted rows is
                // returned.
                count = db.delete("combine_message", selection,
                        selectionArgs);
                break;

            case MESSAGE_ID:
                String segment = url.getPathSegments().get(1);
                // An empty or null selection leaves only the _id test; otherwise the caller's
                // condition is parenthesised so "_id=9 AND (a OR b)" still targets row 9 only.
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id=" + segment;
                } else {
                    selection = "_id=" + segment + " AND (" + selection + ")";
                }

                count = db.delete("combine_message", selection,
                        selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Cannot delete from URL: "
                        + url);
        }

        return count;
    }

    @Override
    public int update(Uri url, ContentValues values, String selection,
                      String[] selectionArgs) {
        int count;
        int match = URI_MATCHER.match(url);
        BaseSqLiteOpenHelper helper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();

        switch (match) {
            case MESSAGES:
                count = db.update("combine_message", values,
                        selection, selectionArgs);
                break;

            case MESSAGE_ID:
                String segment = url.getPathSegments().get(1);
                // The segment is parsed to a long, and rowWhere then combines "_id=<n>" with any
                // caller selection before the update.
                long rowId = JUMPHelper.safeParseLong(segment);
                selection = rowWhere("_id=" + rowId, selection);
                count = db.update("combine_message",
                        values, selection, selectionArgs);
                break;

            default:
                // Unregistered URIs are rejected with UnsupportedOperationException, unlike the
                // IllegalArgumentException thrown by query and delete.
                throw new UnsupportedOperationException("Cannot update URL: "
                        + url);
        }

        return count;
    }

    @Override
    public String getAuthority() {
        // Package name plus ".provider.combinemessage"; the constructor reads it, so the session
        // must supply the package name before construction.
        return YYIMSessionManager.getInstance().getAppPakcageName() + AUTHORITY;
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
