/*
 * Reports the set result, or the keyOn and keyOff values read back.
 */
package com.lm.sdk.lmApiInter;

public interface ITouchKeyValueListenerLite {
    void onSetTouchKeyValueResult(boolean status);
    void onGetTouchKeyValueResult(int keyOn,int keyOff);
}
