/*
 * Receives data for a custom command as one hex string.
 */
package com.lm.sdk.inter;

public interface ICustomizeCmdListener {
    void cmdData(String hex);
}
