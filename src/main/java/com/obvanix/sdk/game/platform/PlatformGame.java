/*
 * Singleton for game-side actions. openBBS builds a community-board URL from bbs_base_url in
 * comm.properties and opens it with an ACTION_VIEW intent.
 */
package com.obvanix.sdk.game.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;

/**
 * The game side of the platform.
 */
public class PlatformGame {
    private static final PlatformGame gameHandle = new PlatformGame();

    public static PlatformGame getGameHandle() {
        return gameHandle;
    }

    /**
     * Opens the community board's page, with its type and the JSON as query parameters.
     */
    public void openBBS(Activity activity, int type, String page, String json) {
        // appendQueryParameter percent-encodes each value, so the JSON may contain spaces or
        // ampersands. For page "home" and type 2 the added query is page=home&type=2&data=
        // followed by the encoded JSON.
        Uri uri = Uri.parse(PropertiesUtil.getCommPro(activity, "bbs_base_url")).buildUpon()
                .appendQueryParameter("page", page)
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("data", json)
                .build();
        // startActivity throws ActivityNotFoundException when nothing can view the URI; that
        // exception is not caught here.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
