/*
 * Runs on the plugin's mainHandler to send one real-time PPG waveform packet to realtimePpgSink.
 * The packet is a map with type "waveform", seq, number and waveData. Each String array frame is
 * turned into a list, so waveData is a list of string lists the event channel can encode.
 */
package app.welnevex.tasks;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;

public final class WaveformPoster implements Runnable {
    
    public WaveformPoster(List waveList, WelnevexRingPlugin plugin, int seq, int number) {
        this.waveList = waveList;
        this.plugin = plugin;
        this.seq = seq;
        this.number = number;
    }
    public final List waveList;
    public final WelnevexRingPlugin plugin;
    public final int seq;
    public final int number;

    @Override()
    public final void run() {
        Object waveData;
        if (waveList != null) {
            // The frames are converted before the sink is checked, so this work happens even when
            // no one is listening.
            ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(waveList, 10));
            waveData = list;
            // Each element is cast to String[]. For example, frames {"1","2"} and {"3"} become
            // [["1","2"],["3"]]. A null frame list is sent as an empty waveData.
            for (String[] frame : (Iterable<String[]>) waveList) {
                list.add(ArraysKt.toList(frame));
            }
        } else {
            waveData = EmptyList.INSTANCE;
        }
        EventChannel.EventSink sink = plugin.realtimePpgSink;
        if (sink != null) {
            Pair[] pairs = new Pair[4];
            pairs[0] = new Pair("type", "waveform");
            pairs[1] = new Pair("seq", seq);
            pairs[2] = new Pair("number", number);
            pairs[3] = new Pair("waveData", waveData);
            sink.success(MapsKt.mapOf(pairs));
        }
    }
}
