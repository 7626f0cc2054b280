// Stand-in for the iFlytek speech SDK (no served package recognises speech offline): the SDK entry point.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
