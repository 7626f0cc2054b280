/*
 * Builds the JSON body of a login request field by field. Each setter overwrites the key it owns,
 * and getBody returns the live object rather than a copy.
 */
package com.obvanix.pd.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login request's fields.
 */
public class LoginRequest {
    private final JSONObject body = new JSONObject();

    public void setOpenId(String openId) {
        put("open_id", openId);
    }

    public void setType(String type) {
        put("type", type);
    }

    public void setExt1(String ext1) {
        put("ext1", ext1);
    }

    public void setExt2(String ext2) {
        put("ext2", ext2);
    }

    public JSONObject getBody() {
        return body;
    }

    private void put(String key, String value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            // JSONException is wrapped in an unchecked exception, so the setters need no throws
            // clause.
            throw new IllegalArgumentException(e);
        }
    }
}
