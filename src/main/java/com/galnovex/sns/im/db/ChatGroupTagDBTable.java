/*
 * Maps content URIs onto a "chatgroup_tag" table holding a group id, a jid and a tag string per
 * row. The constructor installs a fresh UriMatcher, registers a collection pattern and a
 * numeric-id pattern, and assigns CONTENT_URI. onCreate creates the table, and query, insert,
 * delete and update switch on the match code. Inserts go only through the collection URI and must
 * carry all three data columns, while id URIs narrow reads, updates and deletes to a single _id.
 */
package com.galnovex.sns.im.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

public class ChatGroupTagDBTable extends YYIMDBTable {

    // Suffix appended to the app package name to form the provider authority
    private static final String AUTHORITY = ".provider.chatgroup.tag";

    /**
     * Code for single-row URIs such as .../chatgroup_tag/3; the collection URI maps to CHATGROUPS.
     */
    private static final int CAHTGROUP_ID = 1;

    /**
     * Assigned only by the constructor; insert appends each new _id to it.
     */
    public static Uri CONTENT_URI;

    private static final int CHATGROUPS = 0;

    public ChatGroupTagDBTable() {
        // The new matcher starts with NO_MATCH, so any URI not registered below returns -1 and
        // reaches each method's default branch.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(getAuthority(), "chatgroup_tag", CHATGROUPS);
        URI_MATCHER.addURI(getAuthority(), "chatgroup_tag" + "/#", CAHTGROUP_ID);
        CONTENT_URI = Uri.parse("content://" + getAuthority() + "/" + "chatgroup_tag");
    }

    // @formatter:off
    public static final String[] REQUIRED_COLUMNS = {
            "jid",
            "chat_group_id",
            "chatgroup_tag"
    };

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // The match code decides both the table and whether a single-row filter is added.
        int type = URI_MATCHER.match(uri);
        switch (type) {
            case CHATGROUPS:
                qb.setTables("chatgroup_tag");
                break;

            case CAHTGROUP_ID:
                qb.setTables("chatgroup_tag");
                // get(1) is the numeric segment required by "/#", e.g. "3", so the filter is
                // _id=3, ANDed with any caller selection.
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        BaseSqLiteOpenHelper helper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor ret = qb.query(db, projection, selection, selectionArgs, null,
                null, sortOrder);
        // A null cursor is only logged and returned; otherwise the cursor is set to be notified of
        // changes to this URI.
        if (ret == null) {
            YYIMLogger.i("UserProvide.query: failed");
        } else {
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return ret;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Unlike the member table there is no unique index, so identical tag rows can be inserted
        // repeatedly, each with its own _id.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append("chatgroup_tag").append(" (");
        builder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        builder.append("chat_group_id").append(" TEXT, ");
        builder.append("jid").append(" TEXT, ");
        builder.append("chatgroup_tag").append(" TEXT");
        builder.append(");");
        db.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public Uri insert(Uri url, ContentValues initialValues) {
        // The single-row URI cannot insert, since the row id comes from AUTOINCREMENT.
        if (URI_MATCHER.match(url) != CHATGROUPS) {
            throw new IllegalArgumentException("Cannot insert into URL: "
                    + url);
        }

        // A null argument becomes an empty set, which fails on "jid", the first required column.
        ContentValues values = initialValues != null ? new ContentValues(
                initialValues) : new ContentValues();

        // Each of jid, chat_group_id and chatgroup_tag must appear as a key, though its value may
        // be null.
        for (String requiredColumn : REQUIRED_COLUMNS) {
            if (!values.containsKey(requiredColumn)) {
                YYIMLogger.i("Missing column: " + requiredColumn);
                throw new IllegalArgumentException("Missing column: "
                        + requiredColumn);
            }
        }

        BaseSqLiteOpenHelper helper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();

        // insert returns -1 on failure, which is raised as an SQLException; otherwise the returned
        // _id is appended to CONTENT_URI.
        long rowId = db.insert("chatgroup_tag", "jid", values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + url);
        }

        Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
        return rowUri;
    }

    @Override
    public int delete(Uri url, String selection, String[] selectionArgs) {
        int count = 0;
        BaseSqLiteOpenHelper helper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();

        switch (URI_MATCHER.match(url)) {
            case CHATGROUPS:
                // With a null selection every tag row is removed; the number deleted is returned.
                count = db.delete("chatgroup_tag", selection,
                        selectionArgs);
                break;

            case CAHTGROUP_ID:
                String segment = url.getPathSegments().get(1);
                // TextUtils.isEmpty treats null and "" alike, giving the plain _id test.
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id=" + segment;
                } else {
                    // The parentheses keep the caller's condition grouped, so "_id=3 AND (a OR b)"
                    // cannot match other rows.
                    selection = "_id=" + segment + " AND (" + selection + ")";
                }
                count = db.delete("chatgroup_tag", selection,
                        selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Cannot delete from URL: "
                        + url);
        }

        return count;
    }

    public int update(Uri url, ContentValues values, String selection,
                      String[] selectionArgs) {
        int count = 0;
        int match = URI_MATCHER.match(url);
        BaseSqLiteOpenHelper helper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (match) {
            case CHATGROUPS:
                count = db.update("chatgroup_tag", values, selection,
                        selectionArgs);
                break;

            case CAHTGROUP_ID:
                String segment = url.getPathSegments().get(1);
                // The numeric segment becomes a long, and rowWhere then combines the _id test with
                // the caller's selection.
                long rowId = JUMPHelper.safeParseLong(segment);
                selection = rowWhere("_id=" + rowId, selection);
                count = db.update("chatgroup_tag", values,
                        selection, selectionArgs);
                break;
            default:
                // Any unregistered URI is rejected here with UnsupportedOperationException, not
                // IllegalArgumentException as in query and delete.
                throw new UnsupportedOperationException("Cannot update URL: "
                        + url);
        }

        return count;
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public String getAuthority() {
        // For package com.example.app the authority is com.example.app.provider.chatgroup.tag; the
        // constructor uses it for every registered pattern.
        return YYIMSessionManager.getInstance().getAppPakcageName() + AUTHORITY;
    }
}
