/*
 * Turns one finished okhttp3 request into a call on the shared client, copying that client only
 * when a per-call timeout is set. Both callback paths end in deliver, which handles non-2xx
 * replies, parse exceptions and successes the same way.
 */
package com.galnovex.sns.im.http;

import com.galnovex.sns.im.http.utils.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * One built request. execute() runs it on the calling thread; execute(callback) runs it on the
 * client's threads and calls back there; execute(callback, true) runs it and calls back on the
 * calling thread.
 */
public class RequestCall {
    private final okhttp3.Request request;
    /**
     * A value of 0 keeps the shared client's timeout; values are in milliseconds and only positive
     * ones apply.
     */
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;

    public RequestCall(okhttp3.Request request) {
        this.request = request;
    }

    public RequestCall readTimeOut(long ms) {
        readTimeOut = ms;
        return this;
    }

    public RequestCall writeTimeOut(long ms) {
        writeTimeOut = ms;
        return this;
    }

    public RequestCall connTimeOut(long ms) {
        connTimeOut = ms;
        return this;
    }

    private Call newCall() {
        OkHttpClient client = YYHttpClient.getOkHttpClient();
        // newBuilder shares the shared client's pools, so an override costs one client object per
        // call and leaves other requests alone.
        if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
            OkHttpClient.Builder b = client.newBuilder();
            if (readTimeOut > 0) {
                b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            if (writeTimeOut > 0) {
                b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            }
            if (connTimeOut > 0) {
                b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            }
            client = b.build();
        }
        return client.newCall(request);
    }

    public Response execute() throws IOException {
        return new Response(newCall().execute());
    }

    public <T> void execute(final Callback<T> callback) {
        newCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread; no reply exists, so the status is reported as 0.
                callback.onError(new Request(0), e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                deliver(new Response(response), callback);
            }
        });
    }

    public <T> void execute(Callback<T> callback, boolean onCallingThread) {
        if (!onCallingThread) {
            execute(callback);
            return;
        }
        Response response;
        try {
            // Blocks the calling thread until the reply arrives; parsing in deliver then runs on
            // this thread too.
            response = execute();
        } catch (IOException e) {
            callback.onError(new Request(0), e);
            return;
        }
        deliver(response, callback);
    }

    private <T> void deliver(Response response, Callback<T> callback) {
        // A non-2xx reply skips parsing; httpError reads and closes the body, which releases the
        // connection.
        if (!response.isSuccessful()) {
            callback.onError(response.request(), Callback.httpError(response));
            return;
        }
        T result;
        try {
            result = callback.parseNetworkResponse(response);
        } catch (Exception e) {
            callback.onError(response.request(), e);
            return;
        }
        callback.onSuccess(result);
    }
}
