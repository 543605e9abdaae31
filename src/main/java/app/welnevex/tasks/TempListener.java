/*
 * Forwards the ring SDK's temperature callbacks to the plugin. Each one becomes a
 * ResultDispatchTask posted on mainHandler, so the dispatch runs on that handler's thread.
 */
package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.lmApiInter.ITempListenerLite;

public final class TempListener
implements ITempListenerLite {
    public final WelnevexRingPlugin plugin;

    public TempListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void error(int code) {
        StringBuilder stringBuilder = new StringBuilder("temp error code=");
        stringBuilder.append(code);
        Log.e("WelnevexRingPlugin", stringBuilder.toString());
        // The three callbacks differ only in the selector they post: 8 for an error code, 10 for a
        // result and 9 for a testing update.
        plugin.mainHandler.post(new ResultDispatchTask(code, 8, plugin));
    }

    @Override
    public final void resultData(int result) {
        StringBuilder stringBuilder = new StringBuilder("temp result=");
        stringBuilder.append(result);
        Log.d("WelnevexRingPlugin", stringBuilder.toString());
        plugin.mainHandler.post(new ResultDispatchTask(result, 10, plugin));
    }

    @Override
    public final void testing(int testTime) {
        // Unlike the other two callbacks, this one posts without logging.
        plugin.mainHandler.post(new ResultDispatchTask(testTime, 9, plugin));
    }
}
