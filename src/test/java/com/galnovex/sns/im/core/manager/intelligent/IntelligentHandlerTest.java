/*
 * Tests the intelligent-words handler against StubServer. It covers loading a word list and
 * matching it in text, storing the global and per-item switches on server and device, finishing
 * tasks and posting pass-through data, and error reporting. The loggedIn rule, built from a key
 * prefix and the shared callback, wraps each test. Every asynchronous call is followed by
 * callBack.next(), which returns that call's outcome.
 */
package com.galnovex.sns.im.core.manager.intelligent;

import static org.junit.Assert.assertEquals;

import com.galnovex.sns.im.SdkTestSupport;
import com.galnovex.sns.im.SdkTestSupport.RecordingCallBack;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.stub.StubServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IntelligentHandlerTest {

    private final IntelligentHandler handler = IntelligentHandler.getInstance();
    private final RecordingCallBack<Object> callBack = new RecordingCallBack<>();

    @Rule
    public final TestRule loggedIn = SdkTestSupport.loggedIn("intelligent.", callBack);

    @Test
    public void loadedWordsAreFoundInText() throws Exception {
        // Before any load there are no words, so analysis returns an empty string.
        assertEquals("", handler.analysis("check payroll"));

        StubServer.store.put("intelligent.words", Arrays.asList("pay", "payroll", "leave"));
        StubServer.store.put("intelligent.timestamp", 42L);
        // Loading also stores the server's timestamp, 42, in preferences.
        handler.loadIntelligentWords(callBack);
        assertEquals("ok", callBack.next());
        assertEquals(42L, YYIMPreferenceConfig.getInstance().getLong("INTELLIGENT_WRODS_TIME", 0));

        // With the words gone from the server, the matches below can only come from the list kept
        // on the device.
        StubServer.store.remove("intelligent.words");
        // "check payroll" yields pay, not payroll, though both occur in it; text with no listed
        // word yields an empty string.
        assertEquals("pay", handler.analysis("check payroll"));
        assertEquals("leave", handler.analysis("on leave"));
        assertEquals("", handler.analysis("hello"));
    }

    @Test
    public void switchesAreStoredOnServerAndDevice() throws Exception {
        // The global switch is stored as 1 or 0 on the server for the user, and as on or off in
        // preferences.
        handler.setIntelligentAble(true, callBack);
        assertEquals("ok", callBack.next());
        assertEquals("1", StubServer.store.get("intelligent.able.alice"));
        assertEquals("on", YYIMPreferenceConfig.getInstance().getString("INTELLIGENT_WRODS_ABLE", ""));
        handler.setIntelligentAble(false, callBack);
        assertEquals("ok", callBack.next());
        assertEquals("0", StubServer.store.get("intelligent.able.alice"));
        assertEquals("off", YYIMPreferenceConfig.getInstance().getString("INTELLIGENT_WRODS_ABLE", ""));

        // Item switches are recorded on the server under the item's full id, added when switched
        // on and removed when switched off.
        String jid = JUMPHelper.getFullId("g1");
        handler.setIntelligentItemAble("g1", true, callBack);
        callBack.next();
        assertEquals(Collections.singletonList(jid), StubServer.records("intelligent.items.alice"));
        handler.setIntelligentItemAble("g1", false, callBack);
        callBack.next();
        assertEquals(Collections.emptyList(), StubServer.records("intelligent.items.alice"));
    }

    @Test
    public void tasksEndAndPassThroughDataIsPosted() throws Exception {
        handler.finishIntelligentTask("leave-app", callBack);
        assertEquals("{}", callBack.next());
        // A null task id is recorded as an empty string, and each finish answers with empty JSON.
        handler.finishIntelligentTask(null, callBack);
        assertEquals("{}", callBack.next());
        assertEquals(Arrays.asList("leave-app", ""), StubServer.records("intelligent.finished.alice"));

        // The pass-through JSON reaches the server with its question intact, and the reply reports
        // a count of 1.
        handler.sendIntelligentPassThroughInfo(new JSONObject("{\"question\":\"days off?\"}"), callBack);
        assertEquals("{\"count\":1}", callBack.next());
        assertEquals("days off?", ((com.alibaba.fastjson.JSONObject) StubServer.records("intelligent.passThrough.alice").get(0)).getString("question"));
    }

    @Test
    public void failedRequestReportsMinusOneAndItsReason() throws Exception {
        handler.setIntelligentItemAble("never-on", false, callBack);
        // Failures arrive as -1 followed by the reason, here switching off an item that was never
        // on.
        assertEquals("-1 Not Found: item not switched on", callBack.next());

        // Nothing is expected to listen on port 1, so the request fails. The error still starts
        // with -1, and the device preference stays unset.
        YYIMSettings.getInstance().setStandInServer("http://127.0.0.1:1");
        handler.setIntelligentAble(true, callBack);
        String error = (String) callBack.next();
        assertEquals("-1", error.split(" ")[0]);
        assertEquals("", YYIMPreferenceConfig.getInstance().getString("INTELLIGENT_WRODS_ABLE", ""));
    }
}
