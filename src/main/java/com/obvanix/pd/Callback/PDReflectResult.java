/*
 * Holds one static login callback and forwards every login result to it after logging the code.
 * Results that arrive while no callback is set are logged and then dropped.
 */
package com.obvanix.pd.Callback;

import android.os.Bundle;

import com.obvanix.utils.LogUtils.PDLog;

/**
 * Hands the PD SDK's results to the callback that the game set.
 */
public class PDReflectResult {

    public interface LoginCallback {
        void onLogin(int code, Bundle data);
    }

    /**
     * Static and shared by every caller: setting a new callback replaces the old one, and setting
     * null stops forwarding.
     */
    private static LoginCallback loginCallback;

    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    public static void callBackLogin(int code, Bundle data) {
        PDLog.i("callBackLogin " + code);
        if (loginCallback != null) {
            loginCallback.onLogin(code, data);
        }
    }
}
