/*
 * Reads appKey and channelId from comm.properties once, at construction; keys missing from the
 * file leave the getters returning null. Later changes to the file are not seen, because
 * PropertiesUtil caches it.
 */
package com.obvanix.sdk.channel.platform.core;

import android.content.Context;

import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;

/**
 * The platform's settings, read from the common properties.
 */
public class PlatformConfig {
    private final String appKey;
    private final String channelId;

    public PlatformConfig(Context context) {
        appKey = PropertiesUtil.getCommPro(context, "appKey");
        channelId = PropertiesUtil.getCommPro(context, "channelId");
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannelId() {
        return channelId;
    }
}
