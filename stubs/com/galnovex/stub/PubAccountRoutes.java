package com.galnovex.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM server's public-account REST paths and the ESN public-account service (the
 * real servers cannot be had). Data a run gives: records "pubaccount.accounts" (Maps with
 * accountId, name, type) and store "pubaccount.menu.&lt;accountId&gt;" (a Map with ts and menu).
 * What requests store: records "pubaccount.tags.&lt;accountId&gt;", records
 * "pubaccount.events.&lt;accountId&gt;" and store "pubaccount.subscriptions.&lt;user&gt;" (accountId to
 * the time of subscribing).
 */
final class PubAccountRoutes {
    private static final String ESN = "/upesnpub/rest";

    private PubAccountRoutes() {
    }

    static void register() {
        String tag = "/sysadmin/rest/remote/{etp}/{app}/pubaccount/{id}/tag";
        StubServer.routeWithToken("POST", tag, ex -> {
            JSONArray tags = ex.json().getJSONArray("tag");
            if (tags == null) {
                return StubServer.Reply.text(400, "tag missing");
            }
            List<Object> stored = StubServer.records("pubaccount.tags." + ex.path("id"));
            for (Object t : tags) {
                if (!stored.contains(t)) {
                    stored.add(t);
                }
            }
            return StubServer.Reply.json(stored);
        });
        StubServer.routeWithToken("DELETE", tag, ex -> {
            String tags = ex.param("tag");
            if (tags == null) {
                return StubServer.Reply.text(400, "tag missing");
            }
            List<Object> stored = StubServer.records("pubaccount.tags." + ex.path("id"));
            stored.removeAll(JSON.parseArray(tags));
            return StubServer.Reply.json(stored);
        });
        String menu = "/sysadmin/rest/user/{etp}/{app}/{id}/{user}/pubaccountmenu";
        StubServer.routeWithToken("GET", menu + "/menu", ex -> {
            Object m = StubServer.store.get("pubaccount.menu." + ex.path("id"));
            if (m == null) {
                return StubServer.Reply.text(404, "no menu");
            }
            JSONObject current = (JSONObject) JSON.toJSON(m);
            if (current.getLongValue("ts") <= Long.parseLong(ex.param("ts"))) {
                return StubServer.Reply.text(304, "");
            }
            return StubServer.Reply.json(current);
        });
        StubServer.routeWithToken("POST", menu + "/event", ex -> {
            JSONObject event = ex.json();
            event.put("userId", ex.path("user"));
            StubServer.records("pubaccount.events." + ex.path("id")).add(event);
            return StubServer.Reply.json(new JSONObject());
        });
        StubServer.route("GET", ESN + "/{space}/{id}/{user}/pubdetail", ex -> {
            Map<String, Object> account = account(ex.path("id"));
            if (account == null || !esnAuthorized(ex, ex.path("user"))) {
                return flag(1, account == null ? "no such public account" : "not authorized");
            }
            JSONObject detail = new JSONObject(account);
            detail.put("flag", 0);
            detail.put("subscribed", subscriptions(ex.path("user")).containsKey(ex.path("id")));
            return StubServer.Reply.json(detail);
        });
        StubServer.route("POST", ESN + "/{id}/subscribe", ex -> subscribe(ex, true));
        StubServer.route("PUT", ESN + "/{id}/subscribe", ex -> subscribe(ex, false));
        StubServer.routeWithToken("GET", "/sysadmin/rest/user/{etp}/{app}/{user}/pubaccount/search", ex -> {
            String keyword = ex.param("keyword");
            int start = Integer.parseInt(ex.param("start"));
            int size = Integer.parseInt(ex.param("size"));
            JSONArray vos = new JSONArray();
            int matched = 0;
            for (Object o : StubServer.records("pubaccount.accounts")) {
                Map<?, ?> a = (Map<?, ?>) o;
                if (keyword == null || String.valueOf(a.get("name")).contains(keyword)) {
                    if (matched++ >= start && vos.size() < size) {
                        JSONObject vo = new JSONObject();
                        vo.put("name", a.get("accountId") + "." + ex.path("app") + "." + ex.path("etp"));
                        vo.put("naturalName", a.get("name"));
                        vo.put("type", a.get("type"));
                        vos.add(vo);
                    }
                }
            }
            JSONObject reply = new JSONObject();
            reply.put("vos", vos);
            return StubServer.Reply.json(reply);
        });
        StubServer.routeWithToken("GET", "/sysadmin/rest/user/{etp}/{app}/pubaccount/{user}/contacts/items", ex -> {
            long since = Long.parseLong(ex.param("ts"));
            long ts = since;
            JSONArray items = new JSONArray();
            for (Map.Entry<String, Long> s : subscriptions(ex.path("user")).entrySet()) {
                Map<String, Object> a = account(s.getKey());
                if (s.getValue() > since && a != null) {
                    items.add(a);
                    ts = Math.max(ts, s.getValue());
                }
            }
            JSONObject reply = new JSONObject();
            reply.put("ts", ts);
            reply.put("items", items);
            return StubServer.Reply.json(reply);
        });
    }

    private static StubServer.Reply subscribe(StubServer.Exchange ex, boolean on) {
        String user = ex.param("userId");
        if (account(ex.path("id")) == null || user == null || !esnAuthorized(ex, user)) {
            return flag(1, user == null ? "userId missing" : "no such public account or not authorized");
        }
        Map<String, Long> subscriptions = subscriptions(user);
        if (on) {
            subscriptions.put(ex.path("id"), System.currentTimeMillis());
        } else if (subscriptions.remove(ex.path("id")) == null) {
            return flag(2, "not subscribed");
        }
        return flag(0, null);
    }

    /** The ESN service takes "&lt;token&gt;_&lt;userId&gt;". */
    private static boolean esnAuthorized(StubServer.Exchange ex, String user) {
        String auth = ex.header("Authorization");
        return auth != null && auth.endsWith("_" + user)
                && user.equals(TokenRoutes.userOfToken(auth.substring(0, auth.length() - user.length() - 1)));
    }

    private static StubServer.Reply flag(int flag, String msg) {
        JSONObject reply = new JSONObject();
        reply.put("flag", flag);
        reply.put("msg", msg);
        return StubServer.Reply.json(reply);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> account(String id) {
        for (Object o : StubServer.records("pubaccount.accounts")) {
            if (id.equals(((Map<String, Object>) o).get("accountId"))) {
                return (Map<String, Object>) o;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Long> subscriptions(String user) {
        return (Map<String, Long>) StubServer.store.computeIfAbsent("pubaccount.subscriptions." + user,
                k -> new java.util.concurrent.ConcurrentHashMap<String, Long>());
    }
}
