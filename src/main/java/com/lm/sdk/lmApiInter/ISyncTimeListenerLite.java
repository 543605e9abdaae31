/*
 * Single callback with a success flag, a long timestamp and a long timezone.
 */
package com.lm.sdk.lmApiInter;

public interface ISyncTimeListenerLite {
    void syncTime(boolean success, long timestamp, long timezone);
}
