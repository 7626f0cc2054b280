/*
 * Static holder, shared by the platform tools, for the activity, the config built from it and the
 * last reported role. getActivity and getConfig return null until init runs, so ResourcesUtil,
 * UrlParser and PermissionCheckUtils need init first.
 */
package com.obvanix.sdk.channel.platform.core;

import android.app.Activity;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;

/**
 * The platform's state: the activity it runs on, its config and the role the game reported.
 */
public class InstanceCore {
    private static Activity activity;
    private static PlatformConfig config;
    private static ChannelGameInfo gameInfo;

    public static void init(Activity platformActivity) {
        activity = platformActivity;
        // Building the config reads comm.properties through the activity, on the calling thread.
        config = new PlatformConfig(platformActivity);
    }

    public static void setGameInfo(ChannelGameInfo info) {
        gameInfo = info;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static PlatformConfig getConfig() {
        return config;
    }

    public static ChannelGameInfo getGameInfo() {
        return gameInfo;
    }
}
