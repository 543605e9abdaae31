/*
 * Writes ring SDK log text to per-category, per-day files under the app's files directory, caps
 * each file's daily size, and prunes files older than seven days. initialize must run first,
 * because until logDir is set enqueueLog drops everything. enqueueLog builds the file name from
 * the category prefix and the date and hands the text to the single writer thread as a
 * DispatchTask. flushBuffers appends each buffered file's text to disk and then empties the
 * buffers. The buffers, counter, truncation set and current day are plain statics with no locking,
 * so code that touches them should run on the writer thread.
 */
package app.welnevex.tasks;

import android.content.Context;
import android.util.Log;

import com.lm.sdk.mode.HistoryDataBean;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import app.diagnostics.DateFormatSupplier;
import app.diagnostics.SupplierThreadLocal;
import app.dispatch.DispatchTask;
import kotlin.collections.ArraysKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class RingFileLog {

    public static final RingFileLog INSTANCE = new RingFileLog();

    /**
     * A single-thread executor runs queued log work one task at a time in submission order.
     * LogThreadFactory supplies that thread.
     */
    public static final ScheduledExecutorService writer = Executors.newSingleThreadScheduledExecutor(new LogThreadFactory());

    /**
     * Volatile, so the unlocked null checks in initialize and enqueueLog see a directory set on
     * another thread. While it is null, logging is off.
     */
    public static volatile File logDir;

    /**
     * Maps a file name to a StringBuilder of text not yet written. Insertion order decides the
     * order in which files are written during a flush.
     */
    public static final LinkedHashMap buffers;

    /**
     * Reset together with buffers at the end of every flush that gets past its early returns.
     */
    public static int bytesWritten;
    public static boolean flushPending;
    /**
     * One SimpleDateFormat per thread, because SimpleDateFormat is not thread-safe. fileDateFormat
     * gives both the date stamp in file names and the prune cutoff.
     */
    public static final SupplierThreadLocal cleanupDateFormat;
    public static final SupplierThreadLocal fileDateFormat;
    public static final SupplierThreadLocal lineTimeFormat;
    /**
     * Date string of the last prune; a different date string triggers the daily reset in
     * pruneOldLogs.
     */
    public static String currentDay;
    /**
     * Names of files that reached their cap. flushBuffers skips them until pruneOldLogs clears the
     * set on a new day.
     */
    public static final LinkedHashSet truncatedFiles;

    static {
        buffers = new LinkedHashMap();
        truncatedFiles = new LinkedHashSet();
        cleanupDateFormat = new SupplierThreadLocal(new DateFormatSupplier(3), 3);
        fileDateFormat = new SupplierThreadLocal(new DateFormatSupplier(4), 4);
        lineTimeFormat = new SupplierThreadLocal(new DateFormatSupplier(5), 5);
    }

    /**
     * Double-checked initialization: once logDir is set, later calls return without locking, and
     * the re-check inside the lock keeps a second caller from replacing it. Only the first context
     * has any effect.
     */
    public final void initialize(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (logDir != null) {
            return;
        }
        synchronized (this) {
            if (logDir == null) {
                // The directory is not created here; flushBuffers creates it when it first writes.
                logDir = new File(context.getApplicationContext().getFilesDir(), "ring_sdk_log");
            }
        }
    }

    /**
     * The file name is "<prefix>.<formatted date>.log". For example, prefix P and formatted day D
     * give "P.D.log". The date only chooses the file; the text is passed on as given.
     */
    public static void enqueueLog(LogCategory logCategory, Date date, String text) {
        if (logDir == null) {
            return;
        }
        Object obj = fileDateFormat.get();
        Intrinsics.checkNotNull(obj);
        String fileName = logCategory.prefix + "." + ((SimpleDateFormat) obj).format(date) + ".log";
        try {
            // If the executor rejects the task, for example after shutdown, the failure is logged
            // and the text is lost instead of being thrown to the caller.
            writer.execute(new DispatchTask(18, fileName, text));
        } catch (Exception e) {
            Log.w("WelnevexRingPlugin", "RingSdkFileLog enqueue failed: " + e.getMessage());
        }
    }

    /**
     * flushPending is cleared even when there is nothing to write or no directory is set.
     */
    public static void flushBuffers() {
        flushPending = false;
        if (buffers.isEmpty()) {
            return;
        }
        File dir = logDir;
        // Returning here skips the finally below, so the buffered text is kept for a later flush.
        if (dir == null) {
            return;
        }
        try {
            try {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Pruning comes first, so on a new day truncatedFiles is cleared before any cap
                // check.
                pruneOldLogs(dir);
                for (Object item : buffers.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    String fileName = (String) entry.getKey();
                    StringBuilder sb = (StringBuilder) entry.getValue();
                    // A truncated file is skipped, and its buffered text is discarded by the final
                    // clear.
                    if (!truncatedFiles.contains(fileName)) {
                        File logFile = new File(dir, fileName);
                        // The category is the one whose prefix the file name starts with.
                        LogCategory logCategory = null;
                        for (LogCategory candidate : LogCategory.values()) {
                            // The trailing dot stops a near match: prefix "ab" does not claim file
                            // "abc.D.log".
                            if (fileName.startsWith(candidate.prefix + ".")) {
                                logCategory = candidate;
                                break;
                            }
                        }
                        // The exception reaches the outer catch, which ends the flush, so the
                        // remaining files' text is also cleared unwritten.
                        if (logCategory == null) {
                            throw new NoSuchElementException("Array contains no element matching the predicate.");
                        }
                        long dailyCap = logCategory.dailyCap;
                        String text = sb.toString();
                        Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
                        // The cap is checked against the UTF-8 byte length, the same bytes that
                        // get written.
                        byte[] bytes = text.getBytes(Charsets.UTF_8);
                        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                        // Opened in append mode, so each flush adds to the same day's file.
                        FileOutputStream fileOutputStream = new FileOutputStream(logFile, true);
                        try {
                            // Once the daily cap would be exceeded, a marker is written and the file is skipped for the rest of the day.
                            if (logFile.length() + bytes.length > dailyCap) {
                                // The whole batch is dropped, not just the part that would
                                // overflow. A cap of 5242880 bytes gives "daily cap 5MB"; integer
                                // division shows a cap under 1 MB as 0MB.
                                byte[] marker = ("... truncated (daily cap " + ((dailyCap / 1024) / 1024) + "MB reached)\n").getBytes(Charsets.UTF_8);
                                Intrinsics.checkNotNullExpressionValue(marker, "getBytes(...)");
                                fileOutputStream.write(marker);
                                // The marker is written without checking room, so the file can end
                                // slightly past the cap.
                                truncatedFiles.add(fileName);
                            } else {
                                fileOutputStream.write(bytes);
                            }
                        } catch (Throwable th) {
                            // On a write error, the stream is closed with that error attached and
                            // the error is rethrown to the outer catch.
                            CloseableKt.closeFinally(fileOutputStream, th);
                            throw th;
                        }
                        fileOutputStream.close();
                    }
                }
            } catch (Exception e) {
                Log.w("WelnevexRingPlugin", "RingSdkFileLog flush failed: " + e.getMessage());
            }
        } finally {
            // Runs even after a failure, so text that was not written is dropped rather than
            // retried.
            buffers.clear();
            bytesWritten = 0;
        }
    }

    /**
     * Renders one history record as a fixed-width line. The reserve int is split into its low byte
     * (res1) and its next byte (res2). For example, reserve 0x1234 gives res1 = 0x34 = 52 and res2
     * = 0x12 = 18.
     */
    public static String formatHistory(HistoryDataBean historyDataBean) {
        byte[] rrBytes = historyDataBean.getRrBytes();
        // RR bytes are joined with ":" with no limit (-1), and each byte is mapped through
        // ValueMapper(0). Null or empty RR bytes give an empty string.
        String rrText = (rrBytes == null || rrBytes.length == 0) ? "" : ArraysKt.joinToString(rrBytes, ":", "", "", -1, "...", (Function1) new ValueMapper(0));
        int reserve = historyDataBean.getReserve();
        int res1 = reserve != 0 ? reserve & 255 : 0;
        int res2 = reserve != 0 ? (reserve >> 8) & 255 : 0;
        Object[] args = new Object[17];
        args[0] = historyDataBean.getTotalNumber();
        args[1] = historyDataBean.getIndexNumber();
        Object obj = lineTimeFormat.get();
        Intrinsics.checkNotNull(obj);
        // The record time is taken as seconds and scaled to milliseconds for Date.
        args[2] = ((SimpleDateFormat) obj).format(new Date(historyDataBean.getTime() * 1000));
        args[3] = historyDataBean.getStepCount();
        args[4] = historyDataBean.getHeartRate();
        args[5] = historyDataBean.getBloodOxygen();
        args[6] = historyDataBean.getHeartRateVariability();
        args[7] = historyDataBean.getStressIndex();
        args[8] = historyDataBean.getTemperature();
        args[9] = historyDataBean.getExerciseIntensity();
        args[10] = historyDataBean.getSleepType();
        args[11] = historyDataBean.getMeasurementMarker();
        args[12] = Integer.valueOf(reserve);
        args[13] = Integer.valueOf(res1);
        args[14] = Integer.valueOf(res2);
        args[15] = historyDataBean.getRrCount();
        args[16] = rrText;
        // Locale.US keeps the digits ASCII on any device locale. The 17 args fill the 17
        // placeholders in order, so adding a field means changing the array size, the copyOf count
        // and the format together.
        return String.format(Locale.US, "[%-4d:%4d]%s step:%5d hr:%3d spo2:%3d hrv:%3d sprit:%d temp:%4d sport:%d sleep:%d pi:%5d res:%5d res1:%5d res2:%5d rr_num:%2d array:%s", Arrays.copyOf(args, 17));
    }

    // Once per day, resets the truncation state and deletes log files older than seven days.
    public static void pruneOldLogs(File dir) {
        Object obj = fileDateFormat.get();
        Intrinsics.checkNotNull(obj);
        // A new day is detected by a change in the formatted date string, so the reset happens on
        // the first flush after that string changes.
        String today = ((SimpleDateFormat) obj).format(new Date());
        if (Intrinsics.areEqual(currentDay, today)) {
            return;
        }
        currentDay = today;
        truncatedFiles.clear();
        Object obj2 = fileDateFormat.get();
        Intrinsics.checkNotNull(obj2);
        // 604800000 ms is 7 × 24 × 3600 × 1000, so the cutoff is the file-date string for the same
        // moment one week earlier.
        String cutoff = ((SimpleDateFormat) obj2).format(new Date(System.currentTimeMillis() - 604800000));
        File[] listFiles = dir.listFiles();
        if (listFiles != null) {
            for (File candidate : listFiles) {
                String name = candidate.getName();
                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                // The date part is the text between the first dot and ".log", so "P.D.log" gives
                // D. A name without a dot is compared whole.
                String datePart = StringsKt.substringAfter(name, '.', name);
                int indexOf = datePart.indexOf(".log");
                if (indexOf != -1) {
                    datePart = datePart.substring(0, indexOf);
                    Intrinsics.checkNotNullExpressionValue(datePart, "substring(...)");
                }
                Intrinsics.checkNotNull(cutoff);
                // The comparison is between strings, so a file is deleted when its date part sorts
                // before the cutoff. A file dated exactly at the cutoff is kept, and every entry
                // in the directory is checked.
                if (datePart.compareTo(cutoff) < 0) {
                    candidate.delete();
                }
            }
        }
    }
}
