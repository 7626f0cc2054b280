/*
 * Singleton that holds one CropperHandler and passes a REQUEST_CROP activity result on to it.
 * build replaces any earlier handler; destroy clears it, so results that arrive afterwards are
 * ignored.
 */
package com.obvanix.sdk.third.plugin.ThirdPluginImpl.crop;

import android.app.Activity;
import android.content.Intent;

public class CropperManager {
    public static final int REQUEST_CROP = 10013;
    private static final CropperManager INSTANCE = new CropperManager();
    private CropperHandler handler;

    public static CropperManager getInstance() {
        return INSTANCE;
    }

    public void build(CropperHandler handler) {
        this.handler = handler;
    }

    public void destroy() {
        handler = null;
    }

    public CropperHandler getCropperHandler() {
        return handler;
    }

    public void handlerResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CROP || handler == null) {
            return;
        }
        // RESULT_OK with a data URI means cropped and RESULT_CANCELED means cancelled. Anything
        // else, including RESULT_FIRST_USER or RESULT_OK without data, counts as a failure.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            handler.onCropped(data.getData());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCropCancel();
        } else {
            handler.onCropFailed("crop failed, resultCode=" + resultCode);
        }
    }
}
