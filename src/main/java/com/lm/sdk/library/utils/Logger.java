/*
 * Writes log lines to Android Log and, once an Application has been set, also hands each line to
 * ImageSaverUtil.saveImageToInternalStorage with directory LM and file operationLog.txt. Both
 * steps are skipped while Constant.isShowLog is false.
 */
package com.lm.sdk.library.utils;

import android.app.Application;
import android.util.Log;

import com.lm.sdk.library.constant.Constant;
import com.lm.sdk.utils.ImageSaverUtil;

public class Logger {

    /**
     * Set through setApplication; until then show writes only to Log.
     */
    private static Application context;

    public static void setApplication(Application application) {
        context = application;
    }

    public static void show(String tag, String msg) {
        if (!Constant.isShowLog) {
            return;
        }
        show(tag, msg, Log.INFO);
    }


    public static void show(String tag, String msg, int level) {
        if (!Constant.isShowLog) {
            return;
        }
        if (context != null) {
            // The stored text joins tag and message with a comma, and the file write happens
            // before the Log call.
            String conent = tag + "," + msg;
            //将日志信息保存到内部存储
            ImageSaverUtil.saveImageToInternalStorage(context, conent,
                    "LM", "operationLog.txt", true);
        }
        switch (level) {
            case Log.DEBUG:
                Log.d(tag, msg);
                break;
            case Log.VERBOSE:
                Log.v(tag, msg);
                break;
            case Log.ERROR:
                Log.e(tag, msg);
                break;
            case Log.WARN:
                Log.w(tag, msg);
                break;
            case Log.INFO:
                Log.i(tag, msg);
                break;
            // Unrecognized levels, such as Log.ASSERT, fall back to info.
            default:
                Log.i(tag, msg);
                break;
        }
    }


}
