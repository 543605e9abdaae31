// Stand-in for the okhttputils library (com.zhy:okhttputils, not served by any registry), written
// from its callers in this tree; only the members they use. The work is done by OkHttp.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry point: builders for a GET and for a POST of a string body. Requests run on OkHttp's
 * dispatcher; callbacks are delivered on the main thread.
 */
public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();
    private static Handler mainHandler;

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static OkHttpClient getOkHttpClient() {
        return client;
    }

    /**
     * Runs the task on the main thread, where the library delivers its callbacks.
     */
    public static void runOnMain(Runnable task) {
        synchronized (OkHttpUtils.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(task);
    }
}
