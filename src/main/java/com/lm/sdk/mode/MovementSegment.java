package com.lm.sdk.mode;

/**
 * One segment of the server timeline, filled by Gson from the timeline JSON. Times are boxed and
 * stay null when the server sent none.
 */
public class MovementSegment {
    private Long startTime;
    private Long endTime;
    private String type;

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getType() {
        return type;
    }
}
