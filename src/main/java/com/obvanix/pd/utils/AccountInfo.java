/*
 * Static string fields shared across the process. They stay null until some code assigns them, and
 * each assignment replaces the value for every reader.
 */
package com.obvanix.pd.utils;

/**
 * What the last login told about the account.
 */
public class AccountInfo {
    public static String idcard;
    public static String isRealName;
    public static String create;
    public static String isAdUser;
    public static String certificate;
    public static String aas;
    public static String idToken;
    public static String millsec;
}
