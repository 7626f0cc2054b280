/*
 * Hooks a crop client supplies: the aspect parameters, its activity, and three outcome calls of
 * which one fires per result.
 */
package com.obvanix.sdk.third.plugin.ThirdPluginImpl.crop;

import android.app.Activity;
import android.net.Uri;

public interface CropperHandler {
    CropperParams getParameters();

    Activity getActivity();

    void onCropped(Uri img);

    void onCropFailed(String message);

    void onCropCancel();
}
