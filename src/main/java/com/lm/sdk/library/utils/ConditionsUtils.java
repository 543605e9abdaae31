/*
 * Static passthrough to LmLibrary.getContext, giving utility code one place to fetch the library
 * context.
 */
package com.lm.sdk.library.utils;

import android.content.Context;

import com.lm.sdk.library.LmLibrary;

public class ConditionsUtils {

    /**
     * LmLibrary.init 传入的上下文
     */
    public static Context getContext() {
        return LmLibrary.getContext();
    }
}
