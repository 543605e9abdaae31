/*
 * Shared static values: preference key names such as TOKEN, and isShowLog, which
 * LmLibrary.setDebug toggles.
 */
package com.lm.sdk.library.constant;

public class Constant {

    public static String API_KEY = "";
    public static String TOKEN = "welnevex_accessToken";
    public static String USERID = "userId";
    public static String LOGIN_USER = "login_user";
    public static String PUSH_CID = "push_cid";

    public static boolean isShowLog = false;
}
