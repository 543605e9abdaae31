package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.lmApiInter.IHistoryListenerLite;
import com.lm.sdk.mode.HistoryDataBean;

import io.flutter.plugin.common.EventChannel;

import java.util.Date;

/**
 * History records from the ring, pushed after A0 or read by readHistory. Each record goes out on
 * history_data; the end of the stream answers readHistory, arms the battery push and reports
 * sync_complete. The SDK calls back on the main looper.
 */
public final class HistoryListener implements IHistoryListenerLite {
    public final WelnevexRingPlugin plugin;

    public HistoryListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void progress(double progress, HistoryDataBean bean) {
        plugin.noteHistoryEvent();
        plugin.noteHistoryPacket(bean.getIndexNumber(), bean.getTotalNumber());
        EventChannel.EventSink sink = plugin.getHistoryDataSink();
        if (sink != null) {
            sink.success(plugin.historyDataToMap(bean, plugin.normalizeProgressPercent(progress)));
        }
        RingFileLog.enqueueLog(LogCategory.HISTORY, new Date(), RingFileLog.formatHistory(bean));
    }

    @Override
    public final void success() {
        plugin.dlog("history done " + plugin.historyProgressText(), false);
        plugin.setHistoryDone(true);
        plugin.finishReadHistory(null);
        plugin.armBatteryPushAfterHistory();
        // With an upload listener registered the SDK uploads the records now, and
        // HistoryUploadListener reports the sync as complete.
        if (LmAPILite.getWebHistoryResult() == null) {
            plugin.postSyncComplete(true, false);
        }
    }

    @Override
    public final void noNewDataAvailable() {
        // The SDK calls success() just before this. No upload runs when the ring has nothing
        // new, so the sync is reported complete here if success() left it to the upload.
        plugin.dlog("history: no new data", false);
        if (LmAPILite.getWebHistoryResult() != null) {
            plugin.postSyncComplete(true, false);
        }
    }

    @Override
    public final void error(int code) {
        plugin.dlog("history error code=" + code, true);
        plugin.finishReadHistory(code);
        plugin.armBatteryPushWhenHistoryQuiet();
        plugin.postSyncComplete(false, false);
    }

    @Override
    public final void clearHistory() {
        Log.d("WelnevexRingPlugin", "history cleared on ring");
    }
}
