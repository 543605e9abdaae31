package app.welnevex.tasks;

import android.os.SystemClock;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;

/**
 * Kind 0 holds the plugin and arms the battery push once history has gone quiet. The kind 1 on a
 * BatteryEventSink, a class absent from this app, is left out.
 */
public final class HandlerTask implements Runnable {
    public final Object target;
    public final int session;
    public final int kind;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                WelnevexRingPlugin plugin = (WelnevexRingPlugin) this.target;
                // Arms the battery push only after two quiet seconds within the same history session.
                if (this.session == plugin.historySession && !plugin.batteryArmedThisSession) {
                    // If the last history event came 500 ms ago, the task reposts itself for 1500
                    // ms later. Each new event pushes arming back again.
                    long elapsedRealtime = SystemClock.elapsedRealtime() - plugin.lastHistoryEventAt;
                    if (elapsedRealtime < 2000) {
                        plugin.mainHandler.postDelayed(this, 2000 - elapsedRealtime);
                        return;
                    }
                    // The flag is set before arming so the push fires at most once per session.
                    // Tasks from an older session just exit.
                    plugin.batteryArmedThisSession = true;
                    plugin.armBatteryPush("history error + quiet " + elapsedRealtime + "ms");
                    return;
                }
                return;
        }
    }

    public HandlerTask(int session, WelnevexRingPlugin target) {
        this.kind = 0;
        this.session = session;
        this.target = target;
    }
}
