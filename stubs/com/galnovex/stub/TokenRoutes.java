package com.galnovex.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

/**
 * Stand-in server: the token route. A run gives the server its clients with
 * {@link #addClient}; POST /sysadmin/rest/{etp}/{app}/token with a known clientId and its
 * clientSecret issues a token for "userid", anything else is refused with 401. Issued tokens
 * live in the store under "token:" + token (the user id), so the JUMP side accepts them too.
 */
public final class TokenRoutes {
    private static final long LIFETIME = 24 * 3600 * 1000L;

    private TokenRoutes() {
    }

    static void register() {
        StubServer.route("POST", "/sysadmin/rest/{etp}/{app}/token", ex -> {
            JSONObject body = ex.json();
            String clientId = body == null ? null : body.getString("clientId");
            String secret = clientId == null ? null : (String) StubServer.store.get("client:" + clientId);
            if (secret == null || !secret.equals(body.getString("clientSecret"))) {
                return StubServer.Reply.text(401, "UnauthorizedException: bad client");
            }
            String user = body.getString("userid");
            JSONObject reply = new JSONObject();
            reply.put("token", issue(user == null ? "" : user));
            reply.put("expiration", System.currentTimeMillis() + LIFETIME);
            reply.put("user", user);
            return StubServer.Reply.json(reply);
        });
    }

    public static void addClient(String clientId, String clientSecret) {
        StubServer.store.put("client:" + clientId, clientSecret);
    }

    public static String issue(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        StubServer.store.put("token:" + token, userId);
        return token;
    }

    /** The user a token was issued for, or null for a token this server never issued. */
    public static String userOfToken(String token) {
        return token == null ? null : (String) StubServer.store.get("token:" + token);
    }
}
