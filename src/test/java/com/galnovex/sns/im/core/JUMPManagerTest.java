package com.galnovex.sns.im.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galnovex.pmclouds.mobile.im.core.yyim.provider.CusTokenProvider;
import com.galnovex.sns.im.util.CommonConstants;
import com.galnovex.stub.JumpServer;
import com.galnovex.stub.StubServer;
import com.galnovex.stub.TokenRoutes;
import com.galnovex.uap.sns.protocol.packet.support.ClientOnlineCountPacket;
import com.galnovex.uap.sns.protocol.packet.upesn.entity.ClientOnlineCountEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class JUMPManagerTest {

	private Application app;

	private final List<String> results = new ArrayList<>();

	private final YYIMCallBack<Object> callBack = new YYIMCallBack<Object>() {
		@Override
		public void onSuccess(Object o) {
			results.add("ok");
		}

		@Override
		public void onError(int errno, String errMsg) {
			results.add(errno + " " + errMsg);
		}

		@Override
		public void onProgress(int progress, String status) {
		}
	};

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		YYIMSettings settings = YYIMSettings.getInstance();
		settings.setStandInServer(StubServer.baseUrl());
		settings.setImServer("127.0.0.1");
		settings.setImServerPort(JumpServer.start());
		TokenRoutes.addClient("placeholder-clientid", "placeholder-clientsecret");
		YYIMProviderHandler.getInstance().registerTokenProvider(new CusTokenProvider(app, "alice"));
	}

	@After
	public void tearDown() {
		YYIMChatManager.getInstance().logout();
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static ClientOnlineCountPacket counts(int first, int second) {
		List<ClientOnlineCountEntity> clients = new ArrayList<>();
		for (int count : new int[] { first, second }) {
			ClientOnlineCountEntity entity = new ClientOnlineCountEntity();
			entity.setCount(count);
			clients.add(entity);
		}
		ClientOnlineCountPacket packet = new ClientOnlineCountPacket();
		packet.setClients(clients);
		return packet;
	}

	private List<Intent> countBroadcasts() {
		List<Intent> found = new ArrayList<>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (CommonConstants.CONNECTION_MULTI_CLIENT_LIST_UPDATE.equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	@Test
	public void loginConnectsAndHandlersHearTheServer() throws Exception {
		YYIMChatManager.getInstance().login("alice", callBack);
		await(() -> !results.isEmpty());

		assertEquals("ok", results.get(0));
		assertTrue(JUMPManager.isInited());
		assertTrue(JUMPManager.getInstance().getConnection().isConnected());
		assertTrue(JumpServer.awaitClient());

		JumpServer.send(counts(0, 1));
		await(() -> countBroadcasts().size() == 1);
		assertTrue(countBroadcasts().get(0).getBooleanExtra(CommonConstants.CONNECTION_MULTI_CLIENT_LIST_UPDATE, false));

		YYIMChatManager.getInstance().logout();
		assertFalse(JUMPManager.isInited());
		assertNull(JUMPManager.getInstance().getConnection());
		JumpServer.send(counts(1, 1));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, countBroadcasts().size());
	}

	@Test
	public void refusedConnectionFailsLogin() throws Exception {
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		YYIMSettings.getInstance().setImServerPort(closedPort);
		YYIMChatManager.getInstance().login("alice", callBack);
		await(() -> !results.isEmpty());
		assertTrue(results.get(0), results.get(0).startsWith(JUMPManager.ERROR_CONNECT + " "));
		assertFalse(JUMPManager.isInited());

		YYIMSettings.getInstance().setImServerPort(JumpServer.start());
		JUMPManager.getInstance().login("alice", "never-issued", (YYIMCallBack) callBack);
		assertTrue(results.get(1), results.get(1).startsWith(JUMPManager.ERROR_CONNECT + " login refused"));
		assertNull(JUMPManager.getInstance().getConnection());
	}
}
