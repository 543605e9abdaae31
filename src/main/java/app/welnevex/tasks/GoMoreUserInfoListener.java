/*
 * Relays the SDK's GoMore user-profile callbacks to the plugin's mainHandler. A read result posts
 * GomoreUserResultTask with all seven profile values. A write result posts SetResultTask with the
 * success flag and selector 2.
 */
package app.welnevex.tasks;

import android.util.Log;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.inter.IGoMoreUserListener;

public final class GoMoreUserInfoListener implements IGoMoreUserListener {
    
    public GoMoreUserInfoListener(WelnevexRingPlugin plugin) {
        this.plugin = plugin;
    }
    public final WelnevexRingPlugin plugin;
    
    @Override()
    public final void getUserInfoResult(int age, int sex, int height, int weight, int dataUploadMode, int energyType, int goalMode) {
        Log.d("WelnevexRingPlugin",
                "gomore getUserInfoResult age=" + age + " sex=" + sex + " height=" + height + " weight=" + weight);
        plugin.mainHandler.post(new GomoreUserResultTask(plugin, age, sex, height, weight, dataUploadMode, energyType, goalMode));
    }
    
    @Override()
    public final void setUserInfoResult(boolean success) {
        Log.d("WelnevexRingPlugin", "gomore setUserInfoResult success=" + success);
        plugin.mainHandler.post(new SetResultTask(plugin, success, 2));
    }
}
