/*
 * Callback set for one measurement run: progress, waveform chunks, a result with resType, and
 * rriData.
 */
package com.lm.sdk.lmApiInter;

import java.util.List;

public interface IHeartListenerLite {

    void success();

    void error(int code,String message);

    void progress(int data5Value);

    void stopHeart();

    void waveformData(int dataNo, int prog, String Data5Value, List<String[]> wParamsList);

    void resultData(int dataNo, int rate, int confiLevel, int resType);

    /**
     * rriData passes its series as one String, not as an array.
     */
    void rriData(int dataNo, int result, String rriArrString);
}
