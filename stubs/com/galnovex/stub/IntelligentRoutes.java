package com.galnovex.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Stand-in for the IM server's intelligent-analysis REST paths (the real server cannot be had).
 * Data a run gives: store "intelligent.words" (a List of words) and "intelligent.timestamp" (a
 * Long). What requests store, per user: "intelligent.able.&lt;user&gt;" ("1" or "0"),
 * records "intelligent.items.&lt;user&gt;" (group JIDs switched on), "intelligent.finished.&lt;user&gt;"
 * (appcodes, "" when none) and "intelligent.passThrough.&lt;user&gt;" (posted JSON objects).
 */
final class IntelligentRoutes {
    private static final String BASE = "/sysadmin/rest/user/{etp}/{app}/{user}";

    private IntelligentRoutes() {
    }

    static void register() {
        StubServer.routeWithToken("GET", BASE + "/intelligent/words", ex -> {
            Object words = StubServer.store.get("intelligent.words");
            JSONObject reply = new JSONObject();
            reply.put("words", words == null ? new String[0] : words);
            reply.put("timestamp", StubServer.store.getOrDefault("intelligent.timestamp", 0L));
            return StubServer.Reply.json(reply);
        });
        StubServer.routeWithToken("PUT", BASE + "/profile/intelligentable", ex -> {
            String able = ex.param("intelligentable");
            if (!"1".equals(able) && !"0".equals(able)) {
                return StubServer.Reply.text(400, "intelligentable must be 1 or 0");
            }
            StubServer.store.put("intelligent.able." + ex.path("user"), able);
            return StubServer.Reply.json(new JSONObject());
        });
        StubServer.routeWithToken("POST", BASE + "/profile/intelligentItems", ex -> {
            String jid = ex.json().getString("bareJID");
            List<Object> items = StubServer.records("intelligent.items." + ex.path("user"));
            if (jid == null) {
                return StubServer.Reply.text(400, "bareJID missing");
            }
            if (!items.contains(jid)) {
                items.add(jid);
            }
            return StubServer.Reply.json(items);
        });
        StubServer.routeWithToken("DELETE", BASE + "/profile/intelligentItems", ex -> {
            List<Object> items = StubServer.records("intelligent.items." + ex.path("user"));
            if (!items.remove(ex.param("bareJID"))) {
                return StubServer.Reply.text(404, "item not switched on");
            }
            return StubServer.Reply.json(items);
        });
        StubServer.routeWithToken("DELETE", BASE + "/intelligent/context", ex -> {
            String appCode = ex.param("appcode");
            StubServer.records("intelligent.finished." + ex.path("user")).add(appCode == null ? "" : appCode);
            return StubServer.Reply.json(new JSONObject());
        });
        StubServer.routeWithToken("POST", BASE + "/intelligent/passThroughInfo", ex -> {
            JSONObject data = ex.json();
            List<Object> posted = StubServer.records("intelligent.passThrough." + ex.path("user"));
            posted.add(data);
            JSONObject reply = new JSONObject();
            reply.put("count", posted.size());
            return StubServer.Reply.json(reply);
        });
    }
}
