/*
 * Exercises the database handler that routes content URIs to per-table SQLite tables. It covers
 * insert, update, query and delete on every table, join URIs across tables, schema creation and
 * per-table version upgrades, and transaction rollback. It also covers rejection of unknown URIs,
 * incomplete rows, duplicates and writes made while logged out. setUp initialises the SDK, resets
 * the database and sets the JUMP inited flag that writes depend on; tearDown clears the flag and
 * closes the database. Each table class exposes CONTENT_URI and REQUIRED_COLUMNS as public
 * statics, read here by reflection.
 */
package com.galnovex.sns.im.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galnovex.sns.im.SdkTestSupport;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class YYIMDBHandlerTest {

	/**
	 * Every table class expected in the schema. The schema test requires its length to equal the
	 * number of user tables created, so a new table class must be listed here.
	 */
	static final Class<?>[] TABLES = { MessageDBTable.class, FileDBTable.class,
			ChatGroupMemberDBTable.class, ChatGroupDBTable.class, RosterDBTable.class, UserDBTable.class,
			RosterInviteDBTable.class, ChatExtraDBTable.class, ChatGroupExtraDBTable.class,
			PubAccountDBTable.class, OrgStructDBTable.class, CloudFileDBTable.class, FileHttpDBTable.class,
			RecentMessageDBTable.class, NetMeetingRecordDBTable.class, CalendarDBTable.class,
			UserTagDBTable.class, RosterTagDBTable.class, ChatGroupTagDBTable.class,
			PubAccountTagDBTable.class, PubAccountMenuDBTable.class, MucMessageReadStateDBTable.class,
			CombineMessageDBTable.class, TodoCenterDBTable.class, MessageAppExtraDBTable.class };

	private YYIMDBHandler handler;

	@Before
	public void setUp() throws Exception {
		YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
		handler = YYIMDBHandler.getInstance();
		SdkTestSupport.resetDatabase();
		// Writes are refused unless this flag is true, as writesWaitForLogin shows, so each test
		// starts as if logged in.
		JUMPManager.setInited(true);
	}

	@After
	public void tearDown() throws Exception {
		JUMPManager.setInited(false);
		SdkTestSupport.closeDatabase();
	}

	/**
	 * Pairs alternating key and value strings, so values("jid","a","date","1") gives jid=a and
	 * date=1. An odd count throws ArrayIndexOutOfBoundsException on the last key.
	 */
	static ContentValues values(String... keysAndValues) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			values.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return values;
	}

	/**
	 * Sets every column in the table's REQUIRED_COLUMNS to "1", which the every-table test relies
	 * on being enough for insert to accept the row. getField throws NoSuchFieldException for a
	 * table without that field.
	 */
	public static ContentValues requiredValues(Class<?> table) throws Exception {
		ContentValues values = new ContentValues();
		for (String column : (String[]) table.getField("REQUIRED_COLUMNS").get(null)) {
			values.put(column, "1");
		}
		return values;
	}

	/**
	 * Counts through the handler rather than raw SQL, so URI routing applies; the cursor is closed
	 * even if getCount throws.
	 */
	private int count(Uri uri, String[] projection) {
		Cursor cursor = handler.query(uri, projection, null, null, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	@Test
	public void storesChangesReadsAndDeletesRowsOfEveryTable() throws Exception {
		for (Class<?> table : TABLES) {
			String name = table.getSimpleName();
			Uri uri = (Uri) table.getField("CONTENT_URI").get(null);
			// The first required column is the one rewritten below, so it must accept the strings
			// "2" and "3".
			String column = ((String[]) table.getField("REQUIRED_COLUMNS").get(null))[0];
			Uri row = handler.insert(uri, requiredValues(table));
			assertNotNull(name, row);

			assertEquals(name, 1, handler.update(row, values(column, "2"), null, null));
			Cursor cursor = handler.query(uri, null, column + "=?", new String[] { "2" }, null);
			assertEquals(name, 1, cursor.getCount());
			cursor.close();
			String[] two = { "2" };
			// An update on a row URI also honours an extra selection. With the column now "2",
			// "<>2" matches nothing and returns 0, while "=2" matches and returns 1, setting the
			// column to "3".
			assertEquals(name, 0, handler.update(row, values(column, "3"), column + "<>?", two));
			assertEquals(name, 1, handler.update(row, values(column, "3"), column + "=?", two));
			cursor = handler.query(row, null, column + "=?", new String[] { "3" }, null);
			assertEquals(name, 1, cursor.getCount());
			cursor.close();

			// Delete returns the number of rows removed, and a count of 0 on the same row URI
			// confirms the row is gone.
			assertEquals(name, 1, handler.delete(row, null, null));
			assertEquals(name, 0, count(row, null));
		}
	}

	@Test
	public void joinUrisReadTheJoinedRows() {
		// The member row's id equals the user's jid bob, and the member join must return that
		// user's fn, Bob.
		handler.insert(UserDBTable.CONTENT_URI, values("jid", "bob", "fn", "Bob", "date", "1"));
		handler.insert(ChatGroupMemberDBTable.CONTENT_URI,
				values("id", "bob", "user_id", "me", "chat_group_id", "g1"));
		Cursor cursor = handler.query(ChatGroupMemberDBTable.CONTENT_JOIN_URI,
				ChatGroupMemberDBTable.ALL_JOIN_COLUMNS, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("Bob", cursor.getString(cursor.getColumnIndexOrThrow("fn")));
		cursor.close();

		// A group message and a read-state row share packet id p1 and group g1, so the extra join
		// must show readcount 3 on the message.
		handler.insert(MessageDBTable.CONTENT_URI, values("self_id", "me", "group_chat_id", "g1",
				"opposite_id", "bob", "date", "5", "direction", "0", "message", "{}", "pid", "p1"));
		ContentValues state = values("packetId", "p1", "userid", "me", "chatGroupId", "g1");
		state.put("readcount", 3);
		handler.insert(MucMessageReadStateDBTable.CONTENT_URI, state);
		cursor = handler.query(MessageDBTable.CONTENT_URI_JOIN_EXTRA, MessageDBTable.ALL_COLUMNS_JOIN_EXTRA,
				null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals(3, cursor.getInt(cursor.getColumnIndexOrThrow("readcount")));
		cursor.close();

		// The recent row's group_chat_id pa1 equals the public account's account_id, and both join
		// URIs must return its agroup value, news.
		handler.insert(RecentMessageDBTable.CONTENT_URI, values("self_id", "me", "group_chat_id", "pa1",
				"opposite_id", "bob", "date", "5", "direction", "0", "message", "{}", "pid", "p1"));
		handler.insert(PubAccountDBTable.CONTENT_URI, values("account_id", "pa1", "user_id", "me", "agroup", "news"));
		for (Uri join : new Uri[] { RecentMessageDBTable.CONTENT_JOIN_RECENTCHAT_URI,
				RecentMessageDBTable.CONTENT_JOIN_ALL_URI }) {
			cursor = handler.query(join, join == RecentMessageDBTable.CONTENT_JOIN_ALL_URI
					? RecentMessageDBTable.RECENT_CHAT_JOIN_All_COLUMNS
					: RecentMessageDBTable.LEFT_JOIN_PUBACCOUNT_COLUMNS, null, null, null);
			assertTrue(cursor.moveToFirst());
			assertEquals("news", cursor.getString(cursor.getColumnIndexOrThrow("agroup")));
			cursor.close();
		}
	}

	@Test
	public void createsTheSchemaOnFirstUseAndUpgradesByTableVersion() throws Exception {
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication())
				.getWritableDatabase();
		assertEquals(1, db.getVersion());
		// Leaves out SQLite and Android bookkeeping tables so the count covers only the schema's
		// own tables.
		Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type='table'"
				+ " and name not in ('android_metadata', 'sqlite_sequence')", null);
		cursor.moveToFirst();
		assertEquals(TABLES.length, cursor.getInt(0));
		cursor.close();

		final int[] upgrade = new int[2];
		// Reports version 2 and records the versions passed to onUpgrade without changing the
		// schema.
		OrgStructDBTable newer = new OrgStructDBTable() {
			@Override
			public int getDbVersion() {
				return 2;
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				upgrade[0] = oldVersion;
				upgrade[1] = newVersion;
			}
		};
		// Registering it under the same authority replaces the normal table. Reopening then raises
		// the database to version 2 and calls onUpgrade with 1 and 2.
		handler.addTable(newer.getAuthority(), newer);
		try {
			SdkTestSupport.closeDatabase();
			assertEquals(2, BaseSqLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication())
					.getWritableDatabase().getVersion());
			assertArrayEquals(new int[] { 1, 2 }, upgrade);
		} finally {
			// Puts the normal table back so later tests sharing the singleton handler don't run
			// with the subclass.
			OrgStructDBTable table = new OrgStructDBTable();
			handler.addTable(table.getAuthority(), table);
		}
	}

	@Test
	public void aBatchThatThrowsIsRolledBack() throws Exception {
		// The synchronous batch throws after inserting; the insert is rolled back and the
		// exception doesn't reach the test.
		handler.excuteTransactionSync(() -> {
			handler.insert(UserTagDBTable.CONTENT_URI, values("jid", "a", "user_tag", "t"));
			throw new IllegalStateException("fails");
		});
		assertEquals(0, count(UserTagDBTable.CONTENT_URI, null));

		// This batch runs off the calling thread, so its outcome is polled below, and its failure
		// must leave no row b.
		handler.excuteTransaction(() -> {
			handler.insert(UserTagDBTable.CONTENT_URI, values("jid", "b", "user_tag", "t"));
			throw new IllegalStateException("fails");
		});
		handler.excuteTransaction(() -> {
			handler.insert(UserTagDBTable.CONTENT_URI, values("jid", "c", "user_tag", "t"));
			handler.insert(UserTagDBTable.CONTENT_URI, values("jid", "d", "user_tag", "t"));
		});
		// Polls every 20 ms for up to 5 seconds until the second batch's two rows appear.
		long end = System.currentTimeMillis() + 5000;
		while (count(UserTagDBTable.CONTENT_URI, null) < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// Sorted by jid, only c and d remain with c first, so neither failed batch added a row.
		Cursor cursor = handler.query(UserTagDBTable.CONTENT_URI, new String[] { "jid" }, null, null, "jid");
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("c", cursor.getString(0));
		cursor.close();
	}

	@Test
	public void rejectsUnknownUrisMissingColumnsAndDuplicates() {
		// No table is registered for this authority: insert returns null, but query throws
		// NullPointerException.
		Uri unknownAuthority = Uri.parse("content://com.galnovex.none/users");
		assertNull(handler.insert(unknownAuthority, values("jid", "a", "date", "1")));
		assertThrows(NullPointerException.class, () -> handler.query(unknownAuthority, null, null, null, null));
		// The authority is known but the path is not: insert returns null, query and delete throw
		// IllegalArgumentException, and update throws UnsupportedOperationException.
		Uri unknownPath = Uri.withAppendedPath(UserDBTable.CONTENT_URI, "a/b");
		assertNull(handler.insert(unknownPath, values("jid", "a", "date", "1")));
		assertThrows(IllegalArgumentException.class, () -> handler.query(unknownPath, null, null, null, null));
		assertThrows(UnsupportedOperationException.class,
				() -> handler.update(unknownPath, values("fn", "A"), null, null));
		assertThrows(IllegalArgumentException.class, () -> handler.delete(unknownPath, null, null));

		// Without the required date column insert returns null, and a second row with the same jid
		// is refused as a duplicate, leaving one row.
		assertNull(handler.insert(UserDBTable.CONTENT_URI, values("jid", "a")));
		assertNotNull(handler.insert(UserDBTable.CONTENT_URI, values("jid", "a", "date", "1")));
		assertNull(handler.insert(UserDBTable.CONTENT_URI, values("jid", "a", "date", "2")));
		assertEquals(1, count(UserDBTable.CONTENT_URI, null));
	}

	@Test
	public void writesWaitForLogin() {
		Uri row = handler.insert(RosterDBTable.CONTENT_URI, values("jid", "a", "user_jid", "me"));
		JUMPManager.setInited(false);
		assertNull(handler.insert(RosterDBTable.CONTENT_URI, values("jid", "b", "user_jid", "me")));
		// While logged out, insert returns null and update and delete return -1. Reads still work
		// and show the row unchanged, with alias still null.
		assertEquals(-1, handler.update(row, values("alias", "A"), null, null));
		assertEquals(-1, handler.delete(row, null, null));
		Cursor cursor = handler.query(RosterDBTable.CONTENT_URI, new String[] { "jid", "alias" }, null, null, null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertNull(cursor.getString(1));
		cursor.close();
	}
}
