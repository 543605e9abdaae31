/*
 * Callback for alarm pushes that carry type, enable and value as signed bytes.
 */
package com.lm.sdk.lmApiInter;

public interface IAlarmUploadListenerLite {
    void onAlarmUpload(byte type, byte enable, byte value);
}
