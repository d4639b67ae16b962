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

public class TodoCenterDBTable extends YYIMDBTable {

    // All columns projection
    public static final String ALL_COLUMNS[] = {"appIconUrl", "appId", "appName", "businessKey", "content", "createTime", "deadline", "doneStatus", "todo_id", "url", "memId", "originMemId", "qzId", "title", "typeName", "readStatus", "updateTime", "innerType", "userId", "businessData"};

    // Required column projections
    public static final String REQUIRED_COLUMNS[] = {"userId", "todo_id"};

    /**
     * The list code is 0 and the single-row code 1.
     */
    private static final int TODO_CEMTERS = 0; // 无参数
    private static final int TODO_CENTER_ID = 1; // 带参数

    private final String AUTHORITY = ".provider.todocenter";

    public static Uri CONTENT_URI;

    public TodoCenterDBTable() {
        URI_MATCHER.addURI(getAuthority(), "todo_center", TODO_CEMTERS);
        URI_MATCHER.addURI(getAuthority(), "todo_center/#", TODO_CENTER_ID);
        CONTENT_URI = Uri.parse("content://" + getAuthority()
                + "/todo_center");
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        StringBuilder mSQL = new StringBuilder();

        mSQL.append("CREATE TABLE todo_center (");
        mSQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        mSQL.append("appIconUrl TEXT, ");
        mSQL.append("appId TEXT, ");
        mSQL.append("appName TEXT, ");
        mSQL.append("businessKey TEXT, ");
        mSQL.append("content TEXT, ");
        mSQL.append("createTime INTEGER, ");
        mSQL.append("deadline INTEGER, ");
        mSQL.append("doneStatus INTEGER, ");
        mSQL.append("todo_id INTEGER, ");
        mSQL.append("url TEXT, ");
        mSQL.append("memId TEXT, ");
        mSQL.append("originMemId TEXT, ");
        mSQL.append("businessData TEXT, ");
        mSQL.append("qzId TEXT, ");
        mSQL.append("title TEXT, ");
        mSQL.append("typeName TEXT, ");
        mSQL.append("updateTime INTEGER, ");
        mSQL.append("readStatus INTEGER, ");
        mSQL.append("userId TEXT, ");
        mSQL.append("innerType TEXT);");
        database.execSQL(mSQL.toString());

        database.execSQL("CREATE UNIQUE INDEX idx_todo_center_unique ON todo_center (todo_id,userId);");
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
            case TODO_CEMTERS:
                qb.setTables("todo_center");
                break;

            case TODO_CENTER_ID:
                qb.setTables("todo_center");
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
        // sortOrder is passed through unchanged, so without one SQLite returns rows in no
        // guaranteed order.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                null, sortOrder);

        if (c == null) {
            YYIMLogger.i("todo center.query: failed");
        } else {
            // Ties the cursor to the request URI so a change notified on that URI reaches the
            // cursor's observers.
            c.setNotificationUri(getContext().getContentResolver(), url);
        }

        return c;
    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        if (URI_MATCHER.match(url) != TODO_CEMTERS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }

        // Copying keeps the caller's ContentValues untouched; null becomes an empty set and fails
        // the userId check first.
        ContentValues values = (initialValues != null) ? new ContentValues(
                initialValues) : new ContentValues();

        // Make sure that the required fields are set.
        for (String requiredColumn : REQUIRED_COLUMNS) {
            if (!values.containsKey(requiredColumn)) {
                // Logs the missing column as well as throwing, so the cause is recorded even if
                // the caller swallows the exception.
                YYIMLogger.i("Missing column: " + requiredColumn);
                throw new IllegalArgumentException("Missing column: "
                        + requiredColumn);
            }
        }

        BaseSqLiteOpenHelper mDbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        long rowId = db.insert("todo_center", "todo_id", values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + url);
        }

        Uri retUri = ContentUris.withAppendedId(TodoCenterDBTable.CONTENT_URI,
                rowId);
        return retUri;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        int count;

        BaseSqLiteOpenHelper mDbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        switch (URI_MATCHER.match(url)) {
            case TODO_CEMTERS:
                // A null where deletes every to-do for every user.
                count = db.delete("todo_center", where, whereArgs);
                break;

            case TODO_CENTER_ID:
                String segment = url.getPathSegments().get(1);

                if (TextUtils.isEmpty(where)) {
                    where = "_id=" + segment;
                } else {
                    where = "_id=" + segment + " AND (" + where + ")";
                }
                count = db.delete("todo_center", where, whereArgs);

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
            case TODO_CEMTERS:
                // A null where updates every row; the number of changed rows is returned.
                count = db.update("todo_center", values, where,
                        whereArgs);
                break;

            case TODO_CENTER_ID:
                String segment = url.getPathSegments().get(1);
                // The id clause is a literal with no placeholder, so whereArgs still lines up with
                // the caller's where after rowWhere takes both clauses.
                long rowId = JUMPHelper.safeParseLong(segment);
                where = rowWhere("_id=" + rowId, where);
                count = db.update("todo_center", values, where,
                        whereArgs);

                break;

            default:
                // Unmatched URIs raise UnsupportedOperationException here, while query, insert and
                // delete raise IllegalArgumentException.
                throw new UnsupportedOperationException("Cannot update URL: "
                        + url);
        }

        return count;
    }

}
