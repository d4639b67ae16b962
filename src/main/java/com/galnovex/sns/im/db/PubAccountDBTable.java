/*
 * Keeps rows keyed by a user_id and account_id pair in the pub_account table, and serves them by
 * content URI for insert, query, update and delete. The constructor registers the table path and a
 * single-row path with URI_MATCHER and points CONTENT_URI at the table. onCreate adds a unique
 * index on that pair, so repeating a pair makes insert fail with SQLException. Queries on the
 * table path fall back to _id order when no sort order is given.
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
 * 公众号列表
 */
public class PubAccountDBTable extends YYIMDBTable {
    /**
     * Both halves of the unique key must be present. insert checks account_id first and names only
     * the first one missing.
     */
    public static final String[] REQUIRED_COLUMNS = new String[]{"account_id", "user_id"};
    /**
     * Used only on the table path when sortOrder is null or empty, which gives rows in ascending
     * _id order.
     */
    public static final String DEFAULT_SORT_ORDER = "_id";
    /**
     * Table-qualified names such as pub_account.TYPE. Used as a projection, they give a cursor
     * whose columns follow this order, with TYPE at index 0 and businessId at index 7.
     */
    public static final String[] ALL_COLUMNS = new String[]{tableColumn("TYPE"), tableColumn("user_id"), tableColumn("account_id"), tableColumn("name"), tableColumn("photo"), tableColumn("agroup"), tableColumn("PUBACCOUNT_NAME_PINYIN"), tableColumn("businessId")};
    /**
     * Codes start at 1 here, not 0.
     */
    private static final int PUBACCOUNTS = 1;
    private static final int PUBACCOUNT_ID = 2;
    public static Uri CONTENT_URI;
    private final String AUTHORITY = ".provider.PubAccount";

    public PubAccountDBTable() {
        URI_MATCHER.addURI(getAuthority(), "pub_account", PUBACCOUNTS);
        URI_MATCHER.addURI(getAuthority(), "pub_account/#", PUBACCOUNT_ID);
        // CONTENT_URI is static, so each construction overwrites it with the authority current at
        // that moment.
        CONTENT_URI = Uri.parse("content://" + getAuthority() + "/" + "pub_account");
    }

    /**
     * Gives a table-qualified name, e.g. name becomes pub_account.name. ALL_COLUMNS is built from
     * this.
     */
    public static String tableColumn(String col) {
        return "pub_account." + col;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case PUBACCOUNTS:
                count = db.delete("pub_account", selection, selectionArgs);
                break;
            case PUBACCOUNT_ID:
                // Segment 1 is the numeric id. With id 9 and selection TYPE=1, the clause becomes
                // _id=9 AND (TYPE=1), and the parentheses keep an OR in the selection tied to that
                // row.
                String segment = uri.getPathSegments().get(1);
                count = db.delete("pub_account",
                        TextUtils.isEmpty(selection) ? "_id" + "=" + segment : "_id" + "="
                                + segment + " AND (" + selection + ")", selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }

        return count;
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // TYPE is the only INTEGER column besides _id; every other column is TEXT.
        StringBuilder sb = new StringBuilder("CREATE TABLE pub_account (");
        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("user_id TEXT,");
        sb.append("account_id TEXT,");
        sb.append("businessId TEXT,");
        sb.append("TYPE INTEGER,");
        sb.append("name TEXT,");
        sb.append("PUBACCOUNT_NAME_PINYIN TEXT,");
        sb.append("agroup TEXT,");
        sb.append("photo TEXT");
        sb.append(");");
        db.execSQL(sb.toString());
        // SQLiteDatabase.insert returns -1 when this index rejects a row. A second insert with the
        // same user_id and account_id as an existing row therefore ends in insert's SQLException.
        db.execSQL("CREATE UNIQUE INDEX idx_pubaccount_unique ON pub_account (user_id,account_id);");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Unlike the insert methods of the other two tables, a missing required column is thrown
        // here without being logged first.
        if (URI_MATCHER.match(uri) != PUBACCOUNTS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        ContentValues values;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        for (String col : REQUIRED_COLUMNS) {
            if (!values.containsKey(col)) {
                throw new IllegalArgumentException("Missing column: " + col);
            }
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        long rowId = db.insert("pub_account", "account_id", values);
        // A new _id of 6 returns CONTENT_URI/6, and any negative result, such as a duplicate key,
        // throws below.
        if (rowId >= 0) {
            Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
            return rowUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        int match = URI_MATCHER.match(uri);
        switch (match) {
            case PUBACCOUNTS:
                qb.setTables("pub_account");

                break;

            case PUBACCOUNT_ID:
                qb.setTables("pub_account");
                // The two appendWhere calls join into one clause, so pub_account/9 gives _id=9,
                // which the builder ANDs with the caller's selection.
                qb.appendWhere("_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(1));

                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        // If no sort order is specified use the default
        String orderBy;
        // An empty sortOrder on the single-row path stays empty and adds no ORDER BY. On the table
        // path it becomes _id.
        if (TextUtils.isEmpty(sortOrder) && match == PUBACCOUNTS) {
            orderBy = DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();

        Cursor ret = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        if (ret == null) {
            YYIMLogger.i("RosterInviteProvider.query: failed");
        } else {
            // The cursor watches the requested URI, so a change notification sent for it reaches
            // the cursor's holder.
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        int match = URI_MATCHER.match(uri);
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        switch (match) {
            case PUBACCOUNTS:
                count = db.update("pub_account", values, selection, selectionArgs);
                break;

            case PUBACCOUNT_ID:
                String segment = uri.getPathSegments().get(1);
                // The id is parsed to a long and joined with the caller's selection by rowWhere.
                // An update that would repeat an existing user_id and account_id pair runs into
                // the unique index.
                long rowId = JUMPHelper.safeParseLong(segment);
                count = db.update("pub_account", values,
                        rowWhere("_id" + "=" + rowId, selection), selectionArgs);
                break;

            default:
                // Unmatched URIs raise UnsupportedOperationException here, while delete, insert
                // and query raise IllegalArgumentException.
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }

        return count;
    }

    @Override
    public String getAuthority() {
        // The package name from YYIMSessionManager followed by .provider.PubAccount, recomputed on
        // every call, including each time the constructor calls it.
        return YYIMSessionManager.getInstance().getAppPakcageName() + AUTHORITY;
    }

}
