/*
 * Single battery callback that passes six int values, the first being dataNo.
 */
package com.lm.sdk.lmApiInter;

public interface IElectricityMeterListenerLite {

    void battery(int dataNo,
                 int state,
                 int prog,
                 int volt,
                 int voltPro,
                 int voltQuality);
}
