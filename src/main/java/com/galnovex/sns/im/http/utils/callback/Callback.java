package com.galnovex.sns.im.http.utils.callback;

import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.Response;

import java.io.IOException;

/**
 * Receives the outcome of a request: a reply that is not 2xx, a transport failure and a parse
 * failure all end in onError.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Request request, Throwable e);

    public abstract void onSuccess(T response);

    /**
     * The exception for a reply that is not 2xx carries the status line's reason, e.g. "Unauthorized",
     * followed by the reply's body when it has one. The reply is closed.
     */
    public static IOException httpError(Response response) {
        String message = response.message();
        message = message == null || message.isEmpty() ? "HTTP " + response.code() : message;
        String body = "";
        try {
            body = response.string();
        } catch (IOException ignored) {
        } finally {
            response.close();
        }
        return new IOException(body.isEmpty() ? message : message + ": " + body);
    }

    protected static void checkSuccessful(Response response) throws IOException {
        if (!response.isSuccessful()) {
            throw httpError(response);
        }
    }
}
