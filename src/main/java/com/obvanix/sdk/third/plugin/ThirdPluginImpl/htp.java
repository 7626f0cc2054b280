/*
 * Connects the HTProtect library to the platform's plugin and analysis interfaces. `init` reads
 * three keys from the common properties, configures HTProtect with the channel id and game key,
 * and starts it with the app id. `gameStarted` later reports role details under the business id
 * saved by `init`, so `init` must run first. `logout` ends the HTProtect session. The other
 * callbacks are empty or return false or null.
 */
package com.obvanix.sdk.third.plugin.ThirdPluginImpl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.netease.htprotect.HTProtect;
import com.netease.htprotect.HTProtectConfig;
import com.netease.htprotect.callback.HTPCallback;
import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.interfaces.AnalysisAccessible;
import com.obvanix.sdk.channel.platform.interfaces.ThirdPluginlAccessible;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;

/**
 * @Description: 网易云盾SDK的接入类
 */
public class htp implements ThirdPluginlAccessible, AnalysisAccessible {
    /**
     * Set only by `init`; before it runs, all three are null.
     */
    private String htp_appid;
    private String htp_gameKey;
    /**
     * Stored for `gameStarted`, which is the only reader after `init`.
     */
    private String htp_businessId;

    @Override
    public void init(Activity activity, PlatformConfig zlgPlatformConfig) {
        PlatformLog.d("htp"+" "+" init ()" + "->start");
        htp_appid = PropertiesUtil.getCommPro(activity, "htp_appid");
        htp_gameKey = PropertiesUtil.getCommPro(activity, "htp_gameKey");
        htp_businessId = PropertiesUtil.getCommPro(activity, "htp_businessId");
        HTProtectConfig htProtectConfig = new HTProtectConfig();
        // The channel id comes from the platform config rather than the properties, so it follows
        // whichever channel the build is configured for.
        htProtectConfig.setChannel(zlgPlatformConfig.getChannelId());
        htProtectConfig.setGameKey(htp_gameKey);
        // The callback only logs the result code and message, at error level for every code
        // including success. Nothing here waits for it or retries, so `init` returns before the
        // result arrives.
        HTProtect.init(activity,htp_appid,new HTPCallback() {
            @Override
            public void onReceive(int retCode, String msg) {
                PlatformLog.e("htp"+" "+" onReceive :  "+retCode+" "+"msg :"+msg);
            }
        }, htProtectConfig);

        PlatformLog.d("htp"+" "+" init ()" + "->finish");
    }

    @Override
    public void login(Activity activity, boolean isFirst) {

    }

    @Override
    public void pay(Activity activity, String payTradeNo, GoodsItem goodsItem) {

    }

    @Override
    public boolean payHistory(Activity activity) {
        // Always false; this plugin keeps no payment history.
        return false;
    }

    @Override
    public void logout(Activity activity) {
        // Only the logout call reaches HTProtect; `login` and `switchUser` do nothing here.
        HTProtect.logOut();
    }

    @Override
    public void exit(Activity activity) {

    }

    @Override
    public void switchUser(Activity activity) {

    }

    @Override
    public void userCenter(Activity activity) {

    }

    @Override
    public void serviceCenter(Activity activity) {

    }

    @Override
    public void zdcCenter(Activity activity) {

    }

    @Override
    public void floatWindow(Activity activity, boolean isShow, int centerX, int centerY) {

    }

    @Override
    public void extCommonAPI(Activity activity, Bundle bundle) {

    }

    @Override
    public boolean apiAvailable(int key) {
        // Reports every key as unavailable, whatever its value.
        return false;
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void resourceClear(Activity activity) {

    }

    @Override
    public void gameStarted(Activity activity, ChannelGameInfo channelGameInfo) {
        PlatformLog.d("htp"+" "+" setRoleInfo ()" + "->start");
        // Fallback used whenever the server id cannot be parsed as an int.
        int serverid = 1;
        try {
            // Example: a server id of "27" gives 27. A value of "s27" or null makes `parseInt`
            // throw `NumberFormatException`, which is caught, so 1 is sent.
            serverid= Integer.parseInt(channelGameInfo.getServerId());
        } catch (Exception e) {
            PlatformLog.d("htp"+" "+"获取serverid error" );
        }
        // Uses `htp_businessId` from `init`, so role info is tied to that business id. The numeric
        // `serverid` is passed alongside the raw server name.
        HTProtect.setRoleInfo(htp_businessId,channelGameInfo.getRoleId(),channelGameInfo.getGameName(),
                channelGameInfo.getGameUid(),channelGameInfo.getServerName(),serverid,"");
        PlatformLog.d("htp"+" "+" setRoleInfo ()" + "->finish");
    }

    @Override
    public String doSetExtData(Activity activity, String eventName, String payChannel) {
        // Returns null for every event name and pay channel.
        return null;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPrintAdGameEvent(Activity activity, String adType, String eventType) {

    }

    @Override
    public void onCallAnysis(int function_id, Object params) {

    }
}
