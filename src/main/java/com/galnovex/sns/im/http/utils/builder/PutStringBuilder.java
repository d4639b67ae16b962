package com.galnovex.sns.im.http.utils.builder;

/**
 * Sends a text body with PUT.
 */
public class PutStringBuilder extends PostStringBuilder {

    public PutStringBuilder() {
        super("PUT");
    }
}
