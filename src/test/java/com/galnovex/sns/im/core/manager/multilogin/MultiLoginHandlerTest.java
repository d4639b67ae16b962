package com.galnovex.sns.im.core.manager.multilogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.galnovex.pmclouds.mobile.im.core.yyim.provider.CusTokenProvider;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.db.BaseSqLiteOpenHelper;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.entity.multilogin.YYOnlineClientListEntity;
import com.galnovex.sns.im.util.CommonConstants;
import com.galnovex.stub.JumpServer;
import com.galnovex.stub.StubServer;
import com.galnovex.stub.TokenRoutes;
import com.galnovex.uap.sns.protocol.packet.support.ClientOnlineCountPacket;
import com.galnovex.uap.sns.protocol.packet.support.ClientVersionCheckPacket;
import com.galnovex.uap.sns.protocol.packet.upesn.entity.ClientOnlineCountEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MultiLoginHandlerTest {

    private final MultiLoginHandler handler = MultiLoginHandler.getInstance();
    private final List<Object> results = new ArrayList<>();
    private final YYIMCallBack<Object> callBack = new YYIMCallBack<Object>() {
        @Override
        public void onSuccess(Object o) {
            results.add(o == null ? "ok" : o);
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
    public void setUp() throws Exception {
        Field helper = BaseSqLiteOpenHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        StubServer.store.keySet().removeIf(key -> key.startsWith("multilogin."));
        YYIMSettings settings = YYIMSettings.getInstance();
        settings.setEtpKey("etp");
        settings.setAppKey("app");
        settings.setStandInServer(StubServer.baseUrl());
        settings.setImServer("127.0.0.1");
        settings.setImServerPort(JumpServer.start());
        TokenRoutes.addClient("placeholder-clientid", "placeholder-clientsecret");
        YYIMProviderHandler.getInstance().registerTokenProvider(new CusTokenProvider(RuntimeEnvironment.getApplication(), "alice"));
        YYIMChatManager.getInstance().login("alice", callBack);
        assertEquals("ok", next());
        assertTrue(JumpServer.awaitClient());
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

    private Object next() throws InterruptedException {
        await(() -> !results.isEmpty());
        return results.remove(0);
    }

    private static ClientOnlineCountPacket counts(int... counts) {
        List<ClientOnlineCountEntity> clients = new ArrayList<>();
        for (int count : counts) {
            ClientOnlineCountEntity entity = new ClientOnlineCountEntity();
            entity.setCount(count);
            clients.add(entity);
        }
        ClientOnlineCountPacket packet = new ClientOnlineCountPacket();
        packet.setClients(clients);
        return packet;
    }

    private static List<Boolean> listUpdates() {
        List<Boolean> found = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (CommonConstants.CONNECTION_MULTI_CLIENT_LIST_UPDATE.equals(intent.getAction())) {
                found.add(intent.getBooleanExtra(CommonConstants.CONNECTION_MULTI_CLIENT_LIST_UPDATE, false));
            }
        }
        return found;
    }

    private static List<String> messagesToSelf() {
        List<String> types = new ArrayList<>();
        Cursor cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, new String[]{"type"},
                "group_chat_id=?", new String[]{"alice"}, null);
        while (cursor.moveToNext()) {
            types.add(cursor.getString(0));
        }
        cursor.close();
        return types;
    }

    @Test
    public void otherClientsOnlineAreBroadcastAndNotedOnce() throws Exception {
        JumpServer.send(counts(0, 1));
        await(() -> messagesToSelf().size() == 1);
        assertEquals("109", messagesToSelf().get(0));
        JumpServer.send(counts(0, 0));
        JumpServer.send(counts(1, 0));
        await(() -> listUpdates().size() == 3);
        Thread.sleep(300);
        assertEquals(List.of(true, false, true), listUpdates());
        assertEquals(1, messagesToSelf().size());
    }

    @Test
    public void countPacketWithOneEntryDoesNothing() throws Exception {
        JumpServer.send(counts(2));
        JumpServer.send(counts(0, 0));
        await(() -> listUpdates().size() == 1);
        assertEquals(List.of(false), listUpdates());
        assertEquals(0, messagesToSelf().size());
    }

    @Test
    public void onlineClientsAreListedAndKickedOut() throws Exception {
        for (String id : new String[]{"pc-1", "web-1"}) {
            Map<String, Object> client = new HashMap<>();
            client.put("clientIdentify", id);
            client.put("deviceName", id + " device");
            StubServer.records("multilogin.clients.alice").add(client);
        }
        handler.getOnlineClientList((YYIMCallBack) callBack);
        List<YYOnlineClientListEntity.Client> clients = ((YYOnlineClientListEntity) next()).getClients();
        assertEquals(2, clients.size());
        assertEquals("pc-1 device", clients.get(0).getDeviceName());

        handler.kickoutOnlineClient("pc-1", (YYIMCallBack) callBack);
        clients = ((YYOnlineClientListEntity) next()).getClients();
        assertEquals(1, clients.size());
        assertEquals("web-1", clients.get(0).getClientIdentify());
        handler.kickoutOnlineClient("pc-1", (YYIMCallBack) callBack);
        assertEquals("-1 Not Found", next());
    }

    @Test
    public void versionCheckIsSentToServer() throws Exception {
        handler.checkClientVersion("2.3.1", 1, callBack);
        assertEquals("ok", next());
        await(() -> !StubServer.records("jump.received").isEmpty());
        ClientVersionCheckPacket sent = null;
        for (Object packet : StubServer.records("jump.received")) {
            sent = packet instanceof ClientVersionCheckPacket ? (ClientVersionCheckPacket) packet : sent;
        }
        assertEquals("2.3.1", sent.getVersion());
        assertEquals(1, sent.getAppType());

        YYIMChatManager.getInstance().logout();
        handler.checkClientVersion("2.3.1", 1, callBack);
        assertEquals("-1 检查版本更新失败", next());
    }
}
