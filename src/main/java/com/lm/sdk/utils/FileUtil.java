package com.lm.sdk.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * 应用外部私有目录（不可用时为内部 files 目录）下该文件的绝对路径
     */
    public static String getSDPath(Context context, String fileName) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
