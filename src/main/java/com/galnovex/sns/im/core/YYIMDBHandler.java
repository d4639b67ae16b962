/*
 * Routes database operations to one registered table handler, chosen by the URI authority, and
 * runs work inside SQLite transactions. The eagerly created singleton fills an authority-to-table
 * map in its constructor. onCreate and onUpgrade forward to every handler, and getMaxDbVersion
 * takes the highest version among them. insert, update and delete reach a handler only once
 * JUMPManager reports it is initialized, while query always does. Transactions use the writable
 * database from BaseSqLiteOpenHelper, either on the calling thread or queued on an executor from
 * ThreadPoolManager.
 */
package com.galnovex.sns.im.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galnovex.sns.im.db.BaseSqLiteOpenHelper;
import com.galnovex.sns.im.db.CalendarDBTable;
import com.galnovex.sns.im.db.ChatExtraDBTable;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.db.ChatGroupExtraDBTable;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.db.ChatGroupTagDBTable;
import com.galnovex.sns.im.db.CloudFileDBTable;
import com.galnovex.sns.im.db.CombineMessageDBTable;
import com.galnovex.sns.im.db.FileDBTable;
import com.galnovex.sns.im.db.FileHttpDBTable;
import com.galnovex.sns.im.db.MessageAppExtraDBTable;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.db.MucMessageReadStateDBTable;
import com.galnovex.sns.im.db.NetMeetingRecordDBTable;
import com.galnovex.sns.im.db.OrgStructDBTable;
import com.galnovex.sns.im.db.PubAccountDBTable;
import com.galnovex.sns.im.db.PubAccountMenuDBTable;
import com.galnovex.sns.im.db.PubAccountTagDBTable;
import com.galnovex.sns.im.db.RecentMessageDBTable;
import com.galnovex.sns.im.db.RosterDBTable;
import com.galnovex.sns.im.db.RosterInviteDBTable;
import com.galnovex.sns.im.db.RosterTagDBTable;
import com.galnovex.sns.im.db.TodoCenterDBTable;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.db.UserTagDBTable;
import com.galnovex.sns.im.db.YYIMDBTable;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.ThreadPoolManager;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;

public class YYIMDBHandler {

	private final static String TAG = YYIMDBHandler.class.getSimpleName();

	// 数据库表操作类集合(authority,table)
	private Hashtable<String, YYIMDBTable> providers = new Hashtable<String, YYIMDBTable>();

	/**
	 * Used only by excuteTransaction, so asynchronous transactions run off the caller's thread.
	 */
	private ExecutorService pool = ThreadPoolManager.newThreadPool(
			YYIMDBHandler.class.getSimpleName(), 0, 1);

	/**
	 * Created when the class loads, so registerProviders has already run before any getInstance
	 * call returns.
	 */
	private static YYIMDBHandler instance = new YYIMDBHandler();

	private YYIMDBHandler() {
		registerProviders();
	}

	public static synchronized YYIMDBHandler getInstance() {
		return instance;
	}

	/**
	 * 注册各数据表的处理提供者
	 */
	private void registerProviders() {
		// 消息
		MessageDBTable messageTable = MessageDBTable.getInstance();
		// Each handler is keyed by its own getAuthority value, so a later handler with the same
		// authority replaces the earlier one. The message table is a shared singleton, while the
		// other handlers are created here.
		addTable(messageTable.getAuthority(), messageTable);
		// 文件
		FileDBTable fileTable = new FileDBTable();
		addTable(fileTable.getAuthority(), fileTable);
		// 群组成员
		ChatGroupMemberDBTable chatGroupMemberTable = new ChatGroupMemberDBTable();
		addTable(chatGroupMemberTable.getAuthority(), chatGroupMemberTable);
		// 群组信息
		ChatGroupDBTable chatGroupTable = new ChatGroupDBTable();
		addTable(chatGroupTable.getAuthority(), chatGroupTable);
		// 花名册
		RosterDBTable rosterTable = new RosterDBTable();
		addTable(rosterTable.getAuthority(), rosterTable);
		// 用户信息
		UserDBTable userTable = new UserDBTable();
		addTable(userTable.getAuthority(), userTable);
		// 好友邀请
		RosterInviteDBTable rosterInviteTable = new RosterInviteDBTable();
		addTable(rosterInviteTable.getAuthority(), rosterInviteTable);
		// 单聊扩展
		ChatExtraDBTable chatExtraTable = new ChatExtraDBTable();
		addTable(chatExtraTable.getAuthority(), chatExtraTable);
		// 群组扩展
		ChatGroupExtraDBTable chatGroupExtraTable = new ChatGroupExtraDBTable();
		addTable(chatGroupExtraTable.getAuthority(), chatGroupExtraTable);
		// 公众号
		PubAccountDBTable pubAccountTable = new PubAccountDBTable();
		addTable(pubAccountTable.getAuthority(), pubAccountTable);
		// 企业级通讯录
		OrgStructDBTable orgStructTable = new OrgStructDBTable();
		addTable(orgStructTable.getAuthority(), orgStructTable);
		// 云文件
		CloudFileDBTable cloudFileTable = new CloudFileDBTable();
		addTable(cloudFileTable.getAuthority(), cloudFileTable);
		// 传输记录
		FileHttpDBTable fileHttpTable = new FileHttpDBTable();
		addTable(fileHttpTable.getAuthority(), fileHttpTable);
		// 最近会话
		RecentMessageDBTable recentMessageTable = new RecentMessageDBTable();
		addTable(recentMessageTable.getAuthority(), recentMessageTable);
		// 音视频通话记录
		NetMeetingRecordDBTable netMeetingRecordTable = new NetMeetingRecordDBTable();
		addTable(netMeetingRecordTable.getAuthority(), netMeetingRecordTable);
		// 日程
		CalendarDBTable calendarTable = new CalendarDBTable();
		addTable(calendarTable.getAuthority(), calendarTable);
		// 通讯录标签
		UserTagDBTable userTagTable = new UserTagDBTable();
		addTable(userTagTable.getAuthority(), userTagTable);
		// 通讯录标签-人员
		RosterTagDBTable rosterTagTable = new RosterTagDBTable();
		addTable(rosterTagTable.getAuthority(), rosterTagTable);
		// 群组标签
		ChatGroupTagDBTable chatGroupTagTable = new ChatGroupTagDBTable();
		addTable(chatGroupTagTable.getAuthority(), chatGroupTagTable);
		// 通讯录标签-公众号
		PubAccountTagDBTable pubAccountTagTable = new PubAccountTagDBTable();
		addTable(pubAccountTagTable.getAuthority(), pubAccountTagTable);
		// 公众号菜单表
		PubAccountMenuDBTable pubAccountMenuTable = new PubAccountMenuDBTable();
		addTable(pubAccountMenuTable.getAuthority(), pubAccountMenuTable);
		// 群消息状态表
		MucMessageReadStateDBTable mucMessageReadStateTable = new MucMessageReadStateDBTable();
		addTable(mucMessageReadStateTable.getAuthority(),
				mucMessageReadStateTable);
		// 消息合集表
		CombineMessageDBTable combineMessageTable = new CombineMessageDBTable();
		addTable(combineMessageTable.getAuthority(), combineMessageTable);
        //待办中心
		TodoCenterDBTable todoCenterTable = new TodoCenterDBTable();
		addTable(todoCenterTable.getAuthority(), todoCenterTable);
		//消息附加应用表
		MessageAppExtraDBTable messageAppExtraTable = new MessageAppExtraDBTable();
		addTable(messageAppExtraTable.getAuthority(), messageAppExtraTable);
	}

	/**
	 * Public, so handlers beyond those in registerProviders can be added. Hashtable.put throws
	 * NullPointerException for a null authority or table, and it replaces any handler already
	 * under that authority.
	 */
	public void addTable(String authority, YYIMDBTable table) {
		providers.put(authority, table);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Iteration order over Hashtable values is unspecified, so no table's create or upgrade
		// step may depend on another table's having run first.
		for (YYIMDBTable provider : providers.values()) {
			provider.onUpgrade(db, oldVersion, newVersion);
		}
	}

	public void onCreate(SQLiteDatabase db) {
		for (YYIMDBTable provider : providers.values()) {
			provider.onCreate(db);
		}
	}

	/**
	 * 获取表的最大版本号
	 */
	public int getMaxDbVersion() {
		// Starts at 0, so an empty map yields 0. For example, handlers at versions 3, 7 and 5 give
		// 7.
		int max = 0;
		for (YYIMDBTable provider : providers.values()) {
			if (provider.getDbVersion() > max) {
				max = provider.getDbVersion();
			}
		}
		return max;
	}

	/**
	 * 插入
	 */
	public Uri insert(Uri uri, ContentValues inserValues) {
		// Stays null when JUMPManager is not initialized or when the handler's insert throws. It
		// also stays null when no handler is registered for the authority: get returns null, and
		// the resulting NullPointerException is caught and logged.
		Uri resultUri = null;
		try {
			if (JUMPManager.isInited()) {
				resultUri = providers.get(uri.getAuthority()).insert(uri,
						inserValues);
			}
		} catch (Exception e) {
			YYIMLogger.d(TAG, uri.getAuthority(), e);
		}
		return resultUri;
	}

	/**
	 * 更新
	 */
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// -1 means nothing ran because JUMPManager is not initialized. Unlike insert, exceptions
		// propagate to the caller, including the NullPointerException for an unregistered
		// authority.
		int resultInt = -1;
		if (JUMPManager.isInited()) {
			resultInt = providers.get(uri.getAuthority()).update(uri, values,
					selection, selectionArgs);
		}
		return resultInt;
	}

	/**
	 * 查询
	 */
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Not gated on JUMPManager.isInited, so queries reach the handler at any time, and an
		// unregistered authority throws NullPointerException here.
		return providers.get(uri.getAuthority()).query(uri, projection,
				selection, selectionArgs, sortOrder);
	}

	/**
	 * 删除
	 */
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Same -1 convention and exception behavior as update.
		int resultInt = -1;
		if (JUMPManager.isInited()) {
			resultInt = providers.get(uri.getAuthority()).delete(uri,
					selection, selectionArgs);
		}
		return resultInt;
	}

	/**
	 * 开启异步事务
	 */
	public void excuteTransaction(final Runnable runnable) {
		// Returns at once, and the runnable later runs inside excuteTransactionSync on the pool
		// thread. Any exception it throws is only logged there and never reaches this caller.
		pool.execute(new Runnable() {
			@Override
			public void run() {
				excuteTransactionSync(runnable);
			}
		});
	}

	/**
	 * 开启事务
	 */
	public void excuteTransactionSync(Runnable runnable) {
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(
				YYIMChat.getInstance().getAppContext()).getWritableDatabase();
		// Begins an IMMEDIATE-mode transaction rather than an exclusive one.
		db.beginTransactionNonExclusive();
		try {
			if (JUMPManager.isInited()) {
				runnable.run();
			}
			// Reached even when JUMPManager is not initialized and the runnable was skipped, which
			// commits an empty transaction. An exception from the runnable jumps past this line,
			// so endTransaction rolls back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			YYIMLogger.d(TAG, e);
		} finally {
			// In finally so it runs on every path, committing if setTransactionSuccessful was
			// reached and rolling back otherwise. Every beginTransaction needs this matching end.
			db.endTransaction();
		}
	}
}
