/*
 * Completes the plugin's pending sleep-batch request from the SDK's web sleep result. The batch
 * list goes to SleepResultPoster with kind 0, and an error posts StringResultTask with selector 2.
 * The single-record sleepDataSuccess callback does nothing here, while WebSleepDataListener uses
 * the same interface the other way round.
 */
package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.inter.IWebSleepResult;
import com.lm.sdk.mode.Sleep2thBean;

import java.util.List;

public final class WebSleepBatchListener implements IWebSleepResult {
    
    public WebSleepBatchListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }
    public final WelnevexRingPlugin plugin;
    
    @Override()
    public final void sleepDataBatchSuccess(@org.jetbrains.annotations.Nullable()
    List sleepDataList) {
        Log.d("WelnevexRingPlugin",
                "sleepDataBatchSuccess count=" + String.valueOf(sleepDataList != null ? Integer.valueOf(sleepDataList.size()) : null));
        // A null list is passed through, and the poster answers it with an empty list.
        plugin.mainHandler.post(new SleepResultPoster(plugin, sleepDataList, 0));
    }
    
    @Override()
    public final void error(@org.jetbrains.annotations.Nullable()
    java.lang.String errorCode) {
        Log.e("WelnevexRingPlugin", "getCloudSleepBatch error: " + errorCode);
        plugin.mainHandler.post(new StringResultTask(plugin, errorCode, 2));
    }
    
    @Override()
    public final void sleepDataSuccess(@org.jetbrains.annotations.Nullable()
    Sleep2thBean sleep) {
    }
}
