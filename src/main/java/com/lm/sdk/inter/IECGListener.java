/*
 * Receives ECG result data as one raw byte array to be decoded by the implementer.
 */
package com.lm.sdk.inter;

public interface IECGListener {
    void resultData(byte[] data);
}
