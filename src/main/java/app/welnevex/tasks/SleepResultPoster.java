/*
 * Runs on the plugin's mainHandler to answer one pending MethodChannel call with sleep data. Kind
 * 0 answers plugin.pendingSleepBatchResult with SleepBatchBean items converted by
 * plugin.sleepBatchBeanToMap. Any other kind answers plugin.pendingTimelineResult with
 * MovementSegment items turned into startTime, endTime and type maps. WebSleepBatchListener posts
 * kind 0 and TimelineListener posts kind 1. A null item list is answered with an empty list rather
 * than an error.
 */
package app.welnevex.tasks;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.mode.MovementSegment;
import com.lm.sdk.mode.SleepBatchBean;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;

public final class SleepResultPoster implements Runnable {
    
    public SleepResultPoster(WelnevexRingPlugin plugin, List items, int kind) {
        this.kind = kind;
        this.plugin = plugin;
        this.items = items;
    }
    public final int kind;
    public final WelnevexRingPlugin plugin;
    public final List items;

    @Override()
    public final void run() {
        switch (kind) {
            case 0:
                {
                    // answers the pending sleep batch request
                    // Read and cleared before replying, so each MethodChannel.Result is answered
                    // at most once. A later post with nothing pending does nothing.
                    MethodChannel.Result result = plugin.pendingSleepBatchResult;
                    plugin.pendingSleepBatchResult = null;
                    if (result != null) {
                        Object payload;
                        if (items != null) {
                            // items is a List, so the capacity is its size and the default of 10
                            // is not used.
                            ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
                            payload = list;
                            // Each element is cast to SleepBatchBean as it is read. This runs
                            // after the pending result has already been cleared.
                            for (SleepBatchBean bean : (Iterable<SleepBatchBean>) items) {
                                list.add(plugin.sleepBatchBeanToMap(bean));
                            }
                        } else {
                            payload = EmptyList.INSTANCE;
                        }
                        result.success(payload);
                    }
                    return;
                }
            default:
                {
                    // answers the pending timeline request
                    MethodChannel.Result result = plugin.pendingTimelineResult;
                    plugin.pendingTimelineResult = null;
                    if (result != null) {
                        Object payload;
                        if (items != null) {
                            ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
                            payload = list;
                            for (MovementSegment segment : (Iterable<MovementSegment>) items) {
                                // startTime and endTime are boxed Longs passed through as is, so a
                                // null time reaches Flutter as null, while a null type becomes ""
                                // below.
                                Long startTime = segment.getStartTime();
                                Pair startPair = new Pair("startTime", startTime);
                                Long endTime = segment.getEndTime();
                                Pair endPair = new Pair("endTime", endTime);
                                String type = segment.getType();
                                if (type == null) {
                                    type = "";
                                }
                                // Each segment becomes a three-key map. For example, start 100,
                                // end 200 and a null type give {startTime=100, endTime=200,
                                // type=""}.
                                list.add(MapsKt.mapOf(startPair, endPair, new Pair("type", type)));
                            }
                        } else {
                            payload = EmptyList.INSTANCE;
                        }
                        result.success(payload);
                    }
                    return;
                }
        }
    }
}
