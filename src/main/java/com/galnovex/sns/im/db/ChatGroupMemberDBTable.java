/*
 * Maps content URIs onto a SQLite "members" table. The constructor registers three URI patterns on
 * URI_MATCHER and assigns the static content URIs, and onCreate builds the table and its unique
 * index. query, insert, delete and update each switch on the matched code and run a plain table
 * operation on the database from BaseSqLiteOpenHelper.getInstance. The joinextra pattern reads
 * members left-joined with the user table and is handled only by query. CONTENT_URI and
 * CONTENT_JOIN_URI stay null until an instance is constructed, because only the constructor
 * assigns them.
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

public class ChatGroupMemberDBTable extends YYIMDBTable {
    // Suffix appended to the app package name to form the provider authority
    private static final String AUTHORITY = ".provider.Member";

    /**
     * Assigned only in the constructor; insert builds the returned row URI from it, so a table
     * must be constructed before any insert.
     */
    public static Uri CONTENT_URI;

    /**
     * Codes returned by URI_MATCHER.match; each method switches on them, and a URI with no
     * registered code falls to the default branch and throws.
     */
    private static final int MEMBERS = 0;
    private static final int MEMBER_ID = 1;
    private static final int MEMBER_JOIN = 2;
    /**
     * The left join keeps every member row even when no user row matches the member's id; the user
     * columns are then null. query uses this string as its table clause for the members_joinextra
     * URI.
     */
    public static final String TABLE_NAME_MEMBER_JOIN_EXTRA = "members left join users on ("
            + tableColumn("id")
            + " = "
            + UserDBTable.tableColumn("jid") + " ) ";
    public static Uri CONTENT_JOIN_URI;

    public ChatGroupMemberDBTable() {
        URI_MATCHER.addURI(getAuthority(), "members", MEMBERS);
        URI_MATCHER.addURI(getAuthority(), "members" + "/#",
                MEMBER_ID);
        URI_MATCHER.addURI(getAuthority(), "members"
                + "_joinextra", MEMBER_JOIN);
        CONTENT_URI = Uri.parse("content://" + getAuthority() + "/"
                + "members");
        CONTENT_JOIN_URI = Uri.parse("content://" + getAuthority() + "/members_joinextra");
    }

    /**
     * Prefixes the table name, e.g. tableColumn("id") gives "members.id", so column names stay
     * unambiguous once the user table is joined in.
     */
    public static String tableColumn(String column) {
        return "members" + "." + column;
    }

    // @formatter:off
    public static final String[] REQUIRED_COLUMNS = { "id",
            "user_id", "chat_group_id" };

    /**
     * Unqualified names for the unjoined table; the row key _id is not included.
     */
    public static final String[] ALL_COLUMNS = new String[] { "id",
            "name", "chat_group_id", "photo",
            "user_id", "affiliation",
            "assign_admin_time", "JOIN_DATE" };

    /**
     * Projection for CONTENT_JOIN_URI: every name is table-qualified, and the user table's date
     * column is aliased userDate in the resulting cursor.
     */
    public static final String[] ALL_JOIN_COLUMNS = new String[] {
            tableColumn("id"), tableColumn("name"),
            tableColumn("chat_group_id"),
            tableColumn("photo"), tableColumn("user_id"),
            tableColumn("JOIN_DATE"),
            tableColumn("assign_admin_time"),
            tableColumn("affiliation"),
            UserDBTable.tableColumn("jid"),
            UserDBTable.tableColumn("avatar"),
            UserDBTable.tableColumn("fn"),
            UserDBTable.tableColumn("date") + " userDate", };
    // @formatter:on

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Creates the table with an autoincrement _id, which the /# URIs address, then a unique index
     * over (id, chat_group_id, user_id).
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append("members").append(" (");
        builder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        builder.append("id").append(" TEXT, ");
        builder.append("name").append(" TEXT, ");
        builder.append("photo").append(" TEXT, ");
        builder.append("user_id").append(" TEXT, ");
        builder.append("JOIN_DATE").append(" TEXT, ");
        builder.append("affiliation").append(" INTERGER, ");
        builder.append("assign_admin_time").append(" INTERGER, ");
        builder.append("chat_group_id").append(" TEXT");
        builder.append(");");
        db.execSQL(builder.toString());
        // Because of this index, inserting the same id, group and user twice makes the second
        // db.insert fail and return -1, which insert turns into an SQLException.
        db.execSQL("CREATE UNIQUE INDEX idx_member_unique ON "
                + "members" + " (" + "id" + ","
                + "chat_group_id" + "," + "user_id" + ");");
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // The URI chooses the table clause and any _id restriction; the caller's projection,
        // selection, arguments and sort order pass through unchanged.
        switch (URI_MATCHER.match(url)) {
            case MEMBERS:
                qb.setTables("members");
                break;

            case MEMBER_ID:
                qb.setTables("members");
                // SQLiteQueryBuilder ANDs this with the caller's selection, so /members/42 with
                // "user_id=?" returns row 42 only if it also matches.
                qb.appendWhere("_id=" + url.getPathSegments().get(1));
                break;
            case MEMBER_JOIN:
                // No row restriction here; a selection on this URI can use qualified names such as
                // members.chat_group_id.
                qb.setTables(TABLE_NAME_MEMBER_JOIN_EXTRA);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }

        BaseSqLiteOpenHelper helper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor ret = qb.query(db, projection, selection, selectionArgs, null,
                null, sortOrder);
        // A null cursor is only logged and returned; otherwise the cursor is set to be notified of
        // changes to the queried URI.
        if (ret == null) {
            YYIMLogger.i("ChatGroupProvider.query: failed");
        } else {
            ret.setNotificationUri(getContext().getContentResolver(), url);
        }
        return ret;
    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        // Only the collection URI accepts inserts; /members/42 and the join URI throw.
        if (URI_MATCHER.match(url) != MEMBERS) {
            throw new IllegalArgumentException("Cannot insert into URL: "
                    + url);
        }

        // Copying into a fresh ContentValues turns a null argument into an empty set, which the
        // loop below rejects with "Missing column: id".
        ContentValues values = initialValues != null ? new ContentValues(
                initialValues) : new ContentValues();

        // Only key presence is checked, so a required key mapped to null still passes.
        for (String requiredColumn : REQUIRED_COLUMNS) {
            if (!values.containsKey(requiredColumn)) {
                YYIMLogger.i("Missing column: " + requiredColumn);
                throw new IllegalArgumentException("Missing column: "
                        + requiredColumn);
            }
        }

        BaseSqLiteOpenHelper helper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();

        long rowId = db.insert("members", "id", values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + url);
        }

        // Returns the new _id on CONTENT_URI, e.g. rowId 7 gives .../members/7, which the
        // MEMBER_ID pattern routes back here.
        Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
        return rowUri;
    }

    @Override
    public int delete(Uri url, String selection, String[] selectionArgs) {
        int count;
        BaseSqLiteOpenHelper helper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();

        switch (URI_MATCHER.match(url)) {
            case MEMBERS:
                // A null selection deletes every row; the count of removed rows is returned.
                count = db.delete("members", selection,
                        selectionArgs);
                break;

            case MEMBER_ID:
                String segment = url.getPathSegments().get(1);
                // The caller's selection is wrapped in parentheses so an OR inside it cannot
                // escape the row test: /members/42 with "a=1 OR b=2" becomes "_id=42 AND (a=1 OR
                // b=2)".
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id=" + segment;
                } else {
                    selection = "_id=" + segment + " AND (" + selection + ")";
                }
                count = db.delete("members", selection,
                        selectionArgs);
                break;

            default:
                // The join URI also ends here, so rows cannot be deleted through it.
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
            case MEMBERS:
                count = db.update("members", values, selection,
                        selectionArgs);
                break;
            case MEMBER_ID:
                String segment = url.getPathSegments().get(1);
                // The segment is parsed to a long before rowWhere joins the _id test with the
                // caller's selection.
                long rowId = JUMPHelper.safeParseLong(segment);
                selection = rowWhere("_id=" + rowId, selection);
                count = db.update("members", values,
                        selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: "
                        + url);
        }
        return count;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAuthority() {
        // The constructor reads this while registering URIs, so YYIMSessionManager must already
        // supply the package name then.
        return YYIMSessionManager.getInstance().getAppPakcageName() + AUTHORITY;
    }

    @Override
    public int getDbVersion() {
        return 0;
    }
}
