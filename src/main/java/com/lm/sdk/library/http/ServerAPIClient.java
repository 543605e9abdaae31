/*
 * Builds Retrofit service proxies over one lazily created OkHttp client. getApi creates a fresh
 * Retrofit on each call from the current SERVER_URL with RxJava call adapters and fastjson
 * conversion, while getOkHttpClient builds the client once and reuses it. Application interceptors
 * run in the order added: retry first, then the Content-Type and logging interceptor, then the
 * auth header interceptor, so each retry attempt repeats the logging and reads the token again.
 */
package com.lm.sdk.library.http;

import com.lm.sdk.library.AppConfig;
import com.lm.sdk.library.constant.Constant;
import com.lm.sdk.library.utils.Logger;
import com.lm.sdk.library.utils.PreferencesUtils;
import com.lm.sdk.utils.TimeUtils;
import com.zhy.http.okhttp.https.HttpsUtils;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

/**
 * <p>RetrofitClient封装单例类, 实现网络请求
 * <p>1，统一请求头
 * <p>2.支持https访问
 */
public class ServerAPIClient {

    /**
     * Evaluated once when the class loads, so AppConfig.setOverseas or the system property must be
     * set before that; later changes come only through LmLibrary.setBaseUrl.
     */
    public static String SERVER_URL = AppConfig.getBaseUrl();

    public static boolean isRefresh = false;


    private static OkHttpClient okHttpClient;


    static ServerApi api;
    private static SSLContext sslContext;


    public static ServerApi getApi() {
        api = new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(SERVER_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(FastJsonConverterFactory.create())
                .build().create(ServerApi.class);

        return api;
    }


    /**
     * The first call fixes the configuration; every later call returns the cached client.
     */
    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient != null) {
            return okHttpClient;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //支持Https，使用系统默认的证书与域名校验
        overlockCard();
        HttpsUtils.getSslSocketFactory(null, null, null);

        // Keeps up to 5 idle connections, each evicted after 10 minutes unused.
        ConnectionPool pool = new ConnectionPool(5, 10, TimeUnit.MINUTES);

        // Timeouts are 30 seconds each, and the retry interceptor allows 3 retries with a 1000 ms
        // base delay.
        okHttpClient = builder
                .cookieJar(new CookieJarImpl(new MemoryCookieStore()))
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new SmartRetryInterceptor(3, 1000))
                .connectionPool(pool)//连接池
                .addInterceptor(InterceptorUtil.HeaderInterceptor())//添加http头部信息
                .cookieJar(new CookieJarImpl(new MemoryCookieStore()))
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)

                //拦截器

                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The token stored under Constant.TOKEN is sent both as a Bearer
                        // Authorization header and as access_token; with no stored token both
                        // carry an empty value. The (int) cast drops any fractional part of the
                        // time zone.
                        Request request = chain.request()
                                .newBuilder()
                                .addHeader("Authorization", "Bearer " + PreferencesUtils.getString(Constant.TOKEN, ""))
                                .addHeader("clientType", "Android")
                                .addHeader("access_token", PreferencesUtils.getString(Constant.TOKEN, ""))
                                .addHeader("timeZone", "" + (int) TimeUtils.getTimeZone())
                                .build();


                        return chain.proceed(request);

                    }


                }).build();

        return okHttpClient;
    }


    private static void overlockCard() {
        // 使用系统默认的信任管理器
        try {
            sslContext = SSLContext.getInstance("SSL");
            // Null key and trust managers make init use the platform defaults; a failure is only
            // logged.
            sslContext.init(null, null, new SecureRandom());
        } catch (Exception e) {
            Logger.show("ssl", "ssl出现异常");
        }
    }
}
