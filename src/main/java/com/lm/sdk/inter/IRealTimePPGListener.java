/*
 * Receives real-time PPG timestamps with a time zone, frame counts with sampling frequency and
 * data groups, RRI points, heart rate and SpO2 results, and leaving status.
 */
package com.lm.sdk.inter;

import java.util.List;

public interface IRealTimePPGListener {
    void time(long timestamp, int timeZone);
    void waveformData(int numberOfFrames, int ppgSamplingfreq, List<String[]> dataGroup);
    void RRIData(int numberOfRRIPoints, byte[] rriPointsData);
    void result(int heartRate, int spo2, int invalidCause, int spo2RA);
    void progress(int leavingStatus);
}
