/*
 * Two callbacks, battery and battery_push, with the same int type and value pair.
 */
package com.lm.sdk.lmApiInter;

public interface IBatteryListenerLite {
    void battery(int type, int value);
    void battery_push(int type, int value);
}
