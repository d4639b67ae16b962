/*
 * Sends the content string as the whole request body with the chosen media type; the put and
 * delete builders reuse it through the protected method constructor.
 */
package com.galnovex.sns.im.http.utils.builder;

import com.galnovex.sns.im.http.MediaType;

import okhttp3.RequestBody;

/**
 * Sends a text body (by default JSON) with POST.
 */
public class PostStringBuilder extends BaseBuilder<PostStringBuilder> {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json;charset=utf-8");

    private MediaType mediaType = JSON_MEDIA_TYPE;
    private String content = "";

    public PostStringBuilder() {
        this("POST");
    }

    protected PostStringBuilder(String method) {
        super(method);
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    protected RequestBody body() {
        // A null media type adds no content type of its own, and null content becomes an empty
        // body; OkHttp encodes the text in the type's charset.
        return RequestBody.create(mediaType == null ? null : mediaType.toOkHttp(), content == null ? "" : content);
    }
}
