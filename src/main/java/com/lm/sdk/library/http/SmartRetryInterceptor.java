/*
 * Retries a request inside the OkHttp chain with exponential backoff. Success returns at once,
 * most client errors return unchanged, and timeouts, connection failures and other statuses are
 * tried again up to maxRetries extra times.
 */
package com.lm.sdk.library.http;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SmartRetryInterceptor implements Interceptor {

    private int maxRetries;
    private long baseDelayMs;

    public SmartRetryInterceptor(int maxRetries, long baseDelayMs) {
        this.maxRetries = maxRetries;
        this.baseDelayMs = baseDelayMs;
    }

    private boolean isRetryableException(IOException e) {
        return (e instanceof SocketTimeoutException) || (e instanceof ConnectException);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        IOException exception = null;
        Response response = null;

        // With maxRetries 3 there are up to 4 attempts; the previous attempt's response is closed
        // first so its connection is released.
        for (int i = 0; i <= maxRetries; i++) {
            try {
                if (response != null) {
                    response.close();
                    response = null;
                }
                response = chain.proceed(request);
                if (response.isSuccessful()) {
                    return response;
                }
                int code = response.code();
                // 4xx codes other than 408 and 429 return without retry; 5xx, 408 and 429 fall
                // through to another attempt.
                if (code >= 400 && code < 500 && code != 408 && code != 429) {
                    return response;
                }
            } catch (IOException e) {
                exception = e;
                // Other IOExceptions end the loop and are rethrown below.
                if (!isRetryableException(e)) {
                    break;
                }
            }

            // 指数退避算法
            long delay = baseDelayMs * (long) Math.pow(2, i);
            try {
                // Delay is baseDelayMs times 2^i: with 1000 ms that is 1000, 2000, 4000 and 8000
                // ms after attempts 0 to 3.
                TimeUnit.MILLISECONDS.sleep(delay);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop carries on.
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
        }

        // A last non-success response is returned as it is; without one, the last IOException is
        // thrown.
        if (response == null) {
            throw exception != null ? exception : new IOException("Unknown error occurred after retries");
        }

        return response;
    }
}
