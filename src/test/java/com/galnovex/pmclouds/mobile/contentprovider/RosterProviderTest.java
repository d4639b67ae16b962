package com.galnovex.pmclouds.mobile.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.SdkTestSupport;
import com.galnovex.sns.im.db.RosterDBTable;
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

/**
 * The five app providers, reached through a ContentResolver under the authorities the manifest
 * gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class RosterProviderTest {

	@Before
	public void setUp() throws Exception {
		YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
		YYIMDBHandler.getInstance();
		SdkTestSupport.resetDatabase();
		JUMPManager.setInited(true);
	}

	@After
	public void tearDown() throws Exception {
		JUMPManager.setInited(false);
		SdkTestSupport.resetDatabase();
	}

	@Test
	public void providersReadAndWriteTheirTables() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Class<?>[] tables = { RosterDBTable.class, UserDBTable.class, RosterTagDBTable.class,
				UserTagDBTable.class, TodoCenterDBTable.class };
		for (Class<?> table : tables) {
			String name = table.getSimpleName();
			Uri uri = (Uri) table.getField("CONTENT_URI").get(null);
			String[] required = (String[]) table.getField("REQUIRED_COLUMNS").get(null);
			ContentValues values = new ContentValues();
			for (String column : required) {
				values.put(column, "1");
			}
			Uri row = resolver.insert(uri, values);
			assertNotNull(name, row);

			values.clear();
			values.put(required[0], "2");
			assertEquals(name, 1, resolver.update(row, values, null, null));
			Cursor cursor = YYIMDBHandler.getInstance().query(uri, null, required[0] + "=?",
					new String[] { "2" }, null);
			assertEquals(name, 1, cursor.getCount());
			cursor.close();

			assertEquals(name, 1, resolver.delete(row, null, null));
			cursor = resolver.query(uri, null, null, null, null);
			assertEquals(name, 0, cursor.getCount());
			cursor.close();
		}
	}
}
