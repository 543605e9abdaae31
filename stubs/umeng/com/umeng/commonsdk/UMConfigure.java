// Stand-in for the Umeng analytics SDK (com.umeng.commonsdk.UMConfigure), written from the app's
// callers (RiingvoApp's pre-init, the consent-gated SDK start). It sends nothing: it records what
// it was given, in the public fields below, and logs it.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static final String TAG = "UMConfigure";

    public static final int DEVICE_TYPE_PHONE = 1;

    /** Given to preInit; null until it runs. */
    public static volatile String preInitAppKey;
    public static volatile String preInitChannel;

    /** Given to init; initialized turns true when it runs. */
    public static volatile boolean initialized;
    public static volatile String initAppKey;
    public static volatile String initChannel;
    public static volatile int initDeviceType;
    public static volatile String initPushSecret;

    /** The user's answer to the privacy policy; null until submitPolicyGrantResult runs. */
    public static volatile Boolean policyGranted;

    public static void preInit(Context context, String appkey, String channel) {
        preInitAppKey = appkey;
        preInitChannel = channel;
        Log.i(TAG, "preInit appkey=" + appkey + " channel=" + channel);
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        initAppKey = appkey;
        initChannel = channel;
        initDeviceType = deviceType;
        initPushSecret = pushSecret;
        initialized = true;
        Log.i(TAG, "init appkey=" + appkey + " channel=" + channel + " deviceType=" + deviceType);
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        policyGranted = granted;
        Log.i(TAG, "submitPolicyGrantResult granted=" + granted);
    }
}
