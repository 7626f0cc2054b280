/*
 * Activity that, when created, runs the PD manager's init with itself, which loads the settings
 * that PD screens and requests read later.
 */
package com.obvanix.PDUnitySDK;

import android.app.Activity;
import android.os.Bundle;

import com.obvanix.pd.PDManager;

/**
 * The PD SDK's base activity for the Unity game: it starts the PD SDK.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PDManager.getInstance().init(this);
    }
}
