/*
 * Shows short toasts through one static context, which init must set before either show overload
 * is called.
 */
package com.lm.sdk.library.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Shared by both show overloads; each init call replaces it.
     */
    private static Context context;

    public static void init(Context context) {
        ToastUtils.context = context;
    }

    public static void show(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
