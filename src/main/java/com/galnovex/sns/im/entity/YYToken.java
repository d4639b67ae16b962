package com.galnovex.sns.im.entity;

/**
 * The token server's reply: the token and the user it was issued for.
 */
public class YYToken {
    private String token;
    private String user;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
