/*
 * Process-wide singleton that reads pd_config.properties from the assets on init. It keeps the
 * application context and an immutable PDInfo holding the wx_app_id and pd_base_url values. init
 * must run before getPdInfo or getContext, which return null until then.
 */
package com.obvanix.pd;

import android.content.Context;

import com.obvanix.utils.LogUtils.PDLog;

import java.io.InputStream;
import java.util.Properties;

/**
 * The PD SDK's entry: init(Context) loads its settings from the assets.
 */
public class PDManager {
    private static final String PD_CONFIG = "pd_config.properties";
    private static final PDManager instance = new PDManager();
    private PDInfo pdInfo;
    private Context context;

    public static PDManager getInstance() {
        return instance;
    }

    public void init(Context ctx) {
        // The application context is kept instead of the activity, so the singleton does not hold
        // on to the activity after it is destroyed.
        context = ctx.getApplicationContext();
        Properties properties = new Properties();
        try (InputStream in = ctx.getAssets().open(PD_CONFIG)) {
            properties.load(in);
        } catch (Exception e) {
            PDLog.e(e);
        }
        // PDInfo is built even when loading failed, so a missing file or key leaves the matching
        // getter returning null. Calling init again replaces both fields.
        pdInfo = new PDInfo(properties.getProperty("wx_app_id"), properties.getProperty("pd_base_url"));
    }

    public PDInfo getPdInfo() {
        return pdInfo;
    }

    public Context getContext() {
        return context;
    }

    public static class PDInfo {
        private final String wxKey;
        private final String serverUrl;

        PDInfo(String wxKey, String serverUrl) {
            this.wxKey = wxKey;
            this.serverUrl = serverUrl;
        }

        public String getWxKey() {
            return wxKey;
        }

        public String getServerUrl() {
            return serverUrl;
        }
    }
}
