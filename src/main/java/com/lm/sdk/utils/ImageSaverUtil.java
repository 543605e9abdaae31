package com.lm.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 把文本（指令、日志）保存到应用内部存储：files/目录名/文件名
 */
public class ImageSaverUtil {

    /**
     * @param context  为 null 时不保存
     * @param content  一行内容，末尾自动换行
     * @param dirName  files 下的子目录，空串表示 files 本身
     * @param fileName 文件名
     * @param append   true 追加，false 覆盖
     */
    public static synchronized void saveImageToInternalStorage(Context context, String content, String dirName, String fileName, boolean append) {
        if (context == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName), append);
            out.write((content + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
