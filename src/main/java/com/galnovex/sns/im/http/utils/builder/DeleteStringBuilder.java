package com.galnovex.sns.im.http.utils.builder;

/**
 * Sends a text body with DELETE.
 */
public class DeleteStringBuilder extends PostStringBuilder {

    public DeleteStringBuilder() {
        super("DELETE");
    }
}
