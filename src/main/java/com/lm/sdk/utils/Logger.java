/*
 * Sends messages to android.util.Log only while LmAPI.isShowLog or LmAPILite.isShowLog is true.
 * The two-argument overload logs at INFO level by calling the three-argument one.
 */
package com.lm.sdk.utils;

import android.util.Log;

import com.lm.sdk.LmAPI;
import com.lm.sdk.LmAPILite;

public class Logger {

    /**
     * 日志输出优先级类型:
     * <p>
     * VERBOSE:   Log.v
     * DEBUG:     Log.d
     * INFO:      Log.i
     * WARN:      Log.w
     * ERROR:     Log.e
     */
    public static void show(String tag, String msg) {
        // Output is off only when both flags are false; either flag on its own turns logging on.
        if(!LmAPI.isShowLog && !LmAPILite.isShowLog){
            return;
        }
            show(tag,msg,Log.INFO);
    }


    public static void show(String tag,String msg,int type){
        // The check is repeated so that direct calls to this overload also obey the flags.
        if(!LmAPI.isShowLog && !LmAPILite.isShowLog){
            return;
        }
            // Any priority other than the five handled constants, such as Log.ASSERT, is logged at
            // INFO.
            switch (type){
                case Log.DEBUG:
                    Log.d(tag,msg);
                    break;
                case Log.ERROR:
                    Log.e(tag,msg);
                    break;
                case Log.INFO:
                    Log.i(tag,msg);
                    break;
                case Log.VERBOSE:
                    Log.v(tag,msg);
                    break;
                case Log.WARN:
                    Log.w(tag,msg);
                    break;
                default:
                    Log.i(tag,msg);
                    break;
            }


    }
}
