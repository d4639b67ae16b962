package com.galnovex.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM server's multi-login and multi-terminal REST paths (the real server cannot be
 * had). Data a run gives, per user: records "multilogin.clients.&lt;user&gt;" (Maps with
 * clientIdentify, deviceName) and "multiterminals.devices.&lt;user&gt;" (Maps with clientIdentify,
 * deviceModel, deviceName, online), or under that key any other value, which is sent as it is.
 * What requests store: kicked clients leave the list; bind and unbind set "bound" on the device;
 * commands go to records "multiterminals.commands.&lt;user&gt;".
 */
final class MultiClientRoutes {
    private static final String BASE = "/sysadmin/rest/user/{etp}/{app}/{user}";

    private MultiClientRoutes() {
    }

    static void register() {
        StubServer.routeWithToken("GET", BASE + "/onlineClient/count", ex -> clients(ex.path("user")));
        StubServer.routeWithToken("POST", BASE + "/onlineClient/kickout/{client}", ex -> {
            Map<String, Object> client = find(StubServer.records("multilogin.clients." + ex.path("user")), ex.path("client"));
            if (client == null) {
                return StubServer.Reply.text(404, "client not online");
            }
            StubServer.records("multilogin.clients." + ex.path("user")).remove(client);
            return clients(ex.path("user"));
        });
        StubServer.routeWithToken("GET", BASE + "/multiterminals/devices", ex -> {
            Object devices = StubServer.store.get("multiterminals.devices." + ex.path("user"));
            return StubServer.Reply.json(devices == null ? "[]" : devices);
        });
        StubServer.routeWithToken("POST", BASE + "/multiterminals/devices/{client}", ex -> bind(ex, true));
        StubServer.routeWithToken("DELETE", BASE + "/multiterminals/devices/{client}", ex -> bind(ex, false));
        StubServer.routeWithToken("POST", BASE + "/multiterminals/command", ex -> {
            JSONObject command = ex.json();
            if (command.getJSONArray("clientIdentifies") == null || command.getString("commandType") == null) {
                return StubServer.Reply.text(400, "clientIdentifies and commandType required");
            }
            StubServer.records("multiterminals.commands." + ex.path("user")).add(command);
            return StubServer.Reply.json(command);
        });
    }

    private static StubServer.Reply clients(String user) {
        JSONObject reply = new JSONObject();
        reply.put("clients", StubServer.records("multilogin.clients." + user));
        return StubServer.Reply.json(reply);
    }

    private static StubServer.Reply bind(StubServer.Exchange ex, boolean bound) {
        Object devices = StubServer.store.get("multiterminals.devices." + ex.path("user"));
        Map<String, Object> device = devices instanceof List ? find((List<?>) devices, ex.path("client")) : null;
        if (device == null) {
            return StubServer.Reply.text(404, "no such terminal");
        }
        device.put("bound", bound);
        return StubServer.Reply.json(device);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> find(List<?> list, String clientIdentify) {
        for (Object o : list) {
            if (o instanceof Map && clientIdentify.equals(((Map<String, Object>) o).get("clientIdentify"))) {
                return (Map<String, Object>) o;
            }
        }
        return null;
    }
}
