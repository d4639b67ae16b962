/*
 * Drives login and logout through the chat manager against a local JumpServer and checks the JUMP
 * connection's lifecycle. After a successful login the manager is inited, the connection is open
 * and exactly three handlers hold listeners on it; logout tears each of these down. A refused TCP
 * connect and a rejected token both report an error string that starts with the connect error
 * code. Each test records callback outcomes in one shared list and polls it with await, and
 * tearDown logs out so no session carries into the next test.
 */
package com.galnovex.sns.im.core;

import static com.galnovex.sns.im.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galnovex.pmclouds.mobile.im.core.yyim.provider.CusTokenProvider;
import com.galnovex.sns.im.SdkTestSupport;
import com.galnovex.sns.im.SdkTestSupport.RecordingCallBack;
import com.galnovex.sns.im.core.manager.multilogin.MultiLoginHandler;
import com.galnovex.sns.im.core.manager.multiterminals.MultiTerminalsHandler;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.stub.JumpServer;

import org.jump.JUMPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class JUMPManagerTest {

	private Application app;

	/**
	 * Collects each callback outcome in arrival order; results aliases its list so tests can index
	 * the first and second outcome.
	 */
	private final RecordingCallBack callBack = new RecordingCallBack<>();

	private final List<Object> results = callBack.results;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SdkTestSupport.useStandInServers();
		// Each test logs in as alice, so a token provider for that user is registered before every
		// test.
		YYIMProviderHandler.getInstance().registerTokenProvider(new CusTokenProvider(app, "alice"));
	}

	@After
	public void tearDown() throws Exception {
		// Logging out after every test clears the static inited flag and connection, which the
		// login test shows logout resets.
		SdkTestSupport.logOut();
	}

	/** The handlers whose listeners the connection holds. */
	private static Set<Class<?>> listeningHandlers(JUMPConnection connection) throws Exception {
		// Reads the connection's private listeners map by reflection. Each key is a listener, and
		// its enclosing class names the handler that made it; a top-level listener class would add
		// null instead.
		Field field = JUMPConnection.class.getDeclaredField("listeners");
		field.setAccessible(true);
		Set<Class<?>> handlers = new HashSet<>();
		for (Object listener : ((Map<?, ?>) field.get(connection)).keySet()) {
			handlers.add(listener.getClass().getEnclosingClass());
		}
		return handlers;
	}

	@Test
	public void loginConnectsAndHandlersMonitorTheConnection() throws Exception {
		YYIMChatManager.getInstance().login("alice", callBack);
		// Login reports back asynchronously, so wait until the callback has recorded an outcome
		// before asserting.
		await(() -> !results.isEmpty());

		assertEquals("ok", results.get(0));
		assertTrue(JUMPManager.isInited());
		JUMPConnection connection = JUMPManager.getInstance().getConnection();
		assertTrue(connection.isConnected());
		// Confirms the server side accepted a client, not only that the client reports itself
		// connected.
		assertTrue(JumpServer.awaitClient());
		assertEquals(new HashSet<>(Arrays.asList(ChatGroupHandler.class, MultiLoginHandler.class,
				MultiTerminalsHandler.class)), listeningHandlers(connection));

		YYIMChatManager.getInstance().logout();
		assertFalse(JUMPManager.isInited());
		assertNull(JUMPManager.getInstance().getConnection());
		// The old connection object is kept because the manager returns null after logout; it must
		// be closed and its listener map empty.
		assertFalse(connection.isConnected());
		assertTrue(listeningHandlers(connection).isEmpty());
	}

	@Test
	public void refusedConnectionFailsLogin() throws Exception {
		int closedPort;
		// Binding port 0 takes a free port, and closing the socket at once leaves nothing
		// listening there, so the connect is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		YYIMSettings.getInstance().setImServerPort(closedPort);
		YYIMChatManager.getInstance().login("alice", callBack);
		await(() -> !results.isEmpty());
		assertTrue((String) results.get(0), ((String) results.get(0)).startsWith(JUMPManager.ERROR_CONNECT + " "));
		assertFalse(JUMPManager.isInited());

		// A fresh server port lets the TCP connect succeed, so only the login step can fail.
		YYIMSettings.getInstance().setImServerPort(JumpServer.start());
		// The token was never issued, so the server refuses the login. The outcome is read without
		// awaiting, so this call must report back before it returns.
		JUMPManager.getInstance().login("alice", "never-issued", callBack);
		assertTrue((String) results.get(1), ((String) results.get(1)).startsWith(JUMPManager.ERROR_CONNECT + " login refused"));
		assertNull(JUMPManager.getInstance().getConnection());
	}
}
