package com.lm.sdk.utils;

import com.lm.sdk.mode.GoMoreSleep;

import java.util.function.ToDoubleFunction;

public final class SleepScoreSelector implements ToDoubleFunction {

	final int kind;

	private SleepScoreSelector(int kind) {
		this.kind = kind;
	}

	public static final ToDoubleFunction WAKE_TIME = new SleepScoreSelector(0);
	public static final ToDoubleFunction DEEP_RATIO = new SleepScoreSelector(1);
	public static final ToDoubleFunction REM_RATIO = new SleepScoreSelector(2);
	public static final ToDoubleFunction SRI_SCORE = new SleepScoreSelector(3);
	public static final ToDoubleFunction HRV_SCORE = new SleepScoreSelector(4);
	public static final ToDoubleFunction NIGHTLY_RMSSD = new SleepScoreSelector(5);
	public static final ToDoubleFunction SLEEP_SCORE = new SleepScoreSelector(6);
	public static final ToDoubleFunction TOTAL_SLEEP_TIME = new SleepScoreSelector(7);
	public static final ToDoubleFunction SLEEP_EFFICIENCY = new SleepScoreSelector(8);

	@Override
	public double applyAsDouble(Object o) {
		// Passing anything but a GoMoreSleep throws ClassCastException here.
		GoMoreSleep sleep = (GoMoreSleep) o;
		switch (this.kind) {
			case 0:
				return sleep.getWakeTimeScore();
			case 1:
				return sleep.getDeepRatioScore();
			case 2:
				return sleep.getRemRatioScore();
			case 3:
				return sleep.getSriScore();
			case 4:
				return sleep.getHrvScore();
			case 5:
				return sleep.getNightlyRmssd();
			case 6:
				return sleep.getSleepScore();
			case 7:
				return sleep.getTotalSleepTimeScore();
			// Kind 8, SLEEP_EFFICIENCY, lands here; codes 0 to 8 are the only ones created.
			default:
				return sleep.getSleepEfficiencyScore();

		}
	}

}
