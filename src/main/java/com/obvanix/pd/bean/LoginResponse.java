/*
 * Wraps the data object of a successful login answer as received, with no parsing.
 */
package com.obvanix.pd.bean;

import org.json.JSONObject;

/**
 * The login response.
 */
public class LoginResponse {
    private final JSONObject data;

    public LoginResponse(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
