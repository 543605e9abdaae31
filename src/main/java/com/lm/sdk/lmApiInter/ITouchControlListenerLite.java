/*
 * Wake-up, sleep and idle-time-set report flags; the idle time read back is an int.
 */
package com.lm.sdk.lmApiInter;

public interface ITouchControlListenerLite {
    void onWakeupResult(boolean status);
    void onSleepResult(boolean status);
    void onSetIdleTimeResult(boolean status);
    void onGetIdleTimeResult(int status);
}
