/*
 * Issues the PD account calls by building JSON bodies and passing them to PDHttp.post together
 * with a converter for the answer's data object.
 */
package com.obvanix.pd.network;

import android.content.Context;

import com.obvanix.pd.bean.LoginRequest;
import com.obvanix.pd.bean.LoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PD server's account requests.
 */
public class AccountApi {

    /**
     * Open login with a third party's code.
     */
    public static void openLogin(Context context, LoginRequest login, PDHttp.RequestCallback<LoginResponse> callback) {
        // LoginResponse::new is the converter, so a success hands the callback the data object
        // wrapped in a LoginResponse.
        PDHttp.post("open/login", login.getBody(), LoginResponse::new, callback);
    }

    /**
     * The nickname of an open account.
     */
    public static void getNickname(Context context, String openId, String openToken, PDHttp.RequestCallback<JSONObject> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("open_id", openId);
            body.put("open_token", openToken);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // The identity converter passes the data object on unchanged; it is null when the answer
        // had no data object.
        PDHttp.post("open/nickname", body, data -> data, callback);
    }
}
