/*
 * Stores pairs of a channel id and an event id in the SQLite table calendar_map and serves that
 * table through content URIs. The constructor registers a collection path and a numeric row path
 * with the inherited URI_MATCHER and sets the static CONTENT_URI. After that, insert, query,
 * update and delete each switch on the matched code. Every operation gets its database from the
 * shared BaseSqLiteOpenHelper instance. insert builds the URI it returns from CONTENT_URI, so an
 * instance must have been constructed first.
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
 * 日程缓存
 * 
 */
public class CalendarDBTable extends YYIMDBTable {

    /**
     * The authority is the value of getAppPakcageName followed by ".provider.calendar". It is read
     * from the session manager on each call, so the URIs registered in the constructor use
     * whatever value it holds at construction time.
     */
    @Override
    public String getAuthority() {
        return YYIMSessionManager.getInstance().getAppPakcageName() + AUTHORITY;
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    public static final String CHANNEL_ID = "channel_id";
    public static final String EVENT_ID = "event_id";

    public static Uri CONTENT_URI;
    private static final String AUTHORITY = ".provider.calendar";
    private static final int CALENDAR_MAPS = 1;
    private static final int CALENDAR_MAP_ID = 2;

    public CalendarDBTable() {
        // "#" matches only a numeric segment, so calendar_map/12 maps to CALENDAR_MAP_ID.
        // calendar_map/abc matches neither code, and every operation then throws.
        URI_MATCHER.addURI(getAuthority(), "calendar_map", CALENDAR_MAPS);
        URI_MATCHER.addURI(getAuthority(), "calendar_map/#", CALENDAR_MAP_ID);
        CONTENT_URI = Uri.parse("content://" + getAuthority()
                + "/calendar_map");
    }

    /**
     * insert rejects values that lack any of these keys; here the list is the same as ALL_COLUMNS.
     */
    public static final String[] REQUIRED_COLUMNS = { CHANNEL_ID, EVENT_ID };

    public static final String[] ALL_COLUMNS = { CHANNEL_ID, EVENT_ID };

    /**
     * Prefixes a column with the table name, e.g. "event_id" becomes "calendar_map.event_id", for
     * queries where another table's columns could clash.
     */
    public static String tableColumn(String col) {
        return "calendar_map." + col;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(url)) {
            case CALENDAR_MAPS:
                count = db.delete("calendar_map", where, whereArgs);
                break;

            case CALENDAR_MAP_ID:
                // Segment 0 is "calendar_map" and segment 1 is the numeric row id. The caller's
                // where is wrapped in parentheses so an OR inside it cannot widen the match beyond
                // that row: id 5 with "channel_id=?" deletes with "_id=5 AND (channel_id=?)".
                String id = url.getPathSegments().get(1);
                count = db.delete(
                        "calendar_map",
                        (TextUtils.isEmpty(where) ? ("_id=" + id)
                                : ("_id=" + id + " AND (" + where + ")")),
                        whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }
        return count;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the autoincrement key that row URIs address; channel_id is stored as text and
        // event_id as an integer.
        db.execSQL("CREATE TABLE calendar_map (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CHANNEL_ID + " TEXT, " + EVENT_ID + " INTEGER" + ");");
    }

    /**
     * Does nothing on upgrade, leaving an existing calendar_map table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {

        // Validate the requested uri
        if (URI_MATCHER.match(url) != CALENDAR_MAPS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }

        // A null argument becomes an empty set, which then fails the required-column check below
        // before the database is opened.
        ContentValues values = (initialValues != null) ? new ContentValues(initialValues)
                : new ContentValues();

        // Both keys must be present, though a key may hold a null value.
        for (String colName : REQUIRED_COLUMNS) {
            if (values.containsKey(colName) == false) {
                throw new IllegalArgumentException("Missing column: " + colName);
            }
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        final long rowId = db.insert("calendar_map", "chat_id", values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + url);
        }
        Uri newUrl = ContentUris.withAppendedId(CONTENT_URI, rowId);
        return newUrl;
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(url)) {
            case CALENDAR_MAPS:
                qb.setTables("calendar_map");
                break;

            case CALENDAR_MAP_ID:
                qb.setTables("calendar_map");
                // SQLiteQueryBuilder joins this row condition with the caller's selection using
                // AND, so a selection can only narrow the single-row result.
                qb.appendWhere("_id" + "=");
                qb.appendWhere(url.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();

        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null,
                sortOrder);
        if (c == null) {
            YYIMLogger.i("RosterInviteProvider.query: failed");
        }
        else {
            // Registers the cursor for change notifications posted to the requested URI.
            c.setNotificationUri(getContext().getContentResolver(), url);
        }
        return c;
    }

    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        int count = 0;
        switch (URI_MATCHER.match(url)) {
            case CALENDAR_MAPS:
                SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
                        .getWritableDatabase();
                count = db.update("calendar_map", values, where, whereArgs);
                break;

            case CALENDAR_MAP_ID:
                SQLiteDatabase db1 = BaseSqLiteOpenHelper.getInstance(getContext())
                        .getWritableDatabase();

                String segment = url.getPathSegments().get(1);
                // The id segment is parsed to a long with JUMPHelper.safeParseLong, then combined
                // with the caller's where by the inherited rowWhere.
                count = db1.update(
                        "calendar_map",
                        values,
                        rowWhere("_id=" + JUMPHelper.safeParseLong(segment), where),
                        whereArgs);

                break;

            default:
                throw new UnsupportedOperationException("Cannot update URL: " + url);
        }
        return count;
    }
}
