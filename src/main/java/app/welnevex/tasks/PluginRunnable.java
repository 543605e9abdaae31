package app.welnevex.tasks;

import app.dispatch.Job;

import connection.ConnectionHandle;

import session.DeviceSession;

import Q2.d_2;

import R2.x_2;

import android.content.Context;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;

import io.flutter.plugin.common.MethodChannel;

/**
 * One runnable for three jobs, chosen by kind from the constructor. Kind 0 collects native logs,
 * kind 1 answers a pending OTA check, and kind 2 replaces a session's job.
 */
public final class PluginRunnable
implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;
    public final Object callback;
    public final boolean flag;

    /**
     * Kind 2. The flag becomes the session's jobFlag.
     */
    public PluginRunnable(DeviceSession deviceSession, Job job, ConnectionHandle connectionHandle, boolean bl) {
        this.kind = 2;
        this.target = deviceSession;
        this.arg = job;
        this.callback = connectionHandle;
        this.flag = bl;
    }

    public PluginRunnable(WelnevexRingPlugin welnevexRingPlugin, Context context, boolean overwrite, MethodChannel.Result result) {
        this.kind = 0;
        this.target = welnevexRingPlugin;
        this.arg = context;
        this.flag = overwrite;
        this.callback = result;
    }

    public PluginRunnable(WelnevexRingPlugin welnevexRingPlugin, boolean needUpdate, String newVersion, String upgradeNote) {
        this.kind = 1;
        this.target = welnevexRingPlugin;
        this.flag = needUpdate;
        this.arg = newVersion;
        this.callback = upgradeNote;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 2. An unfinished previous job is cancelled before the new one is installed, so
            // the session runs at most one job.
            default: {
                DeviceSession deviceSession = (DeviceSession)this.target;
                Job job = (Job)this.arg;
                ConnectionHandle connectionHandle = (ConnectionHandle)this.callback;
                Job job2 = deviceSession.activeJob;
                if (job2 != null && !job2.isCompleted()) {
                    deviceSession.activeJob.cancel();
                }
                deviceSession.jobFlag = this.flag;
                deviceSession.activeJob = job;
                deviceSession.connectionHandle = connectionHandle;
                deviceSession.startJob(job, connectionHandle, true);
                return;
            }
            case 1: {
                WelnevexRingPlugin welnevexRingPlugin = (WelnevexRingPlugin)this.target;
                String string = (String)this.arg;
                String string2 = (String)this.callback;
                // The pending result is taken and cleared before replying, so a second posting
                // cannot answer the same call twice. If nothing is pending, the update is dropped.
                MethodChannel.Result result = welnevexRingPlugin.pendingCheckOtaResult;
                welnevexRingPlugin.pendingCheckOtaResult = null;
                if (result != null) {
                    MethodChannel.Result result2 = result;
                    Boolean bl = this.flag;
                    d_2 needUpdatePair = new d_2("needUpdate", bl);
                    // Null version or note becomes "", so all three map values are always
                    // non-null.
                    String string3 = string != null ? string : "";
                    d_2 latestVersionPair = new d_2("latestVersion", string3);
                    String string4 = string2 != null ? string2 : "";
                    result2.success(x_2.D(needUpdatePair, latestVersionPair, new d_2("upgradeNote", string4)));
                }
                return;
            }
            // Kind 0 falls through to the log collection below.
            case 0:
        }
        WelnevexRingPlugin.collectNativeLogs((WelnevexRingPlugin)this.target, (Context)this.arg, (boolean)this.flag, (MethodChannel.Result)this.callback);
    }
}
