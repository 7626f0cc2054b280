package com.obvanix.pd.d;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login request's fields.
 */
public class d {
    private final JSONObject body = new JSONObject();

    public void a(String openId) {
        put("open_id", openId);
    }

    public void b(String type) {
        put("type", type);
    }

    public void c(String ext1) {
        put("ext1", ext1);
    }

    public void d(String ext2) {
        put("ext2", ext2);
    }

    public JSONObject e() {
        return body;
    }

    private void put(String key, String value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
