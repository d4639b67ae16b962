package com.galnovex.sns.im.core.manager;

/**
 * Base of the handlers that call the IM server's REST interface.
 */
public abstract class RestHandler {
}
