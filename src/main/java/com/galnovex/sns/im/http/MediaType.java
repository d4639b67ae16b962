/*
 * Wraps an OkHttp media type in the SDK's own class; parse returns null, not a wrapper, when
 * OkHttp cannot read the value.
 */
package com.galnovex.sns.im.http;

/**
 * The content type of a request body.
 */
public final class MediaType {
    private final okhttp3.MediaType type;

    private MediaType(okhttp3.MediaType type) {
        this.type = type;
    }

    public static MediaType parse(String value) {
        okhttp3.MediaType type = okhttp3.MediaType.parse(value);
        return type == null ? null : new MediaType(type);
    }

    public okhttp3.MediaType toOkHttp() {
        return type;
    }
}
