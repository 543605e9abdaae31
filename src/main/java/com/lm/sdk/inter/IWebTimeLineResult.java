/*
 * Receives a timeline as a list of MovementSegment, or a service error message.
 */
package com.lm.sdk.inter;

import com.lm.sdk.mode.MovementSegment;

import java.util.List;

public interface IWebTimeLineResult {
    void timelineResult(List<MovementSegment> data);
    void serviceError(String msg);
}
