// Stand-in for the NetEase HTProtect anti-cheat SDK (not served): the callback of HTProtect.init.
package com.netease.htprotect.callback;

public interface HTPCallback {
    void onReceive(int code, String msg);
}
