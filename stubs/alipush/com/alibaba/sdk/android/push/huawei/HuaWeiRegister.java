// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push): only the members the app calls.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public class HuaWeiRegister {
    /** No-op: the vendor channel does not exist here; pushes come through MessageReceiver broadcasts. */
    public static void register(Application application) {
    }
}
