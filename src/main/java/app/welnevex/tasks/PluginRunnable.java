package app.welnevex.tasks;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Answers a pending OTA check (kind 1). Kind 0 (native log collection, whose collectNativeLogs the
 * plugin runs inline in dumpNativeLogs) and kind 2 (a session job on classes absent from this app)
 * are left out: nothing constructs them.
 */
public final class PluginRunnable
implements Runnable {
    public final int kind;
    public final Object target;
    public final Object newVersion;
    public final Object upgradeNote;
    public final boolean flag;

    public PluginRunnable(WelnevexRingPlugin plugin, boolean needUpdate, String newVersion, String upgradeNote) {
        this.kind = 1;
        this.target = plugin;
        this.flag = needUpdate;
        this.newVersion = newVersion;
        this.upgradeNote = upgradeNote;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                WelnevexRingPlugin plugin = (WelnevexRingPlugin)this.target;
                String newVersion = (String)this.newVersion;
                String upgradeNote = (String)this.upgradeNote;
                // The pending result is taken and cleared before replying, so a second posting
                // cannot answer the same call twice. If nothing is pending, the update is dropped.
                MethodChannel.Result result = plugin.pendingCheckOtaResult;
                plugin.pendingCheckOtaResult = null;
                if (result != null) {
                    Pair needUpdatePair = new Pair("needUpdate", this.flag);
                    // Null version or note becomes "", so all three map values are always
                    // non-null.
                    Pair latestVersionPair = new Pair("latestVersion", newVersion != null ? newVersion : "");
                    result.success(MapsKt.mapOf(needUpdatePair, latestVersionPair, new Pair("upgradeNote", upgradeNote != null ? upgradeNote : "")));
                }
                return;
            }
        }
    }
}
