/*
 * Delivers ten values in one call, mixing int and long parameters.
 */
package com.lm.sdk.lmApiInter;

public interface ICompositeInfoListenerLite {

    void onGetCompositeInfoResult(int featureList, long calorie, long activeTime, int bloodSugar, long distance,
                                  long step, int devicePower, long stress, int shockPower, int temp);
}
