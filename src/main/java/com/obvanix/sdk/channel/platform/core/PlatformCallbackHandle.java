/*
 * Keeps one static game listener and forwards share and image-path results to it. Results that
 * arrive with no listener set are dropped silently, and setting a new listener replaces the old
 * one.
 */
package com.obvanix.sdk.channel.platform.core;

import com.obvanix.sdk.channel.platform.core.result.Result;

/**
 * Hands the plugins' results to the listener that the game set.
 */
public class PlatformCallbackHandle {

    public interface GameListener {
        void onShare(Result result);

        void onUploadImagePath(Result result, String data);
    }

    private static GameListener listener;

    public static void setGameListener(GameListener gameListener) {
        listener = gameListener;
    }

    public static void callBackShare(Result result) {
        if (listener != null) {
            listener.onShare(result);
        }
    }

    /**
     * data is passed through unchanged alongside the result.
     */
    public static void callBackUploadImagePath(Result result, String data) {
        if (listener != null) {
            listener.onUploadImagePath(result, data);
        }
    }
}
