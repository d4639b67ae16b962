package com.galnovex.sns.im.exception;

/**
 * An error the SDK reports to a caller's callback.
 */
public class YYIMException extends Exception {

    public YYIMException(String message) {
        super(message);
    }
}
