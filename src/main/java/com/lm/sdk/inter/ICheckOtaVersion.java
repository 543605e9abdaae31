/*
 * Reports an OTA version check as a success flag, version string and content.
 */
package com.lm.sdk.inter;

public interface ICheckOtaVersion  {
    void checkVersionResult(boolean result,String version,String content);
}
