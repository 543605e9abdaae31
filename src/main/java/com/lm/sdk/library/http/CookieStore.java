/*
 * Contract for keeping okhttp3 cookies per HttpUrl: add a list, read one URL's cookies or all of
 * them, and remove one or all with a boolean outcome.
 */
package com.lm.sdk.library.http;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie 存储
 */
public interface CookieStore {

    void add(HttpUrl uri, List<Cookie> cookie);

    List<Cookie> get(HttpUrl uri);

    List<Cookie> getCookies();

    boolean remove(HttpUrl uri, Cookie cookie);

    boolean removeAll();
}
