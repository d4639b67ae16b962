package com.galnovex.sns.im.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.galnovex.pmclouds.mobile.R;
import com.galnovex.sns.im.SdkTestSupport;

import com.galnovex.pmclouds.mobile.im.core.yyim.YYImPushControl;
import com.galnovex.pmclouds.mobile.im.core.yyim.listener.LoginYYIMCallBack;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.db.ChatGroupExtraDBTable;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YYIMNotifierTest {
	private static final String ME = "alice";

	private Application app;

	@Before
	public void login() throws Exception {
		SdkTestSupport.closeDatabase();
		app = RuntimeEnvironment.getApplication();
		YYIMSettings settings = YYIMSettings.getInstance();
		// Both listeners are cleared first so the await below sees when login sets the config
		// listener again.
		settings.setMessageNotifyListener(null);
		settings.setYyMessageConfigListenter(null);
		SdkTestSupport.useStandInServers();
		new YYImPushControl().startPush(app, ME);
		SdkTestSupport.await(() -> settings.getYyMessageConfigListenter() != null);
		// The notifier posts nothing while the app is in the foreground, as
		// appInForegroundPostsNothing shows, so each test starts in the background.
		setBackground(true);
		// Zeroing the private last-notify time means the first message in each test vibrates,
		// whatever earlier tests did.
		Field last = YYIMNotifier.class.getDeclaredField("lastNotifiyTime");
		last.setAccessible(true);
		last.setLong(YYIMNotifier.getInstance(), 0);
	}

	@After
	public void logout() throws Exception {
		SdkTestSupport.logOut();
		SdkTestSupport.closeDatabase();
	}

	/**
	 * Makes the Robolectric activity manager list a single process for this package, marked cached
	 * or foreground.
	 */
	private void setBackground(boolean background) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.processName = app.getPackageName();
		info.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
	}

	/**
	 * Builds an incoming message to ME with content type 2. from is the chat id, a user or a
	 * group, and oppo is the sender. The extend JSON comes back on the tap intent as pushBean.
	 */
	private static YYMessage received(String from, String oppo, String chatType, String text) {
		YYMessageContent content = new YYMessageContent(text, 2);
		content.setExtend("{\"page\":\"chat\"}");
		YYMessage message = new YYMessage();
		message.initChatAddedMessage(YYMessageContent.parseContent(content), from, ME, oppo, 2,
				System.currentTimeMillis(), chatType);
		return message;
	}

	private List<Notification> posted() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static String text(Notification n) {
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	private void setGroupNoDisturb(String groupId) {
		ContentValues values = new ContentValues();
		values.put("user_id", YYIMSessionManager.getInstance().getFullUserId());
		values.put("chat_id", groupId);
		values.put("chat_disturb", 1);
		YYIMDBHandler.getInstance().insert(ChatGroupExtraDBTable.CONTENT_URI, values);
	}

	@Test
	public void receivedMessagePostsNotificationAndRingsOnceIn5s() throws Exception {
		// Seeds the sender's name Bob on StubServer; the second notification's text includes it.
		StubServer.store.put("user:bob", Collections.singletonMap("name", "Bob"));
		YYIMChatDBUtil.addMessageToDB(received("bob", "bob", "chat", "hi"));
		assertEquals(1, posted().size());
		assertEquals("hi", text(posted().get(0)));
		// The first message vibrates for 500 ms.
		assertEquals(500, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
		// Polls up to 250 times at 20 ms, about 5 seconds, until the user record is stored so the
		// next text can use the name.
		for (int i = 0; i < 250 && YYIMChatDBUtil.queryUser("bob") == null; i++) {
			Thread.sleep(20);
		}
		ShadowVibrator.reset();
		// This message follows soon after the first, so the vibrator, reset just before, stays at
		// 0 ms; its text carries the sender prefix, Bob:again.
		YYIMChatDBUtil.addMessageToDB(received("bob", "bob", "chat", "again"));

		assertEquals(0, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
		Notification latest = null;
		for (Notification n : posted()) {
			if (text(n).equals("Bob:again")) latest = n;
		}
		assertNotNull(latest);
		assertEquals(app.getString(app.getApplicationInfo().labelRes), String.valueOf(latest.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals(R.drawable.ic_small_launcher, latest.getSmallIcon().getResId());
		assertEquals("channelId_1", latest.getChannelId());
		Intent tap = shadowOf(latest.contentIntent).getSavedIntent();
		assertEquals("{\"page\":\"chat\"}", tap.getStringExtra("pushBean"));
	}

	@Test
	public void listenersAreReadWhenPosting() {
		// With both listeners cleared, a notification still posts and uses the application icon;
		// after the login callback's onSuccess, posting still works.
		YYIMSettings.getInstance().setYyMessageConfigListenter(null);
		YYIMSettings.getInstance().setMessageNotifyListener(null);
		YYIMNotifier.getInstance().notifyChatMsg(received("carol", "carol", "chat", "x"));
		assertEquals(1, posted().size());
		assertEquals(app.getApplicationInfo().icon, posted().get(0).getSmallIcon().getResId());
		new LoginYYIMCallBack(app).onSuccess(null);
		YYIMNotifier.getInstance().notifyChatMsg(received("carol", "carol", "chat", "y"));
		assertEquals(2, posted().size());
	}

	@Test
	public void todoPostsWithLaunchIntent() {
		YYTodoItem todo = new YYTodoItem();
		todo.setId(77);
		todo.setContent("sign the report");
		YYIMNotifier.getInstance().notifyTodo(todo);
		List<Notification> posted = posted();
		assertEquals(1, posted.size());
		assertEquals("待办通知: sign the report", text(posted.get(0)));
		Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), tap.getComponent());
	}

	@Test
	public void logoutClearsNotifications() {
		YYIMChatDBUtil.addMessageToDB(received("bob", "bob", "chat", "hi"));
		YYIMChatDBUtil.addMessageToDB(received("dave", "dave", "chat", "yo"));
		assertEquals(2, posted().size());
		YYIMChatManager.getInstance().logout();
		assertEquals(0, posted().size());
	}

	@Test
	public void appInForegroundPostsNothing() {
		setBackground(false);
		YYIMChatDBUtil.addMessageToDB(received("bob", "bob", "chat", "hi"));
		assertEquals(0, posted().size());
	}

	@Test
	public void quietHoursPostNothing() {
		// Quiet hours run from one hour before now to one hour after, wrapped with mod 24. At hour
		// 0 that is 23 to 1, so the current hour is always inside.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		YYIMPreferenceConfig config = YYIMPreferenceConfig.getInstance();
		config.setBoolean(YYIMConfigConstants.NEWMSG_ITERRUPTION, true);
		config.setInt(YYIMConfigConstants.NEWMSG_ITERRUPTION_START_TIME_H, (hour + 23) % 24);
		config.setInt(YYIMConfigConstants.NEWMSG_ITERRUPTION_END_TIME_H, (hour + 1) % 24);
		YYIMChatDBUtil.addMessageToDB(received("bob", "bob", "chat", "hi"));
		assertEquals(0, posted().size());
	}

	@Test
	public void noDisturbGroupPostsOnlyWithMention() {
		// With no-disturb set for g1, a plain group message posts nothing, while one flagged as a
		// mention posts.
		setGroupNoDisturb("g1");
		YYIMChatDBUtil.addMessageToDB(received("g1", "bob", "groupchat", "all"));
		assertEquals(0, posted().size());
		YYMessage at = received("g1", "bob", "groupchat", "@alice");
		at.setAT(true);
		YYIMChatDBUtil.addMessageToDB(at);
		assertEquals(1, posted().size());
	}

	@Test
	public void previewOffPostsSummary() {
		YYIMSettings.getInstance().setNewmsgPreview(false);
		// With preview off, two messages from two senders collapse into one notification that
		// gives counts of contacts and messages instead of content.
		YYIMChatDBUtil.addMessageToDB(received("bob", "bob", "chat", "secret"));
		YYIMChatDBUtil.addMessageToDB(received("dave", "dave", "chat", "secret"));
		assertEquals(1, posted().size());
		assertEquals("2个联系人发来2条消息", text(posted().get(0)));
	}

	@Test
	public void followedSenderPassesSilenceMode() {
		YYIMPreferenceConfig.getInstance().setBoolean(YYIMConfigConstants.SILENCE_MODE, true);
		// In silence mode a group message posts only when the follow predicate accepts its sender,
		// here only boss.
		IMFollowManger.getInstance().init(userId -> "boss".equals(userId));
		YYIMChatDBUtil.addMessageToDB(received("g3", "bob", "groupchat", "x"));
		assertEquals(0, posted().size());
		YYIMChatDBUtil.addMessageToDB(received("g3", "boss", "groupchat", "y"));
		assertEquals(1, posted().size());
	}

	@Test
	public void userBufferLoadsUserAndStopsAtLogout() throws Exception {
		StubServer.store.put("user:erin", Collections.singletonMap("name", "Erin"));
		LoadUserBuffer buffer = LoadUserBuffer.getInstance();
		// Once add returns true, the buffer's worker fetches the user, polled for up to about 5
		// seconds.
		assertTrue(buffer.add("erin"));
		for (int i = 0; i < 250 && YYIMChatDBUtil.queryUser("erin") == null; i++) {
			Thread.sleep(20);
		}
		assertEquals("Erin", YYIMChatDBUtil.queryUser("erin").getName());
		// The private worker thread is read before logout so the test can join it and show that
		// logout stops it within 2 seconds.
		Field field = LoadUserBuffer.class.getDeclaredField("executeThread");
		field.setAccessible(true);
		Thread worker = (Thread) field.get(buffer);
		YYIMChatManager.getInstance().logout();
		worker.join(2000);
		assertFalse(worker.isAlive());
	}
}
