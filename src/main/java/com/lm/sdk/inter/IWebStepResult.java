/*
 * Declares no methods, so implementers receive nothing through it.
 */
package com.lm.sdk.inter;

public interface IWebStepResult {
}
