/*
 * Chooses the server base URL: a system property override first, else one of two fixed endpoints
 * picked by the overseas flag.
 */
package com.lm.sdk.library;

public class AppConfig {
   private static boolean overseas = false;

    /**
     * Must be set before ServerAPIClient first loads, because its SERVER_URL reads getBaseUrl only
     * once.
     */
    public static void setOverseas(boolean overseas) {
        AppConfig.overseas = overseas;
    }

    /**
     * 返回基础域名
     */
    public static String getBaseUrl() {
        if (System.getProperty("ringvo.vendor.url") != null) return System.getProperty("ringvo.vendor.url");
        if (overseas) {
            return "https://203.0.113.10:8080/";
        } else {
           return  "https://api.sdk.example/api/";

        }
    }

}
