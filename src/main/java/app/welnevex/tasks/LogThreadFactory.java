/*
 * Makes the named threads for the SDK file-log executor.
 */
package app.welnevex.tasks;

import java.util.concurrent.ThreadFactory;

public final class LogThreadFactory
implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "ring-sdk-file-log");
        // As a daemon, this thread never keeps the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    }
}
