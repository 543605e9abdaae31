/*
 * The single-record counterpart of WebSleepBatchListener on the same IWebSleepResult interface.
 * sleepDataSuccess posts DispatchTask with selector 16 and the Sleep2thBean, an error posts
 * StringResultTask with selector 3, and batch results are ignored.
 */
package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.inter.IWebSleepResult;
import com.lm.sdk.mode.Sleep2thBean;

import java.util.List;

import app.dispatch.DispatchTask;

public final class WebSleepDataListener implements IWebSleepResult {
    
    public WebSleepDataListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }
    public final WelnevexRingPlugin plugin;
    
    @Override()
    public final void sleepDataBatchSuccess(@org.jetbrains.annotations.Nullable()
    List sleepDataList) {
    }
    
    @Override()
    public final void error(@org.jetbrains.annotations.Nullable()
    java.lang.String errorCode) {
        Log.e("WelnevexRingPlugin", "getCloudSleepData error: " + errorCode);
        plugin.mainHandler.post(new StringResultTask(plugin, errorCode, 3));
    }
    
    @Override()
    public final void sleepDataSuccess(@org.jetbrains.annotations.Nullable()
    Sleep2thBean sleep2thBean) {
        Log.d("WelnevexRingPlugin", "sleepDataSuccess");
        // This uses the DispatchTask constructor that takes selector, plugin and bean, unlike the
        // (selector, list, plugin) form in GoMoreSleepCollector. A null bean is passed on
        // unchanged.
        plugin.mainHandler.post(new DispatchTask(16, plugin, sleep2thBean));
    }
}
