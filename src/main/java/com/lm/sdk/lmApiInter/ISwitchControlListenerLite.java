/*
 * Set reports a boolean, while get reports the status as an int.
 */
package com.lm.sdk.lmApiInter;

public interface ISwitchControlListenerLite {
    void onSetSwitchResult(boolean status);
    void onGetSwitchResult(int status);
}
