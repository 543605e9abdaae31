// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push): only the members the app calls.
package com.alibaba.sdk.android.push;

/** Result of an asynchronous push-SDK call such as CloudPushService.register. */
public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
