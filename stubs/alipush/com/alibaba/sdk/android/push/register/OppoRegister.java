// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push): only the members the app calls.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class OppoRegister {
    /** No-op: the vendor channel does not exist here; pushes come through MessageReceiver broadcasts. */
    public static void register(Context context, String appId, String appKey) {
    }
}
