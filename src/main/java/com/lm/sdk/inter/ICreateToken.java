/*
 * Reports token creation as success with no payload, or a string error code.
 */
package com.lm.sdk.inter;

public interface ICreateToken {
    void getTokenSuccess();
    void error(String errorCode);
}
