package com.obvanix.pd.e;

import android.content.Context;

import com.obvanix.pd.bean.LoginRequest;
import com.obvanix.pd.bean.LoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PD server's account requests.
 */
public class c {

    /**
     * Open login with a third party's code.
     */
    public static void a(Context context, LoginRequest login, b.s<LoginResponse> callback) {
        b.a("open/login", login.getBody(), LoginResponse::new, callback);
    }

    /**
     * The nickname of an open account.
     */
    public static void e(Context context, String openId, String openToken, b.s<JSONObject> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("open_id", openId);
            body.put("open_token", openToken);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        b.a("open/nickname", body, data -> data, callback);
    }
}
