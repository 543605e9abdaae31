/*
 * Receives a pushed key-down event as a single byte key.
 */
package com.lm.sdk.inter;

public interface IKeyDownListener {
    void ringPushKeyDownResult(byte key);
}
