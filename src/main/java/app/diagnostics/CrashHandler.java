/*
 * Routes uncaught exceptions to ExitReasonRecorder.writeCrashLog, which appends them to the day's
 * java_crash log. It keeps a reference to the previously set handler so the platform's own crash
 * handling still runs afterwards.
 */
package app.diagnostics;

import android.content.Context;
import android.os.Process;

import kotlin.jvm.internal.Intrinsics;

/** Writes uncaught exceptions to the crash log, then chains to the previous handler or kills the process. */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Context context;
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
        this.context = context;
        this.defaultHandler = defaultHandler;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread thread, Throwable throwable) {
        // Any failure while logging is swallowed, including a null argument rejected by
        // checkNotNull, so the chain or kill below is never skipped.
        try {
            Intrinsics.checkNotNull(context);
            Intrinsics.checkNotNull(thread);
            Intrinsics.checkNotNull(throwable);
            ExitReasonRecorder.writeCrashLog(context, thread, throwable);
        } catch (Throwable unused) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }
}
