/*
 * Keeps one SQLiteOpenHelper for the SDK database file yyim.db, built on the first getInstance
 * call and reused after that. Its schema version is the highest table version that YYIMDBHandler
 * reports, raised to at least 1. onCreate and onUpgrade pass the database straight to
 * YYIMDBHandler, which does the per-table work.
 */
package com.galnovex.sns.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.entity.YYCloudFile;

/**
 * The one SDK database shared by every table; YYIMDBHandler creates and upgrades the tables.
 */
public class BaseSqLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "yyim.db";

	/**
	 * The column names come from the YYCloudFile constants, so renaming a constant renames the
	 * column this statement creates. Nothing in this class runs the statement.
	 */
	public static final String TABLE_CREATE_CLOUD_FILE = "CREATE TABLE cloud_file ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ YYCloudFile.UUID + " TEXT,"
			+ YYCloudFile.ISDIR + " INTEGER,"
			+ YYCloudFile.CREATOR + " TEXT,"
			+ YYCloudFile.NAME + " TEXT,"
			+ YYCloudFile.ID + " TEXT,"
			+ YYCloudFile.PARENTDIRID + " TEXT,"
			+ YYCloudFile.DOWNLOADCOUNTS + " INTEGER,"
			+ YYCloudFile.SIZE + " INTEGER,"
			+ YYCloudFile.MODIFY_DATE + " INTEGER,"
			+ YYCloudFile.PARENT_OWNER + " TEXT,"
			+ YYCloudFile.CREATORDATE + " INTEGER,"
			+ YYCloudFile.LOCAL_PATH + " TEXT);";

	private static BaseSqLiteOpenHelper instance;

	private BaseSqLiteOpenHelper(Context context) {
		// SQLiteOpenHelper needs a version of at least 1; every table is at 0 so far.
		super(context.getApplicationContext(), DB_NAME, null,
				Math.max(1, YYIMDBHandler.getInstance().getMaxDbVersion()));
	}

	/**
	 * Synchronized so that two threads making the first call at once still build only one helper.
	 * The context argument matters only on that first call and is ignored after it.
	 */
	public static synchronized BaseSqLiteOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new BaseSqLiteOpenHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		YYIMDBHandler.getInstance().onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		YYIMDBHandler.getInstance().onUpgrade(db, oldVersion, newVersion);
	}
}
