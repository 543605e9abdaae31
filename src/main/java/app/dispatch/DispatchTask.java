/*
 * Runs one small job chosen by an integer opcode, casting its two untyped arguments to the types
 * that opcode expects. Opcodes 13 to 17 pass ring data to the plugin: OTA and scan maps, history
 * completion, a pending sleep-data reply and a stream of GoMore sleep events. Opcode 18 buffers
 * log lines per tag, and 27 disconnects a GATT link and stops its thread. Any Throwable, checked
 * or not, leaves run() unwrapped through sneakyThrow.
 */
package app.dispatch;

import android.bluetooth.BluetoothGatt;

import app.ble.DelayedDisconnectThread;
import app.welnevex.tasks.DelayedTaskRunnable;
import app.welnevex.tasks.RingFileLog;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.mode.Sleep2thBean;

/**
 * 按 opcode 选择执行的一组小任务，每个任务携带两个参数 first 与 second。
 * 任务中抛出的受检异常原样向外抛出。
 * The cases on camera and LiveData internals absent from this app (0-12, 19-26, 28 and the
 * default) are left out; other opcodes do nothing.
 */
public final class DispatchTask implements Runnable {
    /**
     * Set once by the constructor. The casts in run() expect first and second to match this
     * opcode, and a mismatch surfaces as a ClassCastException from run().
     */
    public final int opcode;
    public final Object first;
    public final Object second;

    public DispatchTask(int opcode, Object first, Object second) {
        this.opcode = opcode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // The try covers the whole switch, so cast failures and exceptions from plugin or SDK
        // calls are all rethrown unchanged.
        try {
        switch (opcode) {
            case 13: {
                ((WelnevexRingPlugin) first).pushOtaEvent((java.util.Map) second);
                break;
            }
            case 14: {
                ((WelnevexRingPlugin) first).finishReadHistory((Integer) second);
                break;
            }
            case 15: {
                ((WelnevexRingPlugin) first).deliverScanResult((java.util.Map) second);
                break;
            }
            case 16: {
                Object plugin = first; {
                    Sleep2thBean sleep = (Sleep2thBean) second;
                    // The pending Result is read and the field cleared before replying, so one
                    // Result is answered at most once, and with null when no sleep bean arrived.
                    io.flutter.plugin.common.MethodChannel.Result pending = ((WelnevexRingPlugin) plugin).pendingSleepDataResult;
                    ((WelnevexRingPlugin) plugin).pendingSleepDataResult = null;
                    if (sleep != null) {
                        if (pending != null) {
                            pending.success(((WelnevexRingPlugin) plugin).sleep2thBeanToMap(sleep));
                        }
                    } else if (pending != null) {
                        pending.success(null);
                    }
                }
                break;
            }
            case 17: {
                Object sleeps = first; {
                    // The argument order is reversed here: first holds the sleep list and second
                    // the plugin.
                    WelnevexRingPlugin self = (WelnevexRingPlugin) second;
                    for (com.lm.sdk.mode.GoMoreSleep gm : (java.util.List<com.lm.sdk.mode.GoMoreSleep>) sleeps) {
                        // A resType of 1 emits a staging event and 0 an overview event; other
                        // values are skipped. The sink is re-read for each event and may be null.
                        switch (gm.getResType()) {
                            case 1: {
                                io.flutter.plugin.common.EventChannel.EventSink sink =
                                        self.gomoreSleepSink;
                                if (sink != null) {
                                    sink.success(self.gomoreStagingEvent(gm));
                                }
                                break;
                            }
                            case 0: {
                                io.flutter.plugin.common.EventChannel.EventSink sink =
                                        self.gomoreSleepSink;
                                if (sink != null) {
                                    sink.success(self.gomoreOverviewEvent(gm));
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    // The complete event is sent once after the loop, even for an empty list.
                    io.flutter.plugin.common.EventChannel.EventSink sink =
                            self.gomoreSleepSink;
                    if (sink != null) {
                        sink.success(kotlin.collections.MapsKt.mapOf(
                                new kotlin.Pair<>(
                                        "type", "complete")));
                    }
                }
                break;
            }
            case 18: {
                String tag = (String) first; {
                    String line = (String) second;
                    java.util.LinkedHashMap<String, java.lang.StringBuilder> m =
                            RingFileLog.buffers;
                    // Each tag gets its own buffer the first time it logs; the LinkedHashMap keeps
                    // tags in first-use order.
                    java.lang.StringBuilder sb = (java.lang.StringBuilder) m.get(tag);
                    if (sb == null) {
                        sb = new java.lang.StringBuilder();
                        m.put(tag, sb);
                    }
                    sb.append(line).append('\n');
                    // The counter adds characters plus one for the newline, so a 9-character line
                    // adds 10, and it tracks characters rather than encoded bytes.
                    int total = RingFileLog.bytesWritten +=
                            line.length() + 1;
                    // At 16384 the buffers are flushed at once. Otherwise only the first line with
                    // flushPending false schedules a flush 2000 ms later.
                    if (total >= 16384) {
                        RingFileLog.INSTANCE.flushBuffers();
                    } else if (!RingFileLog.flushPending) {
                        RingFileLog.flushPending = true;
                        RingFileLog.writer
                                .schedule(new DelayedTaskRunnable(1), 2000L, java.util.concurrent.TimeUnit.MILLISECONDS);
                    }
                }
                break;
            }
            case 27: {
                DelayedDisconnectThread thread = (DelayedDisconnectThread) first; {
                    BluetoothGatt send = (BluetoothGatt) second;
                    // getClass() throws NullPointerException on a null thread before the GATT call
                    // runs.
                    thread.getClass();
                    // The link is disconnected before the thread is asked to quit.
                    send.disconnect();
                    thread.quitSafely();
                }
                break;
            }
        }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
