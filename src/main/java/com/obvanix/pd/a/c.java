package com.obvanix.pd.a;

import android.content.Context;

import com.obvanix.pd.PDManager;

/**
 * The account store: keeps the last account that logged in.
 */
public class c {
    private static final c instance = new c();

    public static c c() {
        return instance;
    }

    public void a(String name, String token, String userid, String type, String accType) {
        PDManager.getInstance().getContext().getSharedPreferences("pd_account", Context.MODE_PRIVATE).edit()
                .putString("name", name)
                .putString("token", token)
                .putString("userid", userid)
                .putString("type", type)
                .putString("acc_type", accType)
                .apply();
    }
}
