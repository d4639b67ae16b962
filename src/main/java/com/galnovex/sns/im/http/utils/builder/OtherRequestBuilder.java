package com.galnovex.sns.im.http.utils.builder;

import okhttp3.RequestBody;

/**
 * GET, PUT and DELETE with no content; a PUT sends an empty body.
 */
public class OtherRequestBuilder extends BaseBuilder<OtherRequestBuilder> {

    public OtherRequestBuilder(String method) {
        super(method);
    }

    @Override
    protected RequestBody body() {
        return "PUT".equals(method) ? RequestBody.create(null, new byte[0]) : null;
    }
}
