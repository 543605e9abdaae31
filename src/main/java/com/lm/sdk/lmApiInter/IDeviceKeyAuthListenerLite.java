/*
 * Reports the auth status, or the status plus a key string.
 */
package com.lm.sdk.lmApiInter;

public interface IDeviceKeyAuthListenerLite {
    void onAuthStatusResult(boolean status);
    void onDeviceKeyAuthResult(boolean status, String key);
}
