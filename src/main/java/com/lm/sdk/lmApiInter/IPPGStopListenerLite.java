/*
 * Single callback with no arguments, called when a stop is reported.
 */
package com.lm.sdk.lmApiInter;

public interface IPPGStopListenerLite {
    void stop();
}
