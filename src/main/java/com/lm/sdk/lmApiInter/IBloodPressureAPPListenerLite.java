/*
 * Callback set for one measurement run that ends in sbp, dbp and a confidence level.
 */
package com.lm.sdk.lmApiInter;

public interface IBloodPressureAPPListenerLite {

    void success();

    void error(int code);

    void progress(int data5Value);

    void stop();

    void waveformData(int dataNo, int progress, String data5List);

    void resultData(int sbp, int dbp, int confiLevelResult);
}
