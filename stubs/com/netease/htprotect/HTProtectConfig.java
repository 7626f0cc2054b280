// Stand-in for the NetEase HTProtect anti-cheat SDK (not served): the config handed to init.
package com.netease.htprotect;

public class HTProtectConfig {
    String channel;
    String gameKey;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }
}
