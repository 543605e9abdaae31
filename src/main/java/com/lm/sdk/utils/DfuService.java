package com.lm.sdk.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.lm.sdk.OtaApi;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The Nordic DFU service that OtaApi starts. Besides the library's own broadcasts, it sends each
 * step to OtaApi.MsgReceiver as "com.smart.bing.RECEIVER" with the int extra "progress": the
 * library's percent or its negative step codes (-1 connecting ... -6 completed, -7 aborted); an
 * error ends the upgrade as -7.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        // the notification leads back to the activity that started the upgrade
        return OtaApi.getActivity().getClass();
    }

    @Override
    protected void updateProgressNotification(NotificationCompat.Builder builder, int progress) {
        sendProgress(progress);
    }

    @Override
    protected void updateErrorNotification(NotificationCompat.Builder builder) {
        sendProgress(PROGRESS_ABORTED);
    }

    private void sendProgress(int progress) {
        Intent intent = new Intent("com.smart.bing.RECEIVER");
        intent.putExtra("progress", progress);
        sendBroadcast(intent);
    }
}
