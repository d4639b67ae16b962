/*
 * Inserts one row into each of five SDK tables through the app's ContentResolver, then counts that
 * table's rows through the SDK's own database handler. Setup and teardown delete the database file
 * and flip the JUMPManager flag on and then off, so every test sees empty tables and leaves no
 * flag behind.
 */
package com.galnovex.pmclouds.mobile.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBHandlerTest;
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
		// Deleting the database file after the handler exists means the schema is created anew, so
		// the count of exactly one row below cannot include rows left by an earlier test.
		SdkTestSupport.resetDatabase();
		JUMPManager.setInited(true);
	}

	@After
	public void tearDown() throws Exception {
		JUMPManager.setInited(false);
		SdkTestSupport.resetDatabase();
	}

	@Test
	public void providersReachTheSdkTables() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Class<?>[] tables = { RosterDBTable.class, UserDBTable.class, RosterTagDBTable.class,
				UserTagDBTable.class, TodoCenterDBTable.class };
		for (Class<?> table : tables) {
			// Each table class must declare a public static Uri named CONTENT_URI; if one lacks
			// it, getField throws and the test fails before inserting.
			Uri uri = (Uri) table.getField("CONTENT_URI").get(null);
			assertNotNull(table.getSimpleName(), resolver.insert(uri, YYIMDBHandlerTest.requiredValues(table)));
			Cursor cursor = YYIMDBHandler.getInstance().query(uri, null, null, null, null);
			// The expected count of 1 holds only because each table starts empty and gets exactly
			// one insert in this loop.
			assertEquals(table.getSimpleName(), 1, cursor.getCount());
			cursor.close();
		}
	}
}
