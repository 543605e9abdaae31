/*
 * Callback set for one measurement run; stopping is reported through IPPGStopListenerLite instead
 * of here.
 */
package com.lm.sdk.lmApiInter;

import java.util.List;

public interface IPPGStartListenerLite {

    void success();

    void error(int code,String message);

    void progress(int data5Value);

    void waveformData(int dataNo, int path, String timestamp, List<String[]> data);

    void resultData(int dataNo, int rate, int BO, int TPR);

}
