/*
 * Source-only int tags for push message kinds, used to route payloads to dispatchers.
 */
package com.galnovex.pmclouds.mobile.im.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PushMessageType {

  int MESSAGE_TYPE_UNKNOWN = 0;

  int MESSAGE_TYPE_FOREGROUND = 1;

  int MESSAGE_TYPE_BADGER = 2;


}
