/*
 * Callback set for one measurement run: success, error, progress, stop, waveform and result.
 */
package com.lm.sdk.lmApiInter;

import java.util.List;

public interface IBloodOxygenListenerLite {

    void success();

    /**
     * error carries a message string as well as a code.
     */
    void error(int code,String message);

    void progress(int data5Value);

    void stopQ2();

    void waveformData(int dataNo, int prog, String time, List<String[]> wParamsList);

    void resultData(int dataNo, int rate, int confiLevelResult);

}
