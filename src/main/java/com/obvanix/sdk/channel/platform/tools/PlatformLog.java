/*
 * Static logging under the PlatformLog tag. The Throwable form logs the message, or "null" if
 * there is none, together with the stack trace.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.util.Log;

public class PlatformLog {
    private static final String TAG = "PlatformLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
