/*
 * Single callback that passes two version strings, sw and hw, together.
 */
package com.lm.sdk.lmApiInter;

public interface IVersionListenerLite {
    void versionResult(String sw, String hw);
}
