/*
 * Binds an event sink to one plugin stream. The stream is chosen by the selector fixed at
 * construction, and the work goes to the matching static bind method on WelnevexRingPlugin.
 */
package app.welnevex.tasks;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;

import d3.l_2;

import io.flutter.plugin.common.EventChannel;

public final class SinkDispatcher
implements l_2 {
    public final int selector;
    public final WelnevexRingPlugin plugin;

    /**
     * Selector values map as follows: 0 is sync complete, 1 measure progress, 2 sleep, 3 realtime
     * PPG, 4 battery, 5 OTA progress, 6 connection state and 7 scan results.
     */
    public SinkDispatcher(int n, WelnevexRingPlugin welnevexRingPlugin) {
        this.selector = n;
        this.plugin = welnevexRingPlugin;
    }

    @Override
    public final Object invoke(Object sinkObj) {
        // An argument that is not an EventSink throws ClassCastException here.
        EventChannel.EventSink eventSink = (EventChannel.EventSink)sinkObj;
        // Case 0 falls through to the bindSyncCompleteSink call after the switch. Any selector
        // outside 0 to 7 takes the default branch and binds the history data sink.
        switch (this.selector) {
            default: {
                return WelnevexRingPlugin.bindHistoryDataSink(this.plugin, eventSink);
            }
            case 7: {
                return WelnevexRingPlugin.bindScanResultSink(this.plugin, eventSink);
            }
            case 6: {
                return WelnevexRingPlugin.bindConnectionStateSink(this.plugin, eventSink);
            }
            case 5: {
                return WelnevexRingPlugin.bindOtaProgressSink(this.plugin, eventSink);
            }
            case 4: {
                return WelnevexRingPlugin.bindBatteryUpdateSink(this.plugin, eventSink);
            }
            case 3: {
                return WelnevexRingPlugin.bindRealtimePpgSink(this.plugin, eventSink);
            }
            case 2: {
                return WelnevexRingPlugin.bindGomoreSleepSink(this.plugin, eventSink);
            }
            case 1: {
                return WelnevexRingPlugin.bindMeasureProgressSink(this.plugin, eventSink);
            }
            case 0: 
        }
        return WelnevexRingPlugin.bindSyncCompleteSink(this.plugin, eventSink);
    }
}
