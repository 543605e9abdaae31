/*
 * Receives sensor data as a string, plus turn-off and device-busy notifications.
 */
package com.lm.sdk.inter;

public interface I6axisListener {
    void turnOff();
    void deviceBusy();
    void sensorsData(String data);
}
