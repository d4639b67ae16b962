/*
 * Maps content URIs onto a "cloud_file" table whose column names come from YYCloudFile constants
 * and whose DDL comes from BaseSqLiteOpenHelper.TABLE_CREATE_CLOUD_FILE. The constructor registers
 * a collection pattern and a numeric-id pattern on URI_MATCHER and assigns CONTENT_URI. query,
 * insert, delete and update dispatch on the match code. Inserts are accepted only on the
 * collection URI and must include the five REQUIRED_COLUMNS keys, and id URIs limit an operation
 * to the row with that _id.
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
import com.galnovex.sns.im.entity.YYCloudFile;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

public class CloudFileDBTable extends YYIMDBTable {

    // Suffix appended to the app package name to form the provider authority
    private static final String AUTHORITY = ".provider.CloudFile";
    /**
     * Null until the constructor runs; insert builds its result from it.
     */
    public static Uri CONTENT_URI;
    /**
     * Match codes: FILES for the whole table, FILES_ID for one row addressed by a numeric last
     * segment.
     */
    private static final int FILES = 0;
    private static final int FILES_ID = 1;

    public CloudFileDBTable() {
        // For .../cloud_file/12 the "/#" pattern yields FILES_ID, and getPathSegments() is
        // ["cloud_file", "12"].
        URI_MATCHER.addURI(getAuthority(), "cloud_file", FILES);
        URI_MATCHER.addURI(getAuthority(), "cloud_file" + "/#",
                FILES_ID);
        CONTENT_URI = Uri.parse("content://" + getAuthority() + "/"
                + "cloud_file");
    }

    /**
     * Qualifies a column with the table name, e.g. tableColumn(YYCloudFile.NAME) prefixes
     * "cloud_file.", for use in queries that combine tables.
     */
    public static String tableColumn(String column) {
        return "cloud_file" + "." + column;
    }

    // @formatter:off
    public static final String[] REQUIRED_COLUMNS = new String[] {
            YYCloudFile.ISDIR, YYCloudFile.PARENTDIRID, YYCloudFile.NAME,
            YYCloudFile.PARENT_OWNER, YYCloudFile.ID };

    /**
     * Every YYCloudFile column this class lists; _id, which the id URIs use, is not among them.
     */
    public static final String[] ALL_COLUMNS = new String[] { YYCloudFile.UUID,
            YYCloudFile.ISDIR, YYCloudFile.CREATOR, YYCloudFile.NAME,
            YYCloudFile.ID, YYCloudFile.PARENTDIRID,
            YYCloudFile.DOWNLOADCOUNTS, YYCloudFile.SIZE,
            YYCloudFile.MODIFY_DATE, YYCloudFile.PARENT_OWNER,
            YYCloudFile.CREATORDATE, YYCloudFile.LOCAL_PATH };
    // @formatter:on

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table layout is defined in BaseSqLiteOpenHelper, so its columns must match the
        // YYCloudFile names used here.
        db.execSQL(BaseSqLiteOpenHelper.TABLE_CREATE_CLOUD_FILE);
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // An unregistered URI makes match return a code that no case handles, so query throws.
        switch (URI_MATCHER.match(url)) {
            case FILES:
                qb.setTables("cloud_file");
                break;

            case FILES_ID:
                qb.setTables("cloud_file");
                // The appended filter is ANDed with the caller's selection, so /cloud_file/12
                // returns at most row 12.
                qb.appendWhere("_id=" + url.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }

        BaseSqLiteOpenHelper helper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor ret = qb.query(db, projection, selection, selectionArgs, null,
                null, sortOrder);
        // A null cursor is logged and returned as is; a real cursor is set to be notified of
        // changes to url.
        if (ret == null) {
            YYIMLogger.i("FileProvider.query: failed");
        } else {
            ret.setNotificationUri(getContext().getContentResolver(), url);
        }
        return ret;
    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        // Only the collection URI inserts; an id URI or an unknown URI throws before the database
        // is opened.
        if (URI_MATCHER.match(url) != FILES) {
            throw new IllegalArgumentException("Cannot insert into URL: "
                    + url);
        }

        // Working on a copy means a null argument is treated as empty and fails the
        // required-column check.
        ContentValues values = initialValues != null ? new ContentValues(
                initialValues) : new ContentValues();

        // All five required keys must be present, in the order listed; the first missing one is
        // named in the exception.
        for (String requiredColumn : REQUIRED_COLUMNS) {
            if (values.containsKey(requiredColumn) == false) {
                YYIMLogger.i("Missing column: " + requiredColumn);
                throw new IllegalArgumentException("Missing column: "
                        + requiredColumn);
            }
        }

        BaseSqLiteOpenHelper helper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();

        // A return below zero means the row was not written, and it is reported as an SQLException
        // naming the URI.
        long rowId = db.insert("cloud_file", YYCloudFile.ID,
                values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + url);
        }

        // The row URI uses the new _id, e.g. 5 gives .../cloud_file/5.
        Uri rowUri = ContentUris.withAppendedId(CloudFileDBTable.CONTENT_URI, rowId);
        return rowUri;
    }

    @Override
    public int delete(Uri url, String selection, String[] selectionArgs) {
        int count = 0;
        BaseSqLiteOpenHelper helper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();

        switch (URI_MATCHER.match(url)) {
            case FILES:
                // A null selection here clears the whole table; the count of rows removed is
                // returned.
                count = db.delete("cloud_file", selection,
                        selectionArgs);
                break;

            case FILES_ID:
                String segment = url.getPathSegments().get(1);
                // With no caller selection only _id is tested; otherwise it is ANDed with the
                // parenthesised selection, e.g. "_id=12 AND (isdir=1)".
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id=" + segment;
                } else {
                    selection = "_id=" + segment + " AND (" + selection + ")";
                }
                count = db.delete("cloud_file", selection,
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
        int count = 0;
        int match = URI_MATCHER.match(url);
        BaseSqLiteOpenHelper helper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (match) {
            case FILES:
                count = db.update("cloud_file", values, selection,
                        selectionArgs);
                break;

            case FILES_ID:
                String segment = url.getPathSegments().get(1);
                // The id segment is parsed to a long first, then rowWhere merges the _id test with
                // any caller selection.
                long rowId = JUMPHelper.safeParseLong(segment);
                selection = rowWhere("_id=" + rowId, selection);
                count = db.update("cloud_file", values,
                        selection, selectionArgs);
                break;
            default:
                // Unknown URIs raise UnsupportedOperationException here, whereas query and delete
                // use IllegalArgumentException.
                throw new UnsupportedOperationException("Cannot update URL: "
                        + url);
        }

        return count;
    }

    @Override
    public String getAuthority() {
        // The authority is the session's package name followed by ".provider.CloudFile", and it is
        // read on every call.
        return YYIMSessionManager.getInstance().getAppPakcageName() + AUTHORITY;
    }

    @Override
    public int getDbVersion() {
        return 0;
    }
}
