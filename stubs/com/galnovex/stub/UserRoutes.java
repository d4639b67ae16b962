package com.galnovex.stub;

/**
 * Stand-in server: the user profile route. A run gives the server its users as JSON objects in
 * the store under "user:" + user id; GET /sysadmin/rest/user/{etp}/{app}/{user}/profile with an
 * issued token answers that user's object, an unknown user 404, a bad token 401.
 */
public final class UserRoutes {

    private UserRoutes() {
    }

    static void register() {
        StubServer.route("GET", "/sysadmin/rest/user/{etp}/{app}/{user}/profile", ex -> {
            if (TokenRoutes.userOfToken(ex.header("Authorization")) == null) {
                return StubServer.Reply.text(401, "UnauthorizedException: bad token");
            }
            Object user = StubServer.store.get("user:" + ex.path("user"));
            return user == null ? StubServer.Reply.text(404, "no such user") : StubServer.Reply.json(user);
        });
    }
}
