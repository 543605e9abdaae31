// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push): only the members the app calls.
package com.alibaba.sdk.android.push;

import android.content.Context;

/** The push channel of this install: register gives it a device id. */
public interface CloudPushService {
    void setLogLevel(int logLevel);

    void register(Context context, CommonCallback callback);

    /** The device id given at register, or null before it. */
    String getDeviceId();
}
