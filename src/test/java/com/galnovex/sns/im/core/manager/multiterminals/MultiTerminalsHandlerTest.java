/*
 * Tests MultiTerminalsHandler while a rule keeps "alice" logged in and answers come through a
 * shared callback read with next(). It covers listing, binding and unbinding terminals that are
 * stored as stub records. It checks that a non-array response is reported as an error and that a
 * command is refused until it names target terminals. It also checks that commands pushed by the
 * server reach a registered listener.
 */
package com.galnovex.sns.im.core.manager.multiterminals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.sns.im.SdkTestSupport;
import com.galnovex.sns.im.SdkTestSupport.RecordingCallBack;
import com.galnovex.sns.im.entity.multiterminals.YYCommand;
import com.galnovex.sns.im.entity.multiterminals.YYTerminalInfo;
import com.galnovex.stub.JumpServer;
import com.galnovex.stub.StubServer;
import com.galnovex.uap.sns.protocol.packet.support.UserOnlineDeliverPacket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MultiTerminalsHandlerTest {

    private final MultiTerminalsHandler handler = MultiTerminalsHandler.getInstance();
    private final RecordingCallBack<Object> callBack = new RecordingCallBack<>();

    @Rule
    public final TestRule loggedIn = SdkTestSupport.loggedIn("multiterminals.", callBack);

    @Test
    public void terminalsAreListedBoundAndUnbound() throws Exception {
        // The stub keeps this same map, so after binding and unbinding the test reads the "bound"
        // flag straight from it.
        Map<String, Object> device = new HashMap<>();
        device.put("clientIdentify", "pad-1");
        device.put("deviceModel", "T10");
        device.put("deviceName", "meeting pad");
        device.put("online", true);
        StubServer.records("multiterminals.devices.alice").add(device);

        handler.getOnlineClientList(callBack);
        List<YYTerminalInfo> listed = (List<YYTerminalInfo>) callBack.next();
        assertEquals("meeting pad", listed.get(0).getDeviceName());
        assertTrue(listed.get(0).isOnline());

        handler.bindingTerminal("pad-1", callBack);
        callBack.next();
        assertEquals(true, device.get("bound"));
        handler.unbindTerminal("pad-1", callBack);
        callBack.next();
        assertEquals(false, device.get("bound"));
        // Unbinding an unknown terminal fails with code -1 and the stub's Not Found text.
        handler.unbindTerminal("pad-2", callBack);
        assertEquals("-1 Not Found: no such terminal", callBack.next());
    }

    @Test
    public void terminalListThatIsNoArrayIsAnError() throws Exception {
        // The stored body is a JSON object, not an array. It is reported with code 0 and the raw
        // body after "error res:".
        StubServer.store.put("multiterminals.devices.alice", "{\"devices\":[]}");
        handler.getOnlineClientList(callBack);
        assertEquals("0 error res:{\"devices\":[]}", callBack.next());
    }

    @Test
    public void commandsAreSentAndHeard() throws Exception {
        YYCommand command = new YYCommand();
        command.setCommandId("cmd-1");
        command.setCommandType("openFile");
        // With no target terminals the command is refused with code -1 and never reaches the stub,
        // whose command records stay empty.
        handler.sendCommand(command, callBack);
        assertEquals("-1 请检查参数", callBack.next());
        assertTrue(StubServer.records("multiterminals.commands.alice").isEmpty());

        JSONArray targets = new JSONArray();
        targets.add("pad-1");
        command.setClientIdentifies(targets);
        handler.sendCommand(command, callBack);
        callBack.next();
        JSONObject sent = (JSONObject) StubServer.records("multiterminals.commands.alice").get(0);
        assertEquals(targets, sent.getJSONArray("clientIdentifies"));
        assertEquals("openFile", sent.getString("commandType"));

        List<YYCommand> heard = new ArrayList<>();
        // A null registered after a real listener does not stop delivery, because the command
        // pushed next still reaches heard.
        handler.registerCommandListener(heard::add);
        handler.registerCommandListener(null);
        // These attribute keys become the fields of the YYCommand handed to the listener, and its
        // id is checked as "cmd-2".
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("commandId", "cmd-2");
        attributes.put("fromClientIdentify", "pad-1");
        attributes.put("commandType", "openFile");
        attributes.put("commandParams", new JSONObject());
        UserOnlineDeliverPacket deliver = new UserOnlineDeliverPacket();
        deliver.setAttributes(attributes);
        JumpServer.send(deliver);
        SdkTestSupport.await(() -> !heard.isEmpty());
        assertEquals("cmd-2", heard.get(0).getCommandId());
    }
}
