/*
 * Contract that each third-party plugin implements. It covers setup with the platform config,
 * account and payment actions, UI entry points and the Android activity lifecycle and result
 * callbacks. Only the method shapes are fixed here; when and in what order they are called is
 * decided by callers.
 */
package com.obvanix.sdk.channel.platform.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;

/**
 * What the platform calls on each third-party plugin.
 */
public interface ThirdPluginlAccessible {
    void init(Activity activity, PlatformConfig config);

    void login(Activity activity, boolean isFirst);

    void pay(Activity activity, String payTradeNo, GoodsItem goodsItem);

    boolean payHistory(Activity activity);

    void logout(Activity activity);

    void exit(Activity activity);

    void switchUser(Activity activity);

    void userCenter(Activity activity);

    void serviceCenter(Activity activity);

    void zdcCenter(Activity activity);

    void floatWindow(Activity activity, boolean isShow, int centerX, int centerY);

    void extCommonAPI(Activity activity, Bundle bundle);

    boolean apiAvailable(int key);

    /**
     * From here on the methods share their names with the Activity lifecycle callbacks and take
     * the activity or the values those callbacks receive.
     */
    void onResume(Activity activity);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration configuration);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRestart(Activity activity);

    void resourceClear(Activity activity);

    /**
     * Takes the same ChannelGameInfo type that InstanceCore.setGameInfo stores.
     */
    void gameStarted(Activity activity, ChannelGameInfo channelGameInfo);

    String doSetExtData(Activity activity, String eventName, String payChannel);

    void onNewIntent(Intent intent);
}
