package com.galnovex.stub;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in push server: device bindings. POST /sysadmin/rest/user/{etp}/{app}/{user}/android/{vendor}
 * (vendor xiaomi or huawei) keeps the query parameters (regID and xiaomiPushAppId, or deviceToken
 * and huaweiPushAppId) as the user's binding; DELETE on the same path removes it. The
 * Authorization header must be a token issued for that user. A run reads bindings back with
 * {@link #binding}.
 */
public final class PushRoutes {
    private static final String PATH = "/sysadmin/rest/user/{etp}/{app}/{user}/android/{vendor}";

    private PushRoutes() {
    }

    static void register() {
        StubServer.route("POST", PATH, ex -> {
            if (!authorized(ex)) {
                return StubServer.Reply.text(401, "UnauthorizedException: bad token");
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (String name : new String[]{"regID", "xiaomiPushAppId", "deviceToken", "huaweiPushAppId"}) {
                if (ex.param(name) != null) {
                    params.put(name, ex.param(name));
                }
            }
            StubServer.store.put(key(ex.path("vendor"), ex.path("etp"), ex.path("app"), ex.path("user")), params);
            return StubServer.Reply.json(params);
        });
        StubServer.route("DELETE", PATH, ex -> {
            if (!authorized(ex)) {
                return StubServer.Reply.text(401, "UnauthorizedException: bad token");
            }
            Object removed = StubServer.store.remove(key(ex.path("vendor"), ex.path("etp"), ex.path("app"), ex.path("user")));
            return removed == null ? StubServer.Reply.text(404, "no binding") : StubServer.Reply.json(removed);
        });
    }

    private static boolean authorized(StubServer.Exchange ex) {
        String user = TokenRoutes.userOfToken(ex.header("Authorization"));
        return user != null && user.equals(ex.path("user"));
    }

    private static String key(String vendor, String etp, String app, String user) {
        return "push:" + vendor + ":" + etp + "/" + app + "/" + user;
    }

    /** The parameters of a user's binding with a vendor, or null when there is none. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> binding(String vendor, String etp, String app, String user) {
        return (Map<String, String>) StubServer.store.get(key(vendor, etp, app, user));
    }
}
