/*
 * Acknowledges a HID setting write; reads return four bytes and pushes five.
 */
package com.lm.sdk.inter;

public interface IHIDListener {
    void setHIDSetting(boolean success);
    void getHIDSetting(byte p1, byte p2, byte p3, byte p4);
    void pushHIDSetting(byte p1, byte p2, byte p3, byte p4, byte p5);
}
