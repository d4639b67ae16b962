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
     * The exception for a reply that is not 2xx carries the status line's reason, e.g. "Unauthorized".
     */
    public static IOException httpError(Response response) {
        String message = response.message();
        return new IOException(message == null || message.isEmpty() ? "HTTP " + response.code() : message);
    }

    protected static void checkSuccessful(Response response) throws IOException {
        if (!response.isSuccessful()) {
            response.close();
            throw httpError(response);
        }
    }
}
