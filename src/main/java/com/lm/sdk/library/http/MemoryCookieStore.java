/*
 * Holds cookies in memory keyed by host name, so every path and port on one host shares one list.
 * Adding drops stored cookies that share a name with an incoming one and then appends the whole
 * incoming list; get hands back the live list for a host. Nothing outlives the process.
 */
package com.lm.sdk.library.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 内存缓存
 */
public class MemoryCookieStore implements CookieStore {
    private final HashMap<String, List<Cookie>> allCookies = new HashMap<>();

    @Override
    public void add(HttpUrl uri, List<Cookie> header) {
        // Example: stored a and b, incoming b and c: the old b is removed, then b and c are
        // appended, giving a, b, c with the new b.
        List<Cookie> cookies = allCookies.get(uri.host());
        if (cookies != null) {

            //获取到header中的cookie,进行差异更新
            Iterator<Cookie> cookieIterator = header.iterator();

            while (cookieIterator.hasNext()) {
                String cookieName = cookieIterator.next().name();
                Iterator<Cookie> storedCookies = cookies.iterator();
                while (cookieName != null && storedCookies.hasNext()) {
                    String storedName = storedCookies.next().name();
                    if (storedName != null && cookieName.equals(storedName)) {
                        storedCookies.remove();
                    }
                }
            }
            cookies.addAll(header);
        } else {
            // The first list seen for a host becomes its stored entry, and later adds append to
            // it.
            allCookies.put(uri.host(), header);
        }
    }

    @Override
    public List<Cookie> get(HttpUrl uri) {
        List<Cookie> cookies = allCookies.get(uri.host());
        if (cookies == null) {
            // An unknown host gets an empty list registered, so callers always receive a non-null
            // list.
            cookies = new ArrayList<Cookie>();
            allCookies.put(uri.host(), cookies);
        }
        return cookies;
    }

    @Override
    public List<Cookie> getCookies() {
        // Flattens every host's list into a new list; changing the result does not change the
        // store.
        List<Cookie> cookies = new ArrayList<Cookie>();
        for (String key : allCookies.keySet()) {
            cookies.addAll(allCookies.get(key));
        }
        return cookies;
    }

    @Override
    public boolean remove(HttpUrl uri, Cookie cookie) {
        List<Cookie> cookies = allCookies.get(uri.host());
        if (cookie != null && cookies != null) {
            return cookies.remove(cookie);
        }
        return false;
    }

    @Override
    public boolean removeAll() {
        allCookies.clear();
        return true;
    }

}
