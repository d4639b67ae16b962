package com.galnovex.sns.im.core.manager.pubaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.pmclouds.mobile.im.core.yyim.provider.CusTokenProvider;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.pubaccount.YYLoadPubaccounts;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccounDetailInfo;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccountMenu;
import com.galnovex.stub.StubServer;
import com.galnovex.stub.TokenRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PubAccountRetHandlerTest {

    private final PubAccountRetHandler handler = new PubAccountRetHandler();
    private final List<Object> results = new ArrayList<>();
    private final YYIMCallBack callBack = new YYIMCallBack<Object>() {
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
        StubServer.store.keySet().removeIf(key -> key.startsWith("pubaccount."));
        for (Object[] a : new Object[][]{{"news", "Company News", 1}, {"hr", "HR Service", 2}, {"it", "IT News", 1}}) {
            Map<String, Object> account = new HashMap<>();
            account.put("accountId", a[0]);
            account.put("name", a[1]);
            account.put("type", a[2]);
            StubServer.records("pubaccount.accounts").add(account);
        }
        YYIMSettings settings = YYIMSettings.getInstance();
        settings.setEtpKey("etp");
        settings.setAppKey("app");
        settings.setStandInServer(StubServer.baseUrl());
        settings.setImServer("127.0.0.1");
        settings.setImServerPort(com.galnovex.stub.JumpServer.start());
        TokenRoutes.addClient("placeholder-clientid", "placeholder-clientsecret");
        YYIMProviderHandler.getInstance().registerTokenProvider(new CusTokenProvider(RuntimeEnvironment.getApplication(), "alice"));
        YYIMChatManager.getInstance().login("alice", callBack);
        assertEquals("ok", next());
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
    public void tagsAreSetAndDeletedWhole() throws Exception {
        handler.setPubAcccountTag("news", Arrays.asList("vip", "new york", "a,b", "x:y", "123"), callBack);
        assertEquals("ok", next());
        assertEquals(Arrays.asList("vip", "new york", "a,b", "x:y", "123"), StubServer.records("pubaccount.tags.news"));
        handler.delPubAccountTag("news", Arrays.asList("new york", "123"), callBack);
        assertEquals("ok", next());
        assertEquals(Arrays.asList("vip", "a,b", "x:y"), StubServer.records("pubaccount.tags.news"));
    }

    @Test
    public void menuIsFetchedUntilCurrentAndEventsCarryTheirKey() throws Exception {
        JSONObject menu = JSONObject.parseObject("{\"ts\":100,\"menu\":[{\"name\":\"Latest\",\"key\":\"latest\"}]}");
        StubServer.store.put("pubaccount.menu.news", menu);
        handler.getPubAccountMenu("news", 0, callBack);
        YYPubAccountMenu fetched = (YYPubAccountMenu) next();
        assertEquals(100, fetched.getTs());
        assertEquals(menu, JSONObject.parseObject(fetched.getMenuInfo()));
        handler.getPubAccountMenu("news", 100, callBack);
        assertEquals("7005 当前已是最新公众号菜单", next());

        handler.triggerPubAccountMenuEvent("news", "click", "latest", "Latest", callBack);
        assertEquals("ok", next());
        JSONObject event = (JSONObject) StubServer.records("pubaccount.events.news").get(0);
        assertEquals("latest", event.getString("eventKey"));
        assertEquals("Latest", event.getString("eventValue"));
        assertEquals("alice", event.getString("userId"));
    }

    @Test
    public void detailsFollowSubscription() throws Exception {
        handler.subscribePubAccount("hr", callBack);
        assertEquals("ok", next());
        handler.getPubAccountDetailInfo("space", "hr", callBack);
        YYPubAccounDetailInfo detail = (YYPubAccounDetailInfo) next();
        assertEquals("HR Service", detail.getName());
        assertTrue(detail.isSubscribed());

        handler.unSubscribePubAccount("hr", callBack);
        assertEquals("ok", next());
        handler.unSubscribePubAccount("hr", callBack);
        assertEquals("7008 not subscribed", next());
        handler.getPubAccountDetailInfo("space", "gone", callBack);
        assertEquals("7007 no such public account", next());
    }

    @Test
    public void accountsAreSearchedAndTheUsersListLoaded() throws Exception {
        handler.searchPubAccountList("News", 1, 10, callBack);
        List<YYPubAccount> found = (List<YYPubAccount>) next();
        assertEquals(1, found.size());
        assertEquals("it", found.get(0).getAccountId());
        assertEquals("IT News", found.get(0).getName());

        handler.subscribePubAccount("news", callBack);
        next();
        handler.loadPubAccounts(0, callBack);
        YYLoadPubaccounts loaded = (YYLoadPubaccounts) next();
        assertEquals(1, loaded.getItems().size());
        assertEquals("Company News", loaded.getItems().get(0).getName());
        handler.loadPubAccounts(loaded.getTs(), callBack);
        assertEquals(0, ((YYLoadPubaccounts) next()).getItems().size());
    }
}
