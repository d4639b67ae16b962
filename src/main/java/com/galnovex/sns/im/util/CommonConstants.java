/*
 * Holds one shared key whose value equals its own name.
 */
package com.galnovex.sns.im.util;

public class CommonConstants {
    public static final String CONNECTION_MULTI_CLIENT_LIST_UPDATE = "CONNECTION_MULTI_CLIENT_LIST_UPDATE";
}
