/*
 * Immutable width-to-height ratio for a crop, expressed as aspectX to aspectY.
 */
package com.obvanix.sdk.third.plugin.ThirdPluginImpl.crop;

public class CropperParams {
    public final int aspectX;
    public final int aspectY;

    public CropperParams(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }
}
