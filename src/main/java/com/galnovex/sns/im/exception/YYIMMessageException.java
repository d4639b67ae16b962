package com.galnovex.sns.im.exception;

/**
 * An error while handling a message or its attachment.
 */
public class YYIMMessageException extends YYIMException {

    public YYIMMessageException(String message) {
        super(message);
    }
}
