/*
 * Builds an application interceptor that adds a JSON Content-Type header to each request and logs
 * the request URL and then the response body.
 */
package com.lm.sdk.library.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class InterceptorUtil {
    public static final String TAG = "APP_NET";

    /**
     * 统一请求头
     */
    public static Interceptor HeaderInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws
                    IOException {
                Request originalRequest = chain.request();
                long startNs = System.currentTimeMillis();

                String log = "发送请求： " + originalRequest.url() + " ";
                Log.i("WelnevexRing", log);
                //添加header
                Response originalResponse = chain.proceed(chain.request().newBuilder()
                        .addHeader("Content-Type", "application/json")
                        .build());

                long endNs = System.currentTimeMillis();
                // peekBody copies up to 1 MiB (1048576 bytes) into a separate body, so logging
                // does not consume the response handed back; longer bodies are cut short only in
                // the log.
                ResponseBody responseBody = originalResponse.peekBody(1024 * 1024);

                Log.i("WelnevexRing", String.format("接收响应：[%s] %n json data:%s",
                        originalResponse.request().url(),
                        responseBody.string()));
                return originalResponse;
            }
        };
    }

}
