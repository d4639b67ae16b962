/*
 * Base of the fluent request builders: subclasses choose the body and whether parameters go into
 * the URL, and build resolves the URL, appends query parameters, copies headers and wraps the
 * result in a RequestCall. The self-typed generic lets chained calls keep the subclass type.
 */
package com.galnovex.sns.im.http.utils.builder;

import com.galnovex.sns.im.http.RequestCall;
import com.galnovex.sns.im.http.YYHttpClient;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/**
 * Collects URL, headers and parameters of one request. Parameters go into the query string,
 * except for a form POST, where they are form fields.
 */
public abstract class BaseBuilder<T extends BaseBuilder<T>> {
    protected final String method;
    protected String url;
    /**
     * Insertion-ordered maps keep query and form fields in the order they were added; adding a key
     * again replaces its value in place.
     */
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected BaseBuilder(String method) {
        this.method = method;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T addHeader(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public T addParams(String key, String value) {
        params.put(key, value);
        return self();
    }

    protected boolean paramsInQuery() {
        return true;
    }

    protected abstract RequestBody body();

    public RequestCall build() {
        // HttpUrl.get throws IllegalArgumentException on a URL it cannot parse, so a bad url fails
        // here, before any request starts.
        HttpUrl httpUrl = HttpUrl.get(YYHttpClient.resolveUrl(url));
        if (paramsInQuery() && !params.isEmpty()) {
            HttpUrl.Builder b = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
            httpUrl = b.build();
        }
        okhttp3.Request.Builder rb = new okhttp3.Request.Builder().url(httpUrl);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // Header entries with null values are skipped, since OkHttp rejects them.
            if (e.getValue() != null) {
                rb.addHeader(e.getKey(), e.getValue());
            }
        }
        rb.method(method, body());
        return new RequestCall(rb.build());
    }
}
