package com.galnovex.sns.im.http;

/**
 * The request as a callback sees it: its URL and the HTTP status of its reply (0 when no reply came).
 */
public class Request {
    private final String url;
    private final int code;

    public Request(String url, int code) {
        this.url = url;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "Request{url=" + url + ", code=" + code + "}";
    }
}
