/*
 * Reacts to DownloadManager broadcasts by opening a finished download in the package installer. On
 * completion the download id becomes a content Uri, then a file path through the media DATA
 * column, then a FileProvider Uri that is launched from the activity ActManagerLib reports as
 * current.
 */
package com.lm.sdk.library.broadcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lm.sdk.library.utils.ActManagerLib;
import com.lm.sdk.library.utils.ConditionsUtils;

import java.io.File;

public class DownLoadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // -1 is the fallback when the intent carries no download id.
            long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            installApk(context, downloadApkId);
        } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            // 点击通知栏后，不做任何操作
        }
    }

    private void installApk(Context context, long downloadApkId) {
        DownloadManager downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = downManager.getUriForDownloadedFile(downloadApkId);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            // 允许安装界面读取该文件
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            String path = getRealPathFromURI(context,uri);

            // The authority must match a FileProvider declared in the app manifest, or
            // getUriForFile throws and the catch below absorbs it; the MIME type marks the file as
            // an APK.
            intent.setDataAndType(FileProvider.getUriForFile(ConditionsUtils.getContext(), "com.smart.bing.fileprovider", new File(path)), "application/vnd.android.package-archive");
            // With no tracked current activity, the install screen is not opened.
            if (ActManagerLib.getAppManager().currentActivity() == null) return;

            ActManagerLib.getAppManager().currentActivity().startActivity(intent);

        } catch (Exception e) {
            // Any failure along this path is printed and otherwise ignored, so the user simply
            // sees no install prompt.
            e.printStackTrace();
        }
    }

    public String getRealPathFromURI(Context mContext, Uri contentURI) {
        Cursor cursor = mContext.getContentResolver().query(contentURI, new String[]{MediaStore.Files.FileColumns.DATA}, null, null, null);
        // Only the first row is read; a query with no rows yields null.
        String result = cursor.moveToFirst()
                ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))
                : null;
        cursor.close();
        return result;
    }

}
