/*
 * Analytics hooks: ad game events for an activity, and a generic call keyed by a function id.
 */
package com.obvanix.sdk.channel.platform.interfaces;

import android.app.Activity;

public interface AnalysisAccessible {
    void onPrintAdGameEvent(Activity activity, String adType, String eventType);

    void onCallAnysis(int function_id, Object params);
}
