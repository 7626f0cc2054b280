/*
 * Singleton that writes the last login's five account fields into the private pd_account
 * preferences, overwriting the previous values.
 */
package com.obvanix.pd.account;

import android.content.Context;

import com.obvanix.pd.PDManager;

/**
 * The account store: keeps the last account that logged in.
 */
public class AccountStore {
    private static final AccountStore instance = new AccountStore();

    public static AccountStore getInstance() {
        return instance;
    }

    public void saveAccount(String name, String token, String userid, String type, String accType) {
        // Uses the context kept by PDManager, so PDManager.init must have run first. apply writes
        // to disk asynchronously and reports no failure.
        PDManager.getInstance().getContext().getSharedPreferences("pd_account", Context.MODE_PRIVATE).edit()
                .putString("name", name)
                .putString("token", token)
                .putString("userid", userid)
                .putString("type", type)
                .putString("acc_type", accType)
                .apply();
    }
}
