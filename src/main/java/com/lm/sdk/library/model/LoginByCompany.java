/*
 * Holds an apiKey and username pair fixed in the constructor; having no setters, it only reads
 * back through its two getters.
 */
package com.lm.sdk.library.model;

/**
 * 第三方公司创建token的请求体
 */
public class LoginByCompany {
    private String apiKey;
    private String username;

    public LoginByCompany(String apiKey, String username) {
        this.apiKey = apiKey;
        this.username = username;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getUsername() {
        return username;
    }
}
