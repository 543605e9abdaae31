/*
 * Callbacks for reset, reading and writing the Bluetooth name, serial number and collection time;
 * each write reports a boolean.
 */
package com.lm.sdk.lmApiInter;

public interface ISystemControlListenerLite {
    void reset();
    void setBlueToolName(boolean success);
    void readBlueToolName(int length, String name);
    void getSerialNum(String serial);
    void setSerialNum(boolean success);
    void getCollection(int time);
    void setCollection(boolean success);
}
