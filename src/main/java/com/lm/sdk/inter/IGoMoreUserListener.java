/*
 * Acknowledges setting user info with a flag and returns the info as seven int fields.
 */
package com.lm.sdk.inter;

public interface IGoMoreUserListener {
    void setUserInfoResult(boolean success);
    void getUserInfoResult(int age, int sex, int height, int weight, int dataUploadMode, int energyType, int goalMode);
}
