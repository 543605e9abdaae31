/*
 * Static entry point holding SDK-wide settings: the application Context and toast setup from init,
 * an optional command log listener, notification icon ids, the debug log flag, the HTTP error
 * listener and the server base URL. Every member is static, so values set here are shared across
 * the process until changed again.
 */
package com.lm.sdk.library;

import android.content.Context;

import com.lm.sdk.inter.ICMDLogListener;
import com.lm.sdk.library.constant.Constant;
import com.lm.sdk.library.http.BaseSubscriber;
import com.lm.sdk.library.http.ServerAPIClient;
import com.lm.sdk.library.utils.ToastUtils;

public class LmLibrary {

    private static int[] mResId;
    private static Context mContext;
    public static ICMDLogListener icmdLogListener;

    public LmLibrary() {
    }

    /**
     * 初始化SDK
     */
    public static void init(Context context) {
        // init should run first; getContext returns null until then, and the Context passed in
        // stays referenced by this static field.
        mContext = context;
        ToastUtils.init(context);
    }

    /**
     * 初始化SDK
     */
    public static void init(Context context, ICMDLogListener icmdLogListener) {
        mContext = context;
        LmLibrary.icmdLogListener = icmdLogListener;
        ToastUtils.init(context);
    }

    /**
     * 获取上下文
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * 设置通知icon
     */
    public static void setResId(int[] resId) {
        mResId = resId;
    }


    /**
     * 获取通知icon
     */
    public static int[] getResId() {
        return mResId;
    }

    /**
     * 设置是否打印debug 指令log日志
     *
     * @param isShowLog is show reception each info log
     */
    public static void setDebug(boolean isShowLog) {
        Constant.isShowLog = isShowLog;
    }

    /**
     * 指令内容，用户需要监听，只需要传入这两个就可以了
     *
     * @param name 指令名称
     * @param msg  指令内容
     */
    public static void listenCmdLogs(String name, String msg) {
        // Passes name as the listener's sn argument under a fixed tag; with no listener registered
        // the entry is dropped.
        if (icmdLogListener != null)
            icmdLogListener.log("WelnevexSdk", name, msg);
    }

    /**
     * 监听http请求错误回调
     */
    public static void setHttpErrorListener(BaseSubscriber.OnHttpErrorListener listener) {
        BaseSubscriber.onHttpErrorListener = listener;
    }

    /**
     * 设置请求域名
     */
    public static void setBaseUrl(String baseUrl) {
        // getApi reads SERVER_URL on each call, so only later getApi calls use this base URL; the
        // cached OkHttp client is left as it is.
        ServerAPIClient.SERVER_URL = baseUrl;
        ServerAPIClient.isRefresh = true;
    }




}
