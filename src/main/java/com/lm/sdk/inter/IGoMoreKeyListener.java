/*
 * Reports both reading and writing an authorization string, each with a success flag.
 */
package com.lm.sdk.inter;

public interface IGoMoreKeyListener {
    void getGoMoreAuthorization(boolean success, String authorization);
    void setGoMoreAuthorization(boolean success, String authorization);
}
