/*
 * Turns the SDK's token-creation outcome into work posted on the plugin's mainHandler. An error
 * posts a StringResultTask carrying the error code with selector 1, and success posts
 * WelnevexRingTask with selector 6.
 */
package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.inter.ICreateToken;

public final class CreateTokenListener implements ICreateToken {
    
    public CreateTokenListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }
    public final WelnevexRingPlugin plugin;
    
    @Override()
    public final void error(@org.jetbrains.annotations.Nullable()
    String errorCode) {
        Log.e("WelnevexRingPlugin", "createToken error: " + errorCode);
        // A null errorCode is passed into the task unchanged.
        plugin.mainHandler.post(new StringResultTask(plugin, errorCode, 1));
    }
    
    @Override()
    public final void getTokenSuccess() {
        Log.d("WelnevexRingPlugin", "createToken success");
        plugin.mainHandler.post(new WelnevexRingTask(6, plugin));
    }
}
