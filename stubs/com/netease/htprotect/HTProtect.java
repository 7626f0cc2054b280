// Stand-in for the NetEase HTProtect anti-cheat SDK (not served): no protection, it logs what it gets
// under the tag "HTProtect" and answers init through the callback.
package com.netease.htprotect;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.htprotect.callback.HTPCallback;

public class HTProtect {
    private static final String TAG = "HTProtect";

    public static void init(Context context, String appId, HTPCallback callback, HTProtectConfig config) {
        Log.i(TAG, "init appId=" + appId + " gameKey=" + config.gameKey + " channel=" + config.channel);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(config.gameKey)) {
            callback.onReceive(-1, "appId or gameKey is empty");
        } else {
            callback.onReceive(0, "init ok");
        }
    }

    public static void setRoleInfo(String businessId, String roleId, String roleName, String roleAccount,
                                   String roleServer, int serverId, String gameJson) {
        Log.i(TAG, "setRoleInfo businessId=" + businessId + " roleId=" + roleId + " roleName=" + roleName
                + " roleAccount=" + roleAccount + " roleServer=" + roleServer + " serverId=" + serverId
                + " gameJson=" + gameJson);
    }

    public static void logOut() {
        Log.i(TAG, "logOut");
    }
}
