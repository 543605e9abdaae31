/*
 * Runs one small job chosen by the kind fixed at construction.
 */
package app.welnevex.tasks;

import android.util.Log;

public final class DelayedTaskRunnable
implements Runnable {
    public final int kind;

    public DelayedTaskRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Kinds 0 and 1 both end in RingFileLog.flushBuffers, with case 0 falling through to the
        // call after the switch. Kind 2 does nothing, and any other kind only writes a debug log
        // line.
        switch (this.kind) {
            default: {
                Log.d("Camera2CapturePipeline", "enableExternalFlashAeMode disabled");
                return;
            }
            case 2: {
                return;
            }
            case 1: {
                RingFileLog.flushBuffers();
                return;
            }
            case 0: 
        }
        RingFileLog.flushBuffers();
    }
}
