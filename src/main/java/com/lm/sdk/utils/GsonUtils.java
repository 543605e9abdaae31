package com.lm.sdk.utils;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson gson = new Gson();

    public static String beanToJson(Object object) {
        return gson.toJson(object);
    }
}
