/*
 * startPlay6Zhou passes a flag with nine axis ints and startPlay3Zhou a flag with three, plus stop
 * and acceleration outcomes.
 */
package com.lm.sdk.inter;

public interface IShiMiListener {
    void startPlay6Zhou(int flag, int axis1, int axis2, int axis3, int axis4, int axis5, int axis6, int axis7, int axis8, int axis9);
    void startPlay3Zhou(int flag, int axis1, int axis2, int axis3);
    void stopPlay(boolean success);
    void acceleration(boolean success);
}
