/*
 * Checks how YYTodoItem is built from a history reply, a to-do list item, a database row and
 * another item, and how it reads counts from extend values. Each test starts on a reset database
 * with a session user and JUMPManager marked inited, and tearDown waits for the database notifier
 * to go idle before closing the database so no pending notification outlives it.
 */
package com.galnovex.sns.im.entity.todocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.SdkTestSupport;
import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.TodoCenterDBTable;
import com.galnovex.sns.im.entity.YYUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YYTodoItemTest {

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.resetDatabase();
		YYIMSessionManager.getInstance().setUserId("alice");
		JUMPManager.setInited(true);
	}

	@After
	public void tearDown() throws Exception {
		SdkTestSupport.awaitNotifierIdle();
		JUMPManager.setInited(false);
		SdkTestSupport.closeDatabase();
	}

	/**
	 * Builds a list item through fastjson; businessData is itself a JSON string, and memId differs
	 * from the session user.
	 */
	private static YYToDoList.ResultBean.ItemsBean item(int id, long createTime) {
		return JSON.parseObject("{\"id\":" + id + ",\"createTime\":" + createTime + ",\"title\":\"Expense\","
				+ "\"content\":\"sign the report\",\"originMemId\":\"bob\",\"memId\":\"someone-else\","
				+ "\"businessData\":\"{\\\"amount\\\":12}\",\"appName\":\"Expenses\",\"doneStatus\":1}",
				YYToDoList.ResultBean.ItemsBean.class);
	}

	@Test
	public void beansFromReplyGiveReadStateAndSessionUser() {
		YYTodoHistory.ResultBean history = JSON.parseObject(
				"{\"id\":1,\"mUrl\":\"https://todo.example/1\",\"doneStatus\":1,\"deadline\":5,\"typeName\":\"t\"}",
				YYTodoHistory.ResultBean.class);
		YYTodoItem done = new YYTodoItem(history);
		assertEquals(YYTodoItem.READ_STATE_READED, done.getReadState());
		assertEquals("https://todo.example/1", done.getMUrl());
		assertEquals(1, done.getDoneStatus());
		assertEquals(5, done.getDeadline());
		assertEquals("t", done.getTypeName());
		// The user id comes from the session, not from the reply.
		assertEquals("alice", done.getUserId());

		// The second argument is compared with createTime: 1000 against a createTime of 1000 gives
		// unread, 1001 gives read.
		assertEquals(YYTodoItem.READ_STATE_UNREAD, new YYTodoItem(item(2, 1000), 1000).getReadState());
		assertEquals(YYTodoItem.READ_STATE_READED, new YYTodoItem(item(2, 1000), 1001).getReadState());
	}

	@Test
	public void storedRowReadsBackWithOriginUser() {
		YYUser bob = new YYUser();
		bob.setUserId("bob");
		bob.setName("Bob");
		// The origin user is looked up by originMemId in the user table, so that user is stored
		// first.
		YYIMChatDBUtil.insertOrUpdateUser(bob);
		ContentValues values = new YYTodoItem(item(3, 1000), 0).toContentValue();
		// The stored USER_ID is the session's full user id, not the item's memId.
		assertEquals(YYIMSessionManager.getInstance().getFullUserId(), values.getAsString(YYTodoItem.USER_ID));
		YYIMDBHandler.getInstance().insert(TodoCenterDBTable.CONTENT_URI, values);

		Cursor cursor = YYIMDBHandler.getInstance().query(TodoCenterDBTable.CONTENT_URI, null, null, null, null);
		assertTrue(cursor.moveToFirst());
		YYTodoItem stored = new YYTodoItem(cursor);
		cursor.close();
		assertEquals(3, stored.getId());
		assertEquals("alice", stored.getUserId());
		assertEquals("Bob", stored.getOriginUser().getName());
		// businessData is parsed back from its string form into a JSON object.
		assertEquals(12, stored.getBusinessJson().optInt("amount"));

		YYTodoItem copy = new YYTodoItem();
		copy.setTodo(stored);
		assertEquals("sign the report", copy.getContent());
		assertEquals("Expenses", copy.getAppName());
		assertEquals(1, copy.getDoneStatus());
		// The item was built with 0, before its createTime of 1000, so the copy carries the unread
		// state.
		assertEquals(YYTodoItem.READ_STATE_UNREAD, copy.getReadState());
	}

	@Test
	public void countsComeFromExtendValues() {
		YYTodoItem todo = new YYTodoItem();
		assertEquals(0, todo.getNewMessageCount());
		todo.setExtendValue("newCount", 4);
		// A missing count reads as 0, and a count stored as a string is parsed to its number.
		todo.setExtendValue("todoCount", "9");
		assertEquals(4, todo.getNewMessageCount());
		assertEquals(9, todo.getTodoCount());
	}
}
