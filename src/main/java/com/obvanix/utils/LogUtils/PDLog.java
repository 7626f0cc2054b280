/*
 * Static logging under the PDLog tag. The Throwable form logs the message, or "null", together
 * with the stack trace.
 */
package com.obvanix.utils.LogUtils;

import android.util.Log;

public class PDLog {
    private static final String TAG = "PDLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
