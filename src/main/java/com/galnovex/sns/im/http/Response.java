/*
 * A thin wrapper over an okhttp3 reply that the callbacks read through; every call goes straight
 * to it, so the body can be consumed only once.
 */
package com.galnovex.sns.im.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * A reply; a callback's parseNetworkResponse reads its body once and closes it.
 */
public class Response {
    private final okhttp3.Response response;

    public Response(okhttp3.Response response) {
        this.response = response;
    }

    public int code() {
        return response.code();
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public String message() {
        return response.message();
    }

    public long contentLength() {
        // -1 means the length is unknown, either because there is no body or because the body does
        // not state it; FileCallBack then reports bytes so far as the total.
        return response.body() == null ? -1 : response.body().contentLength();
    }

    public InputStream byteStream() {
        return response.body().byteStream();
    }

    public String string() throws IOException {
        return response.body() == null ? "" : response.body().string();
    }

    /**
     * A new Request that carries only the status code, the same shape callbacks get on errors.
     */
    public Request request() {
        return new Request(response.code());
    }

    public void close() {
        response.close();
    }
}
