package com.obvanix.pd.utils;

/**
 * What the last login told about the account.
 */
public class a {
    public static String a;
    public static String b;
    public static String c;
    public static String d;
    public static String e;
    public static String f;
    public static String g;
    public static String i;
}
