package com.galnovex.sns.im.http;

/**
 * The request as a callback sees it: the HTTP status of its reply (0 when no reply came).
 */
public class Request {
    private final int code;

    public Request(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
