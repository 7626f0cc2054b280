/*
 * Loads comm.properties from the assets once, on first use, and answers every later lookup from
 * that cache.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the platform's common properties from the assets.
 */
public class PropertiesUtil {
    private static final String COMMON_PROPERTIES = "comm.properties";
    private static Properties commPro;

    public static synchronized String getCommPro(Context context, String key) {
        // synchronized keeps two first calls from loading at the same time. If loading fails, the
        // empty set is still cached, so every key returns null and the file is not read again.
        if (commPro == null) {
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open(COMMON_PROPERTIES)) {
                properties.load(in);
            } catch (Exception e) {
                PlatformLog.e(e);
            }
            commPro = properties;
        }
        return commPro.getProperty(key);
    }
}
