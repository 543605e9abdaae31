/*
 * Callbacks for the boolean result of setting HID, three int info values, and an on-off flag with
 * TouchSupport and GestureSupport.
 */
package com.lm.sdk.lmApiInter;

import com.lm.sdk.mode.GestureSupport;
import com.lm.sdk.mode.TouchSupport;

public interface IHIDListenerLite {
    void setHIDResut(boolean success);
    void getHIDInfo(int p1, int p2, int p3);
    void getHidCode(boolean onOff, TouchSupport touchSupport, GestureSupport gestureSupport);
}
