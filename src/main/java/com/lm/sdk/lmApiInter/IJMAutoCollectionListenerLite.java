/*
 * Single callback that reports a result code, recodeFrequency and collectionMode as ints.
 */
package com.lm.sdk.lmApiInter;

public interface IJMAutoCollectionListenerLite {
    void collectSetResult(int result, int recodeFrequency, int collectionMode);
}
