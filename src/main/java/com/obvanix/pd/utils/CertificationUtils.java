/*
 * Reads the certificate field from a login answer's data object.
 */
package com.obvanix.pd.utils;

import org.json.JSONObject;

public class CertificationUtils {

    /**
     * The certification flag in a login answer's data.
     */
    public static String getCertificationFlag(JSONObject data) {
        // optString does not throw when the key is absent, but data itself must not be null.
        return data.optString("certificate");
    }
}
