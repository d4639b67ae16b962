package com.galnovex.sns.im.core.manager.intelligent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galnovex.pmclouds.mobile.im.core.yyim.provider.CusTokenProvider;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.stub.JumpServer;
import com.galnovex.stub.StubServer;
import com.galnovex.stub.TokenRoutes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntelligentHandlerTest {

    private final IntelligentHandler handler = IntelligentHandler.getInstance();
    private final List<String> results = new ArrayList<>();
    private final YYIMSimpleCallBack callBack = new YYIMSimpleCallBack() {
        @Override
        public void onSuccess(Object o) {
            results.add("ok " + o);
        }

        @Override
        public void onError(int errno, String errMsg) {
            results.add(errno + " " + errMsg);
        }
    };

    @Before
    public void setUp() throws Exception {
        StubServer.store.keySet().removeIf(key -> key.startsWith("intelligent."));
        YYIMSettings settings = YYIMSettings.getInstance();
        settings.setEtpKey("etp");
        settings.setAppKey("app");
        settings.setStandInServer(StubServer.baseUrl());
        settings.setImServer("127.0.0.1");
        settings.setImServerPort(JumpServer.start());
        TokenRoutes.addClient("placeholder-clientid", "placeholder-clientsecret");
        YYIMProviderHandler.getInstance().registerTokenProvider(new CusTokenProvider(RuntimeEnvironment.getApplication(), "alice"));
        YYIMChatManager.getInstance().login("alice", callBack);
        assertEquals("ok null", next());
    }

    @After
    public void tearDown() {
        YYIMChatManager.getInstance().logout();
    }

    private String next() throws InterruptedException {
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
    public void loadedWordsAreFoundInText() throws Exception {
        assertEquals("", handler.analysis("check payroll"));

        StubServer.store.put("intelligent.words", Arrays.asList("pay", "payroll", "leave"));
        StubServer.store.put("intelligent.timestamp", 42L);
        handler.loadIntelligentWords(callBack);
        assertEquals("ok null", next());
        assertEquals(42L, YYIMPreferenceConfig.getInstance().getLong("INTELLIGENT_WRODS_TIME", 0));

        StubServer.store.remove("intelligent.words");
        assertEquals("pay", handler.analysis("check payroll"));
        assertEquals("leave", handler.analysis("on leave"));
        assertEquals("", handler.analysis("hello"));
    }

    @Test
    public void switchesAreStoredOnServerAndDevice() throws Exception {
        handler.setIntelligentAble(true, callBack);
        assertEquals("ok null", next());
        assertEquals("1", StubServer.store.get("intelligent.able.alice"));
        assertEquals("on", YYIMPreferenceConfig.getInstance().getString("INTELLIGENT_WRODS_ABLE", ""));
        handler.setIntelligentAble(false, callBack);
        assertEquals("ok null", next());
        assertEquals("0", StubServer.store.get("intelligent.able.alice"));
        assertEquals("off", YYIMPreferenceConfig.getInstance().getString("INTELLIGENT_WRODS_ABLE", ""));

        String jid = JUMPHelper.getFullId("g1");
        handler.setIntelligentItemAble("g1", true, callBack);
        next();
        assertEquals(Collections.singletonList(jid), StubServer.records("intelligent.items.alice"));
        handler.setIntelligentItemAble("g1", false, callBack);
        next();
        assertEquals(Collections.emptyList(), StubServer.records("intelligent.items.alice"));
    }

    @Test
    public void tasksEndAndPassThroughDataIsPosted() throws Exception {
        handler.finishIntelligentTask("leave-app", callBack);
        assertEquals("ok {}", next());
        handler.finishIntelligentTask(null, callBack);
        assertEquals("ok {}", next());
        assertEquals(Arrays.asList("leave-app", ""), StubServer.records("intelligent.finished.alice"));

        handler.sendIntelligentPassThroughInfo(new JSONObject("{\"question\":\"days off?\"}"), callBack);
        assertEquals("ok {\"count\":1}", next());
        assertEquals("days off?", ((com.alibaba.fastjson.JSONObject) StubServer.records("intelligent.passThrough.alice").get(0)).getString("question"));
    }

    @Test
    public void failedRequestReportsMinusOneAndItsReason() throws Exception {
        handler.setIntelligentItemAble("never-on", false, callBack);
        assertEquals("-1 Not Found", next());

        YYIMSettings.getInstance().setStandInServer("http://127.0.0.1:1");
        handler.setIntelligentAble(true, callBack);
        String error = next();
        assertEquals("-1", error.split(" ")[0]);
        assertEquals("", YYIMPreferenceConfig.getInstance().getString("INTELLIGENT_WRODS_ABLE", ""));
    }
}
