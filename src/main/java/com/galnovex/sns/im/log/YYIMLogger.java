/*
 * A static facade over android.util.Log; each message passes through String.valueOf, so a null
 * message logs as the text null instead of failing.
 */
package com.galnovex.sns.im.log;

import android.util.Log;

/**
 * The SDK's log: every call goes to android.util.Log under the given tag, or "YYIM" without one.
 */
public class YYIMLogger {
    /**
     * The fixed tag used by the overloads that take no tag.
     */
    private static final String TAG = "YYIM";

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(Throwable e) {
        // The message is empty, so the stack trace alone carries the information.
        Log.d(TAG, "", e);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, Throwable e) {
        Log.d(tag, "", e);
    }

    public static void d(String tag, String msg, Throwable e) {
        Log.d(tag, String.valueOf(msg), e);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
