package com.lm.sdk.inter;

import java.util.List;

public interface ISixAxisSensorListener {

    void onCloseResult();

    /**
     * Retrieve the Accelerometer.
     */
    void onAccelerationResult(int flag, int[] values);

    /**
     * Retrieve the Gyroscope.
     */
    void onGyroscopeResult(int flag, int[] values);

    /**
     * Retrieve an Accelerometer and Gyroscope.
     */
    void onAccelerationAndGyroscopeResult(int flag, int[] accelerations, int[] gyroscopes);

    /**
     * Real-time acceleration.
     */
    void onRealtimeAccelerationResult(int flag, int[] values);

    /**
     * Realtime Gyroscope.
     */
    void onRealtimeGyroscopeResult(int flag, int[] values);

    /**
     * Realtime Accelerometer and Gyroscope.
     */
    void onRealtimeAccelerationAndGyroscopeResult(int flag, List<int[]> values);
}
