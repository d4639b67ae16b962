/*
 * Stores records in the netmeeting_record table and serves them by content URI for insert, query,
 * update and delete. The constructor registers the table path and the single-row path with
 * URI_MATCHER, and sets the static CONTENT_URI that insert uses to build each new row's URI. Each
 * operation looks up the match code and throws for an unmatched path. Otherwise it runs one
 * statement on the database from BaseSqLiteOpenHelper. onCreate defines the columns that
 * QUERY_NET_MEETING_RECORD_PROJECTION and REQUIRED_COLUMNS name.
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
 * Content-provider table for netmeeting_record. The collection path maps to RECORDS (0) and
 * "netmeeting_record/#" maps to RECORD_ID (1). insert accepts only the collection path.
 */
public class NetMeetingRecordDBTable extends YYIMDBTable {
    /**
     * insert rejects values lacking channel_id or userId. Any other column may be left out and is
     * stored as NULL, since the schema declares no defaults.
     */
    public static final String[] REQUIRED_COLUMNS = new String[]{"channel_id", "userId"};
    /**
     * Unqualified names of the fourteen columns created in onCreate besides _id. A cursor queried with this
     * projection has its columns in this order, e.g. index 0 is channel_id and index 7 is userId.
     */
    public static final String[] QUERY_NET_MEETING_RECORD_PROJECTION = new String[]{"channel_id", "topic", "type", "operator", "conference_type", "create_time", "message_type", "userId", "chatgroup_id", "message_date", "CREATOR", "reservation", "plan_begin_time", "reservation_state"};
    private static final int RECORDS = 0;
    private static final int RECORD_ID = 1;

    public static Uri CONTENT_URI;

    /**
     * Suffix appended to the app package name in getAuthority. The netmeeting_record path follows
     * it in CONTENT_URI.
     */
    private final String AUTHORITY = ".provider.netmeeting_record";

    /**
     * Each construction overwrites the static CONTENT_URI.
     */
    public NetMeetingRecordDBTable() {
        URI_MATCHER.addURI(getAuthority(), "netmeeting_record", RECORDS);
        URI_MATCHER.addURI(getAuthority(), "netmeeting_record/#", RECORD_ID);
        CONTENT_URI = Uri.parse("content://" + getAuthority() + "/"
                + "netmeeting_record");
    }

    /**
     * Gives a table-qualified name, e.g. topic becomes netmeeting_record.topic.
     */
    public static String tableColumn(String col) {
        return "netmeeting_record." + col;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case RECORDS:
                qb.setTables("netmeeting_record");
                break;
            case RECORD_ID:
                qb.setTables("netmeeting_record");
                // For netmeeting_record/5 the builder's WHERE becomes _id=5, and
                // SQLiteQueryBuilder ANDs it with any selection passed in.
                qb.appendWhere("_id" + "="
                        + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();

        // No GROUP BY or HAVING is used, and sortOrder passes through unchanged, so a null value
        // gives rows in no set order.
        Cursor ret = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (ret == null) {
            YYIMLogger.i("NetMeetingRecordProvider.query: failed");
        } else {
            // The cursor watches the requested URI, so a change notification sent for it reaches
            // the cursor's holder.
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return ret;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder("CREATE TABLE netmeeting_record (");
        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("channel_id TEXT,");
        sb.append("topic TEXT, ");
        sb.append("CREATOR TEXT, ");
        sb.append("chatgroup_id TEXT, ");
        sb.append("type TEXT,");
        sb.append("operator TEXT,");
        sb.append("reservation TEXT,");
        sb.append("conference_type TEXT,");
        sb.append("create_time INTEGER,");
        sb.append("message_type INTEGER,");
        sb.append("plan_begin_time INTEGER,");
        sb.append("userId TEXT,");
        sb.append("reservation_state INTEGER,");
        sb.append("message_date INTEGER");
        sb.append(");");
        db.execSQL(sb.toString());

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if (URI_MATCHER.match(uri) != RECORDS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        // Copies the caller's values. A null argument becomes an empty set and fails with "Missing
        // column: channel_id".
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
        // SQLException below. A new _id of 3 returns CONTENT_URI/3.
        long rowId = db.insert("netmeeting_record", "jid", values);
        if (rowId >= 0) {
            Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
            return rowUri;
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case RECORDS:
                count = db.delete("netmeeting_record", selection, selectionArgs);
                break;
            case RECORD_ID:
                // Segment 1 is the digits matched by #. With id 4 and selection userId=?, the
                // clause becomes _id=4 AND (userId=?), and selectionArgs still binds the ?.
                String segment = uri.getPathSegments().get(1);
                count = db.delete("netmeeting_record",
                        TextUtils.isEmpty(selection) ? "_id" + "=" + segment : "_id" + "="
                                + segment + " AND (" + selection + ")", selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;

        int match = URI_MATCHER.match(uri);
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        switch (match) {
            case RECORDS:
                count = db.update("netmeeting_record", values, selection, selectionArgs);
                break;
            case RECORD_ID:
                String segment = uri.getPathSegments().get(1);
                // The id segment is parsed to a long and combined with the caller's selection by
                // rowWhere. For an unmatched URI this method throws UnsupportedOperationException,
                // not the IllegalArgumentException used by the other operations.
                long rowId = JUMPHelper.safeParseLong(segment);
                count = db.update("netmeeting_record", values,
                        rowWhere("_id" + "=" + rowId, selection), selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return count;
    }

    @Override
    public String getAuthority() {
        // Computed on each call from the package name YYIMSessionManager reports, followed by
        // .provider.netmeeting_record.
        return YYIMSessionManager.getInstance().getAppPakcageName() + AUTHORITY;
    }

    @Override
    public int getDbVersion() {
        return 0;
    }
}
