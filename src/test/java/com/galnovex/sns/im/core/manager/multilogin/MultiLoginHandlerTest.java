/*
 * Tests MultiLoginHandler while a rule keeps "alice" logged in. Online-count packets pushed from
 * the stub server must produce list-update broadcasts carrying a boolean, plus a single type 109
 * message addressed to alice's own id. Direct calls list and kick out online clients and check the
 * client version, and each reply is taken from the shared callback with next().
 */
package com.galnovex.sns.im.core.manager.multilogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.galnovex.sns.im.SdkTestSupport;
import com.galnovex.sns.im.SdkTestSupport.RecordingCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.entity.multilogin.YYOnlineClientListEntity;
import com.galnovex.sns.im.util.CommonConstants;
import com.galnovex.stub.JumpServer;
import com.galnovex.stub.StubServer;
import com.galnovex.uap.sns.protocol.packet.support.ClientOnlineCountPacket;
import com.galnovex.uap.sns.protocol.packet.support.ClientVersionCheckPacket;
import com.galnovex.uap.sns.protocol.packet.upesn.entity.ClientOnlineCountEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MultiLoginHandlerTest {

    private final MultiLoginHandler handler = MultiLoginHandler.getInstance();
    private final RecordingCallBack callBack = new RecordingCallBack<>();

    @Rule
    public final TestRule loggedIn = SdkTestSupport.loggedIn("multilogin.", callBack);

    /**
     * Builds one entity per argument, in argument order. The tests below show that a second entry
     * of 1 or a first entry of 1 is reported as true, and all zeros as false.
     */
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

    /**
     * Returns the boolean extra of each list-update broadcast in the order it was sent. The extra
     * uses the action name as its key, and a missing extra reads as false.
     */
    private static List<Boolean> listUpdates() {
        List<Boolean> found = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (CommonConstants.CONNECTION_MULTI_CLIENT_LIST_UPDATE.equals(intent.getAction())) {
                found.add(intent.getBooleanExtra(CommonConstants.CONNECTION_MULTI_CLIENT_LIST_UPDATE, false));
            }
        }
        return found;
    }

    /**
     * Lists messages filed under alice's own id, which is where the multi-login notice is stored.
     */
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
        // The first packet reports another client online, so it is broadcast as true and stores
        // one message of type 109.
        JumpServer.send(counts(0, 1));
        // The recent chat is written after the message; the next packets check for it.
        SdkTestSupport.await(() -> YYIMChatDBUtil.queryRecentChat("alice") != null);
        assertEquals(List.of("109"), messagesToSelf());
        JumpServer.send(counts(0, 0));
        JumpServer.send(counts(1, 0));
        SdkTestSupport.await(() -> listUpdates().size() == 3);
        // The pause lets any extra broadcast or message from the three packets appear before the
        // exact lists are checked. The final (1, 0) is broadcast as true but adds no second
        // message.
        Thread.sleep(300);
        assertEquals(List.of(true, false, true), listUpdates());
        assertEquals(1, messagesToSelf().size());
    }

    @Test
    public void countPacketWithOneEntryDoesNothing() throws Exception {
        // A single-entry packet is neither broadcast nor stored. Waiting for the false broadcast
        // from the following (0, 0) packet assumes the packets are handled in the order they were
        // sent.
        JumpServer.send(counts(2));
        JumpServer.send(counts(0, 0));
        SdkTestSupport.await(() -> listUpdates().size() == 1);
        assertEquals(List.of(false), listUpdates());
        assertEquals(0, messagesToSelf().size());
    }

    @Test
    public void onlineClientsAreListedAndKickedOut() throws Exception {
        // Stub client records are read by their clientIdentify and deviceName keys, which become
        // the listed client's fields.
        for (String id : new String[]{"pc-1", "web-1"}) {
            Map<String, Object> client = new HashMap<>();
            client.put("clientIdentify", id);
            client.put("deviceName", id + " device");
            StubServer.records("multilogin.clients.alice").add(client);
        }
        handler.getOnlineClientList(callBack);
        List<YYOnlineClientListEntity.Client> clients = ((YYOnlineClientListEntity) callBack.next()).getClients();
        assertEquals(2, clients.size());
        assertEquals("pc-1 device", clients.get(0).getDeviceName());

        // A kick replies with the remaining list. Kicking the same client again fails with code -1
        // and the stub's Not Found text.
        handler.kickoutOnlineClient("pc-1", callBack);
        clients = ((YYOnlineClientListEntity) callBack.next()).getClients();
        assertEquals(1, clients.size());
        assertEquals("web-1", clients.get(0).getClientIdentify());
        handler.kickoutOnlineClient("pc-1", callBack);
        assertEquals("-1 Not Found: client not online", callBack.next());
    }

    @Test
    public void versionCheckIsSentToServer() throws Exception {
        handler.checkClientVersion("2.3.1", 1, callBack);
        assertEquals("ok", callBack.next());
        // Packets sent to the stub server are recorded under "jump.received". The loop keeps the
        // last version-check packet so its version and app type can be compared.
        SdkTestSupport.await(() -> !StubServer.records("jump.received").isEmpty());
        ClientVersionCheckPacket sent = null;
        for (Object packet : StubServer.records("jump.received")) {
            sent = packet instanceof ClientVersionCheckPacket ? (ClientVersionCheckPacket) packet : sent;
        }
        assertEquals("2.3.1", sent.getVersion());
        assertEquals(1, sent.getAppType());

        // After logout the same check fails with code -1.
        YYIMChatManager.getInstance().logout();
        handler.checkClientVersion("2.3.1", 1, callBack);
        assertEquals("-1 检查版本更新失败", callBack.next());
    }
}
