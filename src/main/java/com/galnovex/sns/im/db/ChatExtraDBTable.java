/*
 * Keeps per-chat settings for pinning a chat to the top and for do-not-disturb, keyed by user id
 * and chat id, in the SQLite table chat_extra, and exposes them through content URIs. The
 * constructor registers a collection path and a numeric row path with the inherited URI_MATCHER
 * and sets the static CONTENT_URI. insert, query, update and delete then switch on the matched
 * code and open the database through the shared BaseSqLiteOpenHelper. Only the collection URI
 * accepts inserts, while the other three operations accept both forms. Collection queries fall
 * back to _id order when no sort order is given.
 */
package com.galnovex.sns.im.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * 聊天额外信息（免打扰和聊天置顶）数据表
 * 
 */
public class ChatExtraDBTable extends YYIMDBTable {
    /**
     * This is BaseColumns._ID, that is "_id", so unsorted collection queries come back in row-key
     * order.
     */
    public static final String DEFAULT_SORT_ORDER = BaseColumns._ID;
    private static final String AUTHORITY = ".provider.ChatExtra";
    public static Uri CONTENT_URI;

    @Override
    public String getAuthority(){
        // Returns the value of getAppPakcageName followed by ".provider.ChatExtra", read again on
        // each call.
        return YYIMSessionManager.getInstance().getAppPakcageName() + AUTHORITY;
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    public ChatExtraDBTable() {
        // "chat_extra/#" matches only a numeric last segment, e.g. chat_extra/3. Any other path
        // gets no code, and the operations throw.
        URI_MATCHER.addURI(getAuthority(), "chat_extra",
                CHAT_EXTRAS);
        URI_MATCHER.addURI(getAuthority(),
                "chat_extra/#", CHAT_EXTRA_ID);
        CONTENT_URI = Uri.parse("content://" + getAuthority()
                + "/chat_extra");
    }
    public static final String DB_CHAT_ID = "chat_id";
    public static final String DB_USER_ID = "user_id";
    public static final String DB_CHAT_TOP = "chat_top";
    public static final String DB_CHAT_DISTURB = "chat_disturb";

    /**
     * insert requires both keys. chat_top and chat_disturb may be left out; they are then stored
     * as NULL, since onCreate declares no default.
     */
    public static final String[] REQUIRED_COLUMNS = { DB_CHAT_ID, DB_USER_ID };
    /**
     * These are unqualified names; tableColumn gives the form prefixed with "chat_extra." when a
     * join needs it.
     */
    public static final String[] ALL_COLUMNS = { DB_USER_ID, DB_CHAT_ID,
            DB_CHAT_DISTURB, DB_CHAT_TOP };

    private static final int CHAT_EXTRAS = 1;
    private static final int CHAT_EXTRA_ID = 2;

    public static String tableColumn(String col) {
        return "chat_extra." + col;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
                .getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(url)) {
            case CHAT_EXTRAS:
                count = db.delete("chat_extra", where, whereArgs);
                break;

            case CHAT_EXTRA_ID:
                // The row id from the URI is further restricted by the caller's where in
                // parentheses: id 3 with "user_id=?" deletes with "_id=3 AND (user_id=?)".
                String segment = url.getPathSegments().get(1);
                count = db.delete(
                        "chat_extra",
                        (TextUtils.isEmpty(where) ? (BaseColumns._ID + "=" + segment)
                                : (BaseColumns._ID + "=" + segment + " AND (" + where
                                        + ")")), whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Cannot delete from URL: "
                        + url);
        }
        return count;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_id and chat_id are text, and the two flags are integers with no declared default.
        db.execSQL("CREATE TABLE chat_extra ("
                + BaseColumns._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DB_USER_ID
                + " TEXT,"
                + DB_CHAT_ID
                + " TEXT,"
                + DB_CHAT_TOP
                + " INTEGER,"
                + DB_CHAT_DISTURB + " INTEGER" + ");");
    }

    /**
     * Does nothing on upgrade, so an existing chat_extra table keeps its schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        // 验证uri
        if (URI_MATCHER.match(url) != CHAT_EXTRAS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }

        // A null argument becomes an empty set, which fails the required-column check that
        // follows.
        ContentValues values = (initialValues != null) ? new ContentValues(
                initialValues) : new ContentValues();

        for (String colName : REQUIRED_COLUMNS) {
            if (values.containsKey(colName) == false) {
                throw new IllegalArgumentException("Missing column: " + colName);
            }
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
                .getWritableDatabase();
        final long rowId = db.insert("chat_extra", DB_CHAT_ID, values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + url);
        }
        Uri newUrl = ContentUris.withAppendedId(CONTENT_URI, rowId);
        return newUrl;
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        int match = URI_MATCHER.match(url);
        switch (match) {
            case CHAT_EXTRAS:
                qb.setTables("chat_extra");
                break;

            case CHAT_EXTRA_ID:
                qb.setTables("chat_extra");
                // The builder joins this row condition with the caller's selection using AND.
                qb.appendWhere(BaseColumns._ID + "=");
                qb.appendWhere(url.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }

        // The default order applies only to the collection; a single-row query keeps a null sort
        // order.
        if (TextUtils.isEmpty(sortOrder) && match == CHAT_EXTRAS) {
            sortOrder = DEFAULT_SORT_ORDER;
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
                .getReadableDatabase();

        Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                null, sortOrder);
        if (c == null) {
            YYIMLogger.i("RosterInviteProvider.query: failed");
        }
        else {
            // Registers the cursor for change notifications on the requested URI.
            c.setNotificationUri(getContext().getContentResolver(), url);
        }
        return c;
    }

    @Override
    public int update(Uri url, ContentValues values, String where,
            String[] whereArgs) {
        int count = 0;
        switch (URI_MATCHER.match(url)) {
            case CHAT_EXTRAS:
                SQLiteDatabase db = BaseSqLiteOpenHelper
                        .getInstance(getContext()).getWritableDatabase();
                count = db.update("chat_extra", values, where, whereArgs);
                break;

            case CHAT_EXTRA_ID:
                SQLiteDatabase db1 = BaseSqLiteOpenHelper
                        .getInstance(getContext()).getWritableDatabase();

                String segment = url.getPathSegments().get(1);
                // The segment is parsed with JUMPHelper.safeParseLong before rowWhere combines it
                // with the caller's where.
                long rowId = JUMPHelper.safeParseLong(segment);
                count = db1.update(
                        "chat_extra",
                        values,
                        rowWhere(BaseColumns._ID + "=" + rowId, where), whereArgs);

                break;

            default:
                throw new UnsupportedOperationException("Cannot update URL: "
                        + url);
        }
        return count;
    }

}
