/*
 * Caches chat group records in the SQLite table chatgroups and serves them through content URIs. A
 * record holds the name, a pinyin name, avatar, description, member counts, announcement,
 * timestamps and flags. An instance initializer registers the collection and numeric row paths
 * with the inherited URI_MATCHER and sets the static CONTENT_URI each time an instance is built.
 * query, insert, delete and update then switch on the matched code and use the shared
 * BaseSqLiteOpenHelper. A unique index on jid and chat_group_id makes the database refuse a second
 * row for the same pair, and insert reports that refusal as an SQLException.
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
 * 聊天群信息表
 * 
 */
public class ChatGroupDBTable extends YYIMDBTable {

    /**
     * Suffix appended to the value of getAppPakcageName to form the authority.
     */
    private final String AUTHORITY = ".provider.chatgroup";

    public static Uri CONTENT_URI;

    /**
     * Match codes for "chatgroups" and for "chatgroups/<number>".
     */
    private static final int CHATGROUPS = 0;

    private static final int CHATGROUP_ID = 1;

    @Override
    public String getAuthority() {
        return YYIMSessionManager.getInstance().getAppPakcageName() + AUTHORITY;
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    {
        URI_MATCHER.addURI(getAuthority(), "chatgroups", CHATGROUPS);
        URI_MATCHER.addURI(getAuthority(), "chatgroups/#", CHATGROUP_ID);

        CONTENT_URI = Uri.parse("content://" + getAuthority()
                + "/chatgroups");
    }

    /**
     * Column names. jid together with chat_group_id identifies a group row, and the unique index
     * created in onCreate enforces that pairing.
     */
    public static final String DB_JID = "jid";
    public static final String DB_CHAT_GROUP_NAME = "chat_group_name";
    public static final String DB_CHAT_GROUP_ID = "chat_group_id";
    public static final String DB_CHAT_GROUP_TYPE = "chat_group_type";
    public static final String DB_CHAT_MEMBER_COUNT = "MEMBER_COUNT";
    public static final String DB_CHAT_IS_SUPPER_GROUP = "IS_SUPPER_CHATGROUP";
    public static final String DB_CHAT_AVATAR = "AVATAR";
    public static final String DB_CHAT_DESCRIPTION = "DESCRIPTION";
    public static final String DB_CHAT_TS = "ts";
    public static final String DB_CHAT_ACTIVE_TS = "ACTIVE_TS";
    public static final String DB_CHAT_GROUP_NAME_PINYIN = "GROUP_NAME_PINYIN";
    public static final String DB_CHAT_GROUP_ANNOUNCEMENT = "ANNOUNCEMENT";
    public static final String DB_CHAT_GROUP_ANNOUNCEMENT_CREATE_TS = "ANNOUNCEMENT_CREATE_TS";
    public static final String DB_CHAT_GROUP_ANNOUNCEMENT_CREATOR = "ANNOUNCEMENT_CREATOR";
    public static final String DB_CHAT_GROUP_SAFE_MODE = "SAFE_MODE";
    public static final String DB_CHAT_MAX_MEMBER_COUNT = "max_member_count";

    /**
     * insert requires these three keys; any other column may be omitted and is then stored as
     * NULL.
     */
    public static final String[] REQUIRED_COLUMNS = { DB_CHAT_GROUP_ID, DB_CHAT_GROUP_NAME, DB_JID };

    /**
     * Each entry is prefixed with "chatgroups." by tableColumn, so the projection stays
     * unambiguous when chatgroups is joined with other tables. Columns tag1 to tag5 from onCreate
     * are not listed.
     */
    public static final String[] ALL_COLUMS = { tableColumn(BaseColumns._ID),
            tableColumn(DB_JID),
            tableColumn(DB_CHAT_GROUP_ID),
            tableColumn(DB_CHAT_GROUP_NAME),
            tableColumn(DB_CHAT_GROUP_TYPE),
            tableColumn(DB_CHAT_MEMBER_COUNT),
            tableColumn(DB_CHAT_IS_SUPPER_GROUP),
            tableColumn(DB_CHAT_AVATAR),
            tableColumn(DB_CHAT_DESCRIPTION),
            tableColumn(DB_CHAT_TS),
            tableColumn(DB_CHAT_ACTIVE_TS),
            tableColumn(DB_CHAT_GROUP_NAME_PINYIN),
            tableColumn(DB_CHAT_GROUP_ANNOUNCEMENT),
            tableColumn(DB_CHAT_GROUP_ANNOUNCEMENT_CREATE_TS),
            tableColumn(DB_CHAT_GROUP_ANNOUNCEMENT_CREATOR),
            tableColumn(DB_CHAT_GROUP_SAFE_MODE),
            tableColumn(DB_CHAT_MAX_MEMBER_COUNT) };

    public static String tableColumn(String col) {
        return "chatgroups." + col;
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(url)) {
            case CHATGROUPS:
                qb.setTables("chatgroups");
                break;

            case CHATGROUP_ID:
                qb.setTables("chatgroups");
                // The builder still joins this condition with the caller's selection using AND.
                // For example, chatgroups/9 with selection "jid=?" reads rows matching both
                // "_id=9" and "jid=?".
                qb.appendWhere(BaseColumns._ID + "=" + url.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }
        // No default sort is set here; a null sortOrder leaves row order to SQLite.
        SQLiteDatabase db = BaseSqLiteOpenHelper
                .getInstance(getContext()).getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                null, sortOrder);
        if (c == null) {
            YYIMLogger.i("ChatGroupProvider.query: failed");
        }
        else {
            // Tell the cursor what uri to watch, so it knows when its source
            // data changes
            c.setNotificationUri(getContext().getContentResolver(), url);
        }
        return c;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns tag1 to tag5 are created but have no name constants in this class.
        db.execSQL("CREATE TABLE chatgroups (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + DB_JID + " TEXT, " + DB_CHAT_GROUP_NAME + " TEXT, "
                + DB_CHAT_GROUP_TYPE + " INTERGER, "
                + "tag1 TEXT,"
                + "tag2 TEXT,"
                + "tag3 TEXT,"
                + "tag4 TEXT,"
                + "tag5 TEXT,"
                + DB_CHAT_GROUP_NAME_PINYIN + " TEXT,"
                +DB_CHAT_AVATAR + " TEXT,"
                +DB_CHAT_DESCRIPTION + " TEXT,"
                +DB_CHAT_MEMBER_COUNT + " INTERGER,"
                +DB_CHAT_ACTIVE_TS + " INTERGER,"
                +DB_CHAT_TS + " INTERGER,"
                +DB_CHAT_GROUP_SAFE_MODE + " INTERGER,"
                +DB_CHAT_IS_SUPPER_GROUP + " INTERGER,"
                +DB_CHAT_GROUP_ANNOUNCEMENT + " TEXT,"
                +DB_CHAT_GROUP_ANNOUNCEMENT_CREATOR + " TEXT,"
                +DB_CHAT_GROUP_ANNOUNCEMENT_CREATE_TS + " INTERGER,"
                +DB_CHAT_MAX_MEMBER_COUNT + " INTERGER,"
                + DB_CHAT_GROUP_ID + " TEXT" + ");");
        // Rows with the same jid and chat_group_id cannot coexist, so inserting a duplicate pair
        // fails at the database.
        db.execSQL("CREATE UNIQUE INDEX idx_group_unique ON chatgroups (" + DB_JID + "," + DB_CHAT_GROUP_ID + ");");
    }

    /**
     * Does nothing on upgrade, leaving an existing chatgroups table and its index as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        // Validate the requested uri
        if (URI_MATCHER.match(url) != CHATGROUPS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }
        // A null argument becomes an empty set, which fails the first required-column check.
        ContentValues values = (initialValues != null) ? new ContentValues(
                initialValues) : new ContentValues();
        for (String colName : REQUIRED_COLUMNS) {
            if (values.containsKey(colName) == false) {
                // The missing name is logged through YYIMLogger as well as carried in the
                // exception.
                YYIMLogger.i("Missing column: " + colName);
                throw new IllegalArgumentException("Missing column: " + colName);
            }
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        final long rowId = db.insert("chatgroups", DB_JID, values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + url);
        }
        Uri newUrl = ContentUris.withAppendedId(CONTENT_URI, rowId);

        return newUrl;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(url)) {
            case CHATGROUPS:
                count = db.delete("chatgroups", where, whereArgs);
                break;

            case CHATGROUP_ID:
                // The caller's where is kept in parentheses behind the row id: id 9 with "jid=?"
                // deletes with "_id=9 AND (jid=?)".
                String id = url.getPathSegments().get(1);
                count = db.delete(
                        "chatgroups",
                        (TextUtils.isEmpty(where) ? (BaseColumns._ID + "=" + id)
                                : (BaseColumns._ID + "=" + id + " AND (" + where + ")")),
                        whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }
        return count;
    }

    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        int count = 0;
        switch (URI_MATCHER.match(url)) {
            case CHATGROUPS:
                SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
                count = db.update("chatgroups", values, where, whereArgs);
                break;

            case CHATGROUP_ID:
                SQLiteDatabase db1 = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
                String segment = url.getPathSegments().get(1);
                // The segment is parsed to a long by JUMPHelper.safeParseLong, and rowWhere
                // combines it with the caller's where.
                long rowId = JUMPHelper.safeParseLong(segment);
                count = db1.update(
                        "chatgroups",
                        values,
                        rowWhere(BaseColumns._ID + "=" + rowId, where),
                        whereArgs);

                break;

            default:
                throw new UnsupportedOperationException("Cannot update URL: " + url);
        }
        return count;
    }
}
