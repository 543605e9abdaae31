package com.lm.sdk.mode;

/**
 * Settings for the start-exercise command. Both durations are in seconds and are sent as they are.
 */
public class ExerciseConfig {
    public int totalDuration; //Total exercise duration
    public int segmentTime; //Duration of each segment
}
