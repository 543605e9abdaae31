/*
 * Wraps an Executor that posts every task to the main Looper into one shared RxJava Scheduler.
 */
package com.lm.sdk.mode;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * 在Android主线程上执行的RxJava调度器
 */
public class AndroidScheduler {
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            // A new Handler is made per task, but all of them target the same main Looper queue,
            // so tasks run in posting order.
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
