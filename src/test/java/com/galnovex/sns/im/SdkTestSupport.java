package com.galnovex.sns.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galnovex.pmclouds.mobile.im.core.yyim.provider.CusTokenProvider;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.db.BaseSqLiteOpenHelper;
import com.galnovex.sns.im.util.CommonThreadPoolExecutor;
import com.galnovex.stub.JumpServer;
import com.galnovex.stub.StubServer;
import com.galnovex.stub.TokenRoutes;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * What the SDK's tests share: a fresh database, the server stand-ins, a login through the app's
 * token provider, waiting with the main looper running, and a callback that records what it hears.
 */
public final class SdkTestSupport {

	private SdkTestSupport() {
	}

	/**
	 * Records each result: the value ("ok" for none) on success, "errno reason" on error. Requests
	 * run side by side call back on several threads, so the list is synchronized.
	 */
	public static class RecordingCallBack<T> extends YYIMSimpleCallBack<T> {
		public final List<Object> results = Collections.synchronizedList(new ArrayList<>());

		@Override
		public void onSuccess(T value) {
			results.add(value == null ? "ok" : value);
		}

		@Override
		public void onError(int errno, String errMsg) {
			results.add(errno + " " + errMsg);
		}

		/** Waits for the oldest result not yet taken and takes it. */
		public Object next() throws InterruptedException {
			await(() -> !results.isEmpty());
			return results.remove(0);
		}
	}

	/** Waits up to 10 s for the condition, running the main looper meanwhile. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Drops the shared helper, so that the next call opens the database file anew. */
	public static void closeDatabase() throws Exception {
		Field field = BaseSqLiteOpenHelper.class.getDeclaredField("instance");
		field.setAccessible(true);
		BaseSqLiteOpenHelper helper = (BaseSqLiteOpenHelper) field.get(null);
		if (helper != null) {
			helper.close();
		}
		field.set(null, null);
	}

	/** Closes the database and deletes its file: the next call creates the schema again. */
	public static void resetDatabase() throws Exception {
		closeDatabase();
		RuntimeEnvironment.getApplication().deleteDatabase("yyim.db");
	}

	/** Sends the SDK's requests and its IM connection to the stand-ins, which know the app's client. */
	public static void useStandInServers() {
		YYIMSettings settings = YYIMSettings.getInstance();
		settings.setStandInServer(StubServer.baseUrl());
		settings.setImServer("127.0.0.1");
		settings.setImServerPort(JumpServer.start());
		TokenRoutes.addClient("placeholder-clientid", "placeholder-clientsecret");
	}

	/**
	 * Logs the user in on a fresh database through the app's token provider, against the stand-ins,
	 * and waits until the login succeeded and the IM server holds the connection.
	 */
	public static void logIn(String userId, RecordingCallBack<?> callBack) throws Exception {
		resetDatabase();
		YYIMSettings settings = YYIMSettings.getInstance();
		settings.setEtpKey("etp");
		settings.setAppKey("app");
		useStandInServers();
		YYIMProviderHandler.getInstance().registerTokenProvider(new CusTokenProvider(RuntimeEnvironment.getApplication(), userId));
		YYIMChatManager.getInstance().login(userId, (RecordingCallBack) callBack);
		assertEquals("ok", callBack.next());
		assertTrue(JumpServer.awaitClient());
	}

	/**
	 * Logs "alice" in before each test, on a server store cleared of the keys under storePrefix,
	 * and out after it.
	 */
	public static TestRule loggedIn(String storePrefix, RecordingCallBack<?> callBack) {
		return new ExternalResource() {
			@Override
			protected void before() throws Throwable {
				StubServer.store.keySet().removeIf(key -> key.startsWith(storePrefix));
				logIn("alice", callBack);
			}

			@Override
			protected void after() {
				try {
					logOut();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
	}

	/**
	 * Lets the SDK's shared pool finish what a packet handed it, logs out, and lets the notifier
	 * send what it still holds, all while this test's app is up.
	 */
	public static void logOut() throws Exception {
		Field field = CommonThreadPoolExecutor.class.getDeclaredField("executor");
		field.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(CommonThreadPoolExecutor.getInstance());
		await(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
		YYIMChatManager.getInstance().logout();
		awaitNotifierIdle();
	}

	/**
	 * Waits until YYIMDBNotifier has sent every broadcast it delays: a flag still set, or a value
	 * still queued, is a task on its timer that has yet to run; a task that has cleared them may
	 * still be sending, so a task of our own on that timer waits for it.
	 */
	public static void awaitNotifierIdle() throws Exception {
		Field flags = YYIMDBNotifier.class.getDeclaredField("notifyMap");
		Field values = YYIMDBNotifier.class.getDeclaredField("paramNotifyMap");
		flags.setAccessible(true);
		values.setAccessible(true);
		await(() -> {
			try {
				return !((Map<?, ?>) flags.get(null)).containsValue(Boolean.TRUE) && ((Map<?, ?>) values.get(null)).isEmpty();
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		});
		Field timer = YYIMDBNotifier.class.getDeclaredField("timer");
		timer.setAccessible(true);
		CountDownLatch sent = new CountDownLatch(1);
		((Timer) timer.get(YYIMDBNotifier.getInstance())).schedule(new TimerTask() {
			@Override
			public void run() {
				sent.countDown();
			}
		}, 0);
		await(() -> sent.getCount() == 0);
	}
}
