/*
 * Each callback hands its event to the plugin. Command timeouts and connection changes are posted
 * to mainHandler as WelnevexRingTask actions 11, 10 and 12, or as a ResultDispatchTask carrying
 * the failure code. Received frames are queued for RingFileLog and are not posted.
 */
package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.lmApiInter.IResponseListenerLite;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The SDK's command listener: connection state changes and command timeouts go to the plugin on
 * mainHandler; every frame received is written to the SDK file log.
 */
public final class SdkListener implements IResponseListenerLite {
    public final WelnevexRingPlugin plugin;

    public SdkListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void timeOut(String cmd) {
        plugin.dlog("SDK command timeout cmd=" + cmd, true);
        // Action 11 fails every pending request with TIMEOUT.
        plugin.mainHandler.post(new WelnevexRingTask(11, plugin));
    }

    @Override
    public final void lmBleConnecting(int state) {
        Log.d("WelnevexRingPlugin", "lmBleConnecting state=" + state);
        plugin.mainHandler.post(new WelnevexRingTask(10, plugin));
    }

    @Override
    public final void lmBleConnectionSucceeded(int state) {
        plugin.dlog("lmBleConnectionSucceeded state=" + state, false);
        // The end of the connect attempt is recorded directly, ahead of the posted task, with
        // "connected" as its outcome.
        plugin.markConnectAttemptEnded("connected");
        plugin.mainHandler.post(new WelnevexRingTask(12, plugin));
    }

    @Override
    public final void lmBleConnectionFailed(int state) {
        plugin.dlog("lmBleConnectionFailed state=" + state, true);
        // The outcome text carries the SDK's state code, e.g. code 133 is recorded as
        // "connect-failed(code=133)".
        plugin.markConnectAttemptEnded("connect-failed(code=" + state + ")");
        plugin.mainHandler.post(new ResultDispatchTask(state, 5, plugin));
    }

    @Override
    public final void saveData(String hex) {
        Date now = new Date();
        // Each SDK log line is the formatted current time, one space, then the frame as the SDK's
        // hex text.
        RingFileLog.enqueueLog(LogCategory.SDK, now, ((SimpleDateFormat) RingFileLog.cleanupDateFormat.get()).format(now) + " " + hex);
    }
}
