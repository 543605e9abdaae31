/*
 * Lazily created singleton over one static Stack of activities, where currentActivity reads the
 * top entry without removing it.
 */
package com.lm.sdk.library.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理
 */
public class ActManagerLib {

    private static Stack<Activity> activityStack = new Stack<>();
    private static ActManagerLib instance;

    private ActManagerLib() {
    }

    public static ActManagerLib getAppManager() {
        // Created on the first call; later calls return that same object.
        if (instance == null) {
            instance = new ActManagerLib();
        }
        return instance;
    }

    /**
     * 当前（最后压入的）Activity，栈为空时为 null
     */
    public Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }
}
