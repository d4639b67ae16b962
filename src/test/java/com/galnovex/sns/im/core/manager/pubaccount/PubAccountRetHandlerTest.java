/*
 * Tests PubAccountRetHandler on a fresh instance against stub data, with "alice" logged in by a
 * rule and replies taken from a shared callback. Before each test, three public accounts are added
 * as stub records. The tests cover tags, menus and menu events, subscription and detail lookups,
 * search, and loading the user's subscribed accounts by timestamp. Errors are recorded as a "code
 * message" string.
 */
package com.galnovex.sns.im.core.manager.pubaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.sns.im.SdkTestSupport;
import com.galnovex.sns.im.SdkTestSupport.RecordingCallBack;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.pubaccount.YYLoadPubaccounts;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccounDetailInfo;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccountMenu;
import com.galnovex.stub.StubServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PubAccountRetHandlerTest {

    private final PubAccountRetHandler handler = new PubAccountRetHandler();
    private final RecordingCallBack callBack = new RecordingCallBack<>();

    @Rule
    public final TestRule loggedIn = SdkTestSupport.loggedIn("pubaccount.", callBack);

    @Before
    public void setUp() throws Exception {
        // Each row is account id, name and type, and the rows are stored under the keys accountId,
        // name and type.
        for (Object[] a : new Object[][]{{"news", "Company News", 1}, {"hr", "HR Service", 2}, {"it", "IT News", 1}}) {
            Map<String, Object> account = new HashMap<>();
            account.put("accountId", a[0]);
            account.put("name", a[1]);
            account.put("type", a[2]);
            StubServer.records("pubaccount.accounts").add(account);
        }
    }

    @Test
    public void tagsAreSetAndDeletedWhole() throws Exception {
        // Tags that contain a space, a comma, a colon or only digits are each stored whole as one
        // tag. Deleting two of them leaves the other three in their original order.
        handler.setPubAcccountTag("news", Arrays.asList("vip", "new york", "a,b", "x:y", "123"), callBack);
        assertEquals("ok", callBack.next());
        assertEquals(Arrays.asList("vip", "new york", "a,b", "x:y", "123"), StubServer.records("pubaccount.tags.news"));
        handler.delPubAccountTag("news", Arrays.asList("new york", "123"), callBack);
        assertEquals("ok", callBack.next());
        assertEquals(Arrays.asList("vip", "a,b", "x:y"), StubServer.records("pubaccount.tags.news"));
    }

    @Test
    public void menuIsFetchedUntilCurrentAndEventsCarryTheirKey() throws Exception {
        // A fetch from ts 0 returns the menu with ts 100, and its menu info parses back to the
        // stored JSON. Asking again with ts 100 fails with code 7005.
        JSONObject menu = JSONObject.parseObject("{\"ts\":100,\"menu\":[{\"name\":\"Latest\",\"key\":\"latest\"}]}");
        StubServer.store.put("pubaccount.menu.news", menu);
        handler.getPubAccountMenu("news", 0, callBack);
        YYPubAccountMenu fetched = (YYPubAccountMenu) callBack.next();
        assertEquals(100, fetched.getTs());
        assertEquals(menu, JSONObject.parseObject(fetched.getMenuInfo()));
        handler.getPubAccountMenu("news", 100, callBack);
        assertEquals("7005 当前已是最新公众号菜单", callBack.next());

        // The recorded event carries the key and value that were passed in, along with the
        // logged-in user's id.
        handler.triggerPubAccountMenuEvent("news", "click", "latest", "Latest", callBack);
        assertEquals("ok", callBack.next());
        JSONObject event = (JSONObject) StubServer.records("pubaccount.events.news").get(0);
        assertEquals("latest", event.getString("eventKey"));
        assertEquals("Latest", event.getString("eventValue"));
        assertEquals("alice", event.getString("userId"));
    }

    @Test
    public void detailsFollowSubscription() throws Exception {
        // Details report subscribed after subscribing. A second unsubscribe fails with code 7008,
        // and an unknown account id fails with 7007.
        handler.subscribePubAccount("hr", callBack);
        assertEquals("ok", callBack.next());
        handler.getPubAccountDetailInfo("space", "hr", callBack);
        YYPubAccounDetailInfo detail = (YYPubAccounDetailInfo) callBack.next();
        assertEquals("HR Service", detail.getName());
        assertTrue(detail.isSubscribed());

        handler.unSubscribePubAccount("hr", callBack);
        assertEquals("ok", callBack.next());
        handler.unSubscribePubAccount("hr", callBack);
        assertEquals("7008 not subscribed", callBack.next());
        handler.getPubAccountDetailInfo("space", "gone", callBack);
        assertEquals("7007 no such public account", callBack.next());
    }

    @Test
    public void accountsAreSearchedAndTheUsersListLoaded() throws Exception {
        // Only the account "it" is returned for "News", even though "Company News" also contains
        // the word.
        handler.searchPubAccountList("News", 1, 10, callBack);
        List<YYPubAccount> found = (List<YYPubAccount>) callBack.next();
        assertEquals(1, found.size());
        assertEquals("it", found.get(0).getAccountId());
        assertEquals("IT News", found.get(0).getName());

        handler.subscribePubAccount("news", callBack);
        callBack.next();
        // After subscribing to news, loading from ts 0 returns that one account. Loading again
        // from the returned ts returns no items.
        handler.loadPubAccounts(0, callBack);
        YYLoadPubaccounts loaded = (YYLoadPubaccounts) callBack.next();
        assertEquals(1, loaded.getItems().size());
        assertEquals("Company News", loaded.getItems().get(0).getName());
        handler.loadPubAccounts(loaded.getTs(), callBack);
        assertEquals(0, ((YYLoadPubaccounts) callBack.next()).getItems().size());
    }
}
