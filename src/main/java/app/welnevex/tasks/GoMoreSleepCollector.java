/*
 * Gathers GoMore sleep records from the SDK during an upload. Each overview or staging record is
 * added to the caller's collected list and forwarded at once through GoMoreSleepPoster, and an
 * upload with no data posts WelnevexRingTask 7. When the upload finishes, the collected records
 * are merged into night sleep. Only merged entries that are not raw collected objects are posted
 * to Flutter, and the full merged list is stored through LogicalApi.insertGomoreSleepList. This
 * class never clears collected, so the list keeps every record added since it was created.
 */
package app.welnevex.tasks;

import android.util.Log;

import app.dispatch.DispatchTask;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.LogicalApi;
import com.lm.sdk.inter.IGoMoreListener;
import com.lm.sdk.mode.GoMoreSleep;
import com.lm.sdk.utils.SleepMergeUtil;
import com.lm.sdk.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

public final class GoMoreSleepCollector implements IGoMoreListener {
    
    public GoMoreSleepCollector(ArrayList collected, WelnevexRingPlugin plugin) {
        this.collected = collected;
        this.plugin = plugin;
    }
    public final ArrayList collected;
    public final WelnevexRingPlugin plugin;
    
    @Override()
    public final void overviewOfSleep(GoMoreSleep sleep) {
        Log.d("WelnevexRingPlugin", "gomore overviewOfSleep");
        // Null records are dropped before being collected or posted, so these callbacks never add
        // null to the merge input.
        if (sleep == null) {
            return;
        }
        collected.add(sleep);
        plugin.mainHandler.post(new GoMoreSleepPoster(plugin, sleep, 0));
    }
    
    @Override()
    public final void sleepStaging(GoMoreSleep sleep) {
        Log.d("WelnevexRingPlugin", "gomore sleepStaging");
        if (sleep == null) {
            return;
        }
        collected.add(sleep);
        plugin.mainHandler.post(new GoMoreSleepPoster(plugin, sleep, 1));
    }
    
    @Override()
    public final void noSleepData() {
        Log.d("WelnevexRingPlugin", "gomore noSleepData");
        plugin.mainHandler.post(new WelnevexRingTask(7, plugin));
    }
    
    @Override()
    public final void dataUploadFinish() {
        Log.d("WelnevexRingPlugin", "gomore dataUploadFinish");
        List merged;
        // With nothing collected, the merge and the insert are both skipped, but an empty
        // newSleeps list is still posted.
        if (collected.isEmpty()) {
            merged = EmptyList.INSTANCE;
        } else {
            try {
                merged = SleepMergeUtil.mergeNightSleep(collected, TimeUtils.getTimeZone());
            } catch (Exception e) {
                Log.e("WelnevexRingPlugin", "mergeNightSleep failed, fallback to raw list", e);
                merged = CollectionsKt.toList(collected);
            }
        }
        // keep only merged entries that are not one of the collected raw entries
        ArrayList newSleeps = new ArrayList<>();
        Iterator iterator = merged.iterator();
        outer: while (iterator.hasNext()) {
            Object sleep = iterator.next();
            if (!collected.isEmpty()) {
                int size = collected.size();
                int i = 0;
                while (i < size) {
                    Object raw = collected.get(i);
                    i++;
                    // The match uses reference equality, not equals. An entry the merge returned
                    // as the same object counts as raw and is skipped, while a newly built object
                    // is kept. Example: collected [A, B] and merged [A, C] give newSleeps [C].
                    if (raw == sleep) {
                        continue outer;
                    }
                }
            }
            newSleeps.add(sleep);
        }
        // The post happens before the insert call, so Flutter gets the new entries whatever the
        // storage step does. A second DispatchTask 17 carrying the full merged list is handed to
        // the insert as its second argument.
        plugin.mainHandler.post(new DispatchTask(17, newSleeps, plugin));
        if (!merged.isEmpty()) {
            LogicalApi.insertGomoreSleepList(merged, new DispatchTask(17, merged, plugin));
        }
    }
}
