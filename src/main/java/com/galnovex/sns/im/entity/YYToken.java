package com.galnovex.sns.im.entity;

/**
 * The token server's reply: the token, its expiry time and the user it was issued for.
 */
public class YYToken {
    private String token;
    private long expiration;
    private String user;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
