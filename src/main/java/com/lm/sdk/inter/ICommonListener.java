/*
 * Carries a bare outcome, success or error, with no detail or code.
 */
package com.lm.sdk.inter;

public interface ICommonListener {
    void success();
    void error();
}
