/*
 * Shared ToLongFunction singleton that reads a GoMoreSleep's start timestamp, usable to sort or
 * group sleep records by start time.
 */
package com.lm.sdk.utils;

import com.lm.sdk.mode.GoMoreSleep;

import java.util.function.ToLongFunction;

public final class StartTsExtractor implements ToLongFunction {
	
	private StartTsExtractor() {
	}
	
	public static final ToLongFunction START_TS = new StartTsExtractor();

	@Override
	public long applyAsLong(Object o) {
		GoMoreSleep sleep = (GoMoreSleep) o;
		return sleep.getStartTs();
	}

}
