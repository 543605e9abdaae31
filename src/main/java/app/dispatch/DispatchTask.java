package app.dispatch;

import android.bluetooth.BluetoothGatt;
import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import A.C0_2;
import A.H0_2;
import A.H_2;
import A.L0_2;
import A.Q0_2;
import A.Y0_2;
import A.c1_2;
import A.l0_2;
import A.s0_2;
import A.t_2;
import A.u0_2;
import A.w0_2;

import app.ble.DelayedDisconnectThread;
import app.welnevex.tasks.DelayedTaskRunnable;
import app.welnevex.tasks.RingFileLog;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;
import com.lm.sdk.mode.Sleep2thBean;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * 按 opcode 选择执行的一组小任务，每个任务携带两个参数 first 与 second。
 * 任务中抛出的受检异常原样向外抛出。
 */
public final class DispatchTask implements Runnable {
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
        try {
        switch (opcode) {
            case 0: {
                M1.r_2 value = (M1.r_2) first; {
                    G.o0_2 listener = (G.o0_2) second;
                    // getClass() serves as a null check and throws a NullPointerException before
                    // the listener sees a null value.
                    value.getClass();
                    listener.a(value);
                }
                break;
            }
            case 1: {
                H_2 owner = (H_2) first; {
                    j0.i_2 completer = (j0.i_2) second;
                    t.q camera = owner.g;
                    y.a_2 registry = camera.b;
                    // All four collections and the counter are reset under the registry's own
                    // lock.
                    synchronized (registry.a) {
                        registry.c.clear();
                        registry.d.clear();
                        registry.f.clear();
                        registry.e.clear();
                        registry.g = 0;
                    }
                    camera.j.e();
                    if (owner.f != null) {
                        Executor executor = owner.d;
                        if (executor instanceof t_2) {
                            t_2 managedExecutor = (t_2) executor;
                            synchronized (managedExecutor.a) {
                                // The executor is shut down only if it is the managed type and not
                                // already shut down.
                                if (!managedExecutor.b.isShutdown()) {
                                    managedExecutor.b.shutdown();
                                }
                            }
                        }
                        owner.f.quit();
                    }
                    // The completer is signalled only after every cleanup step above has run.
                    completer.b(null);
                }
                break;
            }
            case 2: {
                Q0_2 primary = (Q0_2) first; {
                    Q0_2 send = (Q0_2) second;
                    primary.a();
                    // The second target is optional; null skips it.
                    if (send != null) {
                        send.a();
                    }
                }
                break;
            }
            case 3: {
                H0_2 value = (H0_2) first; {
                    G.o0_2 listener = (G.o0_2) second;
                    value.getClass();
                    listener.a(value);
                }
                break;
            }
            case 4: {
                ((L0_2) first).a((c1_2) second);
                break;
            }
            case 5: {
                Object target = first; {
                    C0_2 send = (C0_2) second;
                    F.q request = ((F.o_2) target).h;
                    I.r_2.a();
                    // Once request.g is set, the image is closed here rather than delivered. The
                    // other capture cases drop their result silently.
                    if (request.g) {
                        send.close();
                    } else {
                        // Fails unless request.c.b has completed, so the captured-image step must
                        // already be done.
                        w0.g_2.g("onImageCaptured() must be called before onFinalResult()", request.c.b.isDone());
                        request.a();
                        F.f_2 holder = request.a;
                        holder.c.execute(new F.t_2(holder, send));
                    }
                }
                break;
            }
            case 6: {
                Object target = first; {
                    u0_2 send = (u0_2) second;
                    F.q request = ((F.o_2) target).h;
                    I.r_2.a();
                    if (!request.g) {
                        w0.g_2.g("onImageCaptured() must be called before onFinalResult()", request.c.b.isDone());
                        request.a();
                        F.f_2 holder = request.a;
                        // The user callback runs on holder.c, never on the calling thread.
                        holder.c.execute(new DispatchTask(11, holder, send));
                    }
                }
                break;
            }
            case 7: {
                Object target = first; {
                    Bitmap send = (Bitmap) second;
                    F.q request = ((F.o_2) target).h;
                    I.r_2.a();
                    // This path skips the completion check and request.a(), so a postview bitmap
                    // does not end the request.
                    if (!request.g) {
                        F.f_2 holder = request.a;
                        holder.c.execute(new DispatchTask(10, holder, send));
                    }
                }
                break;
            }
            case 8: {
                Object target = first; {
                    w0_2 send = (w0_2) second;
                    F.q request = ((F.o_2) target).h;
                    I.r_2.a();
                    if (!request.g) {
                        w0.g_2.g("onImageCaptured() must be called before onFinalResult()", request.c.b.isDone());
                        request.a();
                        I.r_2.a();
                        F.f_2 holder = request.a;
                        holder.c.execute(new DispatchTask(12, holder, send));
                    }
                }
                break;
            }
            case 9: {
                F.s_2 tracker = (F.s_2) first; {
                    tracker.e.remove((F.q) second);
                }
                break;
            }
            case 10: {
                F.f_2 holder = (F.f_2) first; {
                    Bitmap send = (Bitmap) second;
                    s0_2 callback = holder.d;
                    // With no callback, the bitmap is discarded.
                    if (callback != null) {
                        callback.onPostviewBitmapAvailable(send);
                    }
                }
                break;
            }
            case 11: {
                F.f_2 holder = (F.f_2) first; {
                    u0_2 send = (u0_2) second;
                    s0_2 callback = holder.d;
                    // A null callback or result throws a NullPointerException, which escapes
                    // through run().
                    Objects.requireNonNull(callback);
                    Objects.requireNonNull(send);
                    callback.onImageSaved(send);
                }
                break;
            }
            case 12: {
                F.f_2 holder = (F.f_2) first; {
                    w0_2 send = (w0_2) second;
                    s0_2 callback = holder.d;
                    // A null callback throws IllegalStateException instead of dropping the error.
                    if (callback == null) {
                        throw new IllegalStateException("One and only one callback is allowed.");
                    }
                    callback.onError(send);
                }
                break;
            }
            case 13: {
                WelnevexRingPlugin.deliverOtaEvent((WelnevexRingPlugin) first, (java.util.Map) second);
                break;
            }
            case 14: {
                WelnevexRingPlugin.completeReadHistory((WelnevexRingPlugin) first, (Integer) second);
                break;
            }
            case 15: {
                WelnevexRingPlugin.deliverScanResult((WelnevexRingPlugin) first, (java.util.Map) second);
                break;
            }
            case 16: {
                Object plugin = first; {
                    Sleep2thBean sleep = (Sleep2thBean) second;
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
                    WelnevexRingPlugin self = (WelnevexRingPlugin) second;
                    for (com.lm.sdk.mode.GoMoreSleep gm : (java.util.ArrayList<com.lm.sdk.mode.GoMoreSleep>) sleeps) {
                        // Entries with any resType other than 0 or 1 produce no event.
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
                    // The "complete" event is sent after the loop even when the list is empty,
                    // provided a sink is set. The sink is re-read each time rather than cached.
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
                    java.lang.StringBuilder sb = (java.lang.StringBuilder) m.get(tag);
                    // The first line for a tag creates its buffer. LinkedHashMap keeps the tags in
                    // their first-seen order.
                    if (sb == null) {
                        sb = new java.lang.StringBuilder();
                        m.put(tag, sb);
                    }
                    sb.append(line).append('\n');
                    // Adds the line length plus one for the newline. With 100-character lines,
                    // each call adds 101. After 162 lines the total is 16362; the 163rd line
                    // brings it to 16463 and forces an immediate flush.
                    int total = RingFileLog.bytesWritten +=
                            line.length() + 1;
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
            case 19: {
                G.G_2 source = (G.G_2) first; {
                    source.p().i().removeObserver((Observer) second);
                }
                break;
            }
            case 20: {
                G.E_2 source = (G.E_2) first; {
                    source.i().observeForever((G.H_2) second);
                }
                break;
            }
            case 21: {
                G.N_2 owner = (G.N_2) first; {
                    G.G_2 g = (G.G_2) second;
                    synchronized (owner.a) {
                        owner.c.remove(g);
                        // When the last entry is removed, e is completed with null, then e and d
                        // are cleared so a new cycle can start.
                        if (owner.c.isEmpty()) {
                            // getClass() throws a NullPointerException if e is already null,
                            // before b is called.
                            owner.e.getClass();
                            owner.e.b(null);
                            owner.e = null;
                            owner.d = null;
                        }
                    }
                }
                break;
            }
            case 22: {
                G.Z_2 source = (G.Z_2) first; {
                    G.y0_2 debug = (G.y0_2) second;
                    try {
                        // 仅为让编译器接受下方对受检异常的捕获
                        if (false) {
                            throw (java.util.concurrent.ExecutionException) null;
                        }
                        if (false) {
                            throw (InterruptedException) null;
                        }
                        // Failures surface through onError instead of leaving run().
                        debug.a(source.a.b);
                    } catch (java.util.concurrent.ExecutionException | InterruptedException e) {
                        debug.onError(e);
                    }
                }
                break;
            }
            case 23: {
                G.d0_2 surface = (G.d0_2) first; {
                    String tag = (String) second;
                    try {
                        // Blocks until e completes. The counter n is decremented only when the
                        // surface terminated normally.
                        surface.e.get();
                        surface.e(G.d0_2.n.decrementAndGet(), G.d0_2.m.get(), "Surface terminated");
                    } catch (Exception e) {
                        I.r_2.j("DeferrableSurface",
                                "Unexpected surface termination for " + surface + "\nStack Trace:\n" + tag);
                        // The lock is held so the closed flag and use count in the message are
                        // read together.
                        synchronized (surface.a) {
                            throw new IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", surface, surface.c, Integer.valueOf(surface.b)), e);
                        }
                    }
                }
                break;
            }
            case 24: {
                Map.Entry entry = (Map.Entry) first; {
                    G.u0_2 debug = (G.u0_2) second;
                    G.y0_2 debug2 = (G.y0_2) entry.getKey();
                    debug.getClass();
                    debug2.a(debug.a);
                }
                break;
            }
            case 25: {
                Y0_2 observable = (Y0_2) first; {
                    G.y0_2 observer = (G.y0_2) second;
                    G.u0_2 send = (G.u0_2) ((MutableLiveData) observable.b).getValue();
                    // If no value is set yet, the observer is not called.
                    if (send != null) {
                        observer.a(send.a);
                    }
                }
                break;
            }
            case 26: {
                Y0_2 observable = (Y0_2) first; {
                    j0.i_2 completer = (j0.i_2) second;
                    G.u0_2 send = (G.u0_2) ((MutableLiveData) observable.b).getValue();
                    // If no value is set yet, the completer fails instead of completing with null.
                    if (send == null) {
                        completer.c(new IllegalStateException("Observable has not yet been initialized with a value."));
                    } else {
                        completer.b(send.a);
                    }
                }
                break;
            }
            case 27: {
                DelayedDisconnectThread thread = (DelayedDisconnectThread) first; {
                    BluetoothGatt send = (BluetoothGatt) second;
                    thread.getClass();
                    // The disconnect is issued before the thread stops. quitSafely still lets
                    // already-queued messages run.
                    send.disconnect();
                    thread.quitSafely();
                }
                break;
            }
            case 28: {
                I.s_2.a((I.s_2) first, (LiveData) second);
                break;
            }
            default: {
                // Every opcode not listed above is handled here, so first must be an l0_2 and
                // second a latch.
                l0_2 task = (l0_2) first; {
                    CountDownLatch send = (CountDownLatch) second;
                    try {
                        task.run();
                    } finally {
                        // The latch is counted down even if run() throws, so a waiting thread is
                        // always released.
                        send.countDown();
                    }
                }
                break;
            }
        }
        } catch (Throwable t) {
            // Exceptions from every case, including a ClassCastException when first or second does
            // not match the opcode, reach the caller of run() unchanged and unwrapped.
            throw sneakyThrow(t);
        }
    }

    /**
     * Lets run() rethrow any Throwable, checked ones included, without declaring it. At the call
     * site T is inferred as RuntimeException, so the compiler accepts the call. The method never
     * returns normally, and its return type exists only so callers can write "throw
     * sneakyThrow(t)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
