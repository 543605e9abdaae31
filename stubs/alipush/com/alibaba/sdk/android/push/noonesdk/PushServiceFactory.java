// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push): only the members the app calls.
// register() answers onSuccess at once with a device id made once per install (a random UUID kept in
// the preferences file "alipush_standin", key "device_id"); getDeviceId() returns it after register.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import java.util.UUID;

public class PushServiceFactory {
    private static final String PREFS = "alipush_standin";
    private static final String KEY_DEVICE_ID = "device_id";

    private static final CloudPushService SERVICE = new CloudPushService() {
        private volatile String deviceId;

        @Override
        public void setLogLevel(int level) {
            // the stand-in keeps no SDK log
        }

        @Override
        public void register(Context context, CommonCallback callback) {
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id;
            synchronized (this) {
                id = prefs.getString(KEY_DEVICE_ID, null);
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString(KEY_DEVICE_ID, id).commit();
                }
                deviceId = id;
            }
            if (callback != null) callback.onSuccess("success");
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }
    };

    /** Nothing to set up: register takes its own context. */
    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
