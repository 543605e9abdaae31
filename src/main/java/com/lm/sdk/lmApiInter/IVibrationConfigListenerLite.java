/*
 * Reports the set result, or cout and a list of int arrays.
 */
package com.lm.sdk.lmApiInter;

import java.util.List;

public interface IVibrationConfigListenerLite {
    void setVibrationConfigResult(boolean status);
    void getVibrationConfigResult(int cout, List<int[]> ints);
}
