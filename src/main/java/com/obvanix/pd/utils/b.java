package com.obvanix.pd.utils;

import org.json.JSONObject;

public class b {

    /**
     * The certification flag in a login answer's data.
     */
    public static String a(JSONObject data) {
        return data.optString("certificate");
    }
}
