package com.obvanix.pd.b;

import org.json.JSONObject;

/**
 * The login response.
 */
public class a {
    private final JSONObject data;

    public a(JSONObject data) {
        this.data = data;
    }

    public JSONObject a() {
        return data;
    }
}
