package com.galnovex.sns.im.core;

import static com.galnovex.sns.im.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galnovex.pmclouds.mobile.im.core.yyim.provider.CusTokenProvider;
import com.galnovex.sns.im.SdkTestSupport;
import com.galnovex.sns.im.SdkTestSupport.RecordingCallBack;
import com.galnovex.sns.im.util.CommonConstants;
import com.galnovex.stub.JumpServer;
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

@RunWith(RobolectricTestRunner.class)
public class JUMPManagerTest {

	private Application app;

	private final RecordingCallBack callBack = new RecordingCallBack<>();

	private final List<Object> results = callBack.results;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SdkTestSupport.useStandInServers();
		YYIMProviderHandler.getInstance().registerTokenProvider(new CusTokenProvider(app, "alice"));
	}

	@After
	public void tearDown() throws Exception {
		SdkTestSupport.logOut();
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
		assertTrue((String) results.get(0), ((String) results.get(0)).startsWith(JUMPManager.ERROR_CONNECT + " "));
		assertFalse(JUMPManager.isInited());

		YYIMSettings.getInstance().setImServerPort(JumpServer.start());
		JUMPManager.getInstance().login("alice", "never-issued", callBack);
		assertTrue((String) results.get(1), ((String) results.get(1)).startsWith(JUMPManager.ERROR_CONNECT + " login refused"));
		assertNull(JUMPManager.getInstance().getConnection());
	}
}
