package com.galnovex.sns.im.core.manager.multiterminals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.pmclouds.mobile.im.core.yyim.provider.CusTokenProvider;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.multiterminals.YYCommand;
import com.galnovex.stub.JumpServer;
import com.galnovex.stub.StubServer;
import com.galnovex.stub.TokenRoutes;
import com.galnovex.uap.sns.protocol.packet.support.UserOnlineDeliverPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MultiTerminalsHandlerTest {

    private final MultiTerminalsHandler handler = MultiTerminalsHandler.getInstance();
    private final List<Object> results = new ArrayList<>();
    private final YYIMSimpleCallBack callBack = new YYIMSimpleCallBack() {
        @Override
        public void onSuccess(Object o) {
            results.add(o == null ? "ok" : o);
        }

        @Override
        public void onError(int errno, String errMsg) {
            results.add(errno + " " + errMsg);
        }
    };

    @Before
    public void setUp() throws Exception {
        StubServer.store.keySet().removeIf(key -> key.startsWith("multiterminals."));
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

    private Object next() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return results.remove(0);
    }

    @Test
    public void terminalsAreListedBoundAndUnbound() throws Exception {
        Map<String, Object> device = new HashMap<>();
        device.put("clientIdentify", "pad-1");
        device.put("deviceModel", "T10");
        device.put("deviceName", "meeting pad");
        device.put("online", true);
        StubServer.records("multiterminals.devices.alice").add(device);

        handler.getOnlineClientList(callBack);
        JSONArray listed = JSONArray.parseArray((String) next());
        assertEquals("meeting pad", listed.getJSONObject(0).getString("deviceName"));

        handler.bindingTerminal("pad-1", callBack);
        next();
        assertEquals(true, device.get("bound"));
        handler.unbindTerminal("pad-1", callBack);
        next();
        assertEquals(false, device.get("bound"));
        handler.unbindTerminal("pad-2", callBack);
        assertEquals("-1 Not Found", next());
    }

    @Test
    public void terminalListThatIsNoArrayIsAnError() throws Exception {
        StubServer.store.put("multiterminals.devices.alice", "{\"devices\":[]}");
        handler.getOnlineClientList(callBack);
        assertEquals("0 error res:{\"devices\":[]}", next());
    }

    @Test
    public void commandsAreSentAndHeard() throws Exception {
        YYCommand command = new YYCommand();
        command.setCommandId("cmd-1");
        command.setCommandType("openFile");
        handler.sendCommand(command, callBack);
        assertEquals("-1 请检查参数", next());
        assertTrue(StubServer.records("multiterminals.commands.alice").isEmpty());

        JSONArray targets = new JSONArray();
        targets.add("pad-1");
        command.setClientIdentifies(targets);
        handler.sendCommand(command, callBack);
        next();
        JSONObject sent = (JSONObject) StubServer.records("multiterminals.commands.alice").get(0);
        assertEquals(targets, sent.getJSONArray("clientIdentifies"));
        assertEquals("openFile", sent.getString("commandType"));

        List<YYCommand> heard = new ArrayList<>();
        handler.registerCommandListener(heard::add);
        handler.registerCommandListener(null);
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("commandId", "cmd-2");
        attributes.put("fromClientIdentify", "pad-1");
        attributes.put("commandType", "openFile");
        attributes.put("commandParams", new JSONObject());
        UserOnlineDeliverPacket deliver = new UserOnlineDeliverPacket();
        deliver.setAttributes(attributes);
        JumpServer.send(deliver);
        long end = System.currentTimeMillis() + 10000;
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("cmd-2", heard.get(0).getCommandId());
    }
}
