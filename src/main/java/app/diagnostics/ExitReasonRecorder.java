/*
 * Works in two phases. At crash time, writeCrashLog appends a Java stack trace to a per-day file.
 * On a later launch, recordPreviousExits first prunes old files and trims the history. It then
 * takes exit records from ActivityManager, appends the unseen ones to the history, copies
 * native-crash and ANR traces, and stores the newest timestamp plus a rolling summary in shared
 * preferences. Pruning relies on every file name and history line starting with a date in one of
 * the three static formats, so changing a pattern changes what gets deleted.
 */
package app.diagnostics;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.privorix.ringvo.RiingvoApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Keeps a local history of app exit reasons, read on the next launch after the previous
 * process died, in diagnostics/exit_history.log. Also writes Java crash logs and the traces
 * of native crashes and ANRs, and prunes files older than the retention window.
 */
public abstract class ExitReasonRecorder {
    /**
     * Per-thread yyyy-MM-dd HH:mm:ss.SSS formatter for crash headers and history lines;
     * trimHistoryFile reads the first 10 characters back as the day.
     */
    public static final SupplierThreadLocal displayTimestampFormat;
    /**
     * Per-thread yyyyMMdd_HHmmss_SSS formatter used in exit_trace file names.
     */
    public static final SupplierThreadLocal fileTimestampFormat;
    /**
     * Per-thread yyyy-MM-dd formatter used for java_crash file names and the prune cutoff.
     */
    public static final SupplierThreadLocal dayFormat;

    /**
     * Appends one entry to diagnostics/java_crash.<yyyy-MM-dd>.log, so all crashes of one day
     * share a file. I/O errors propagate, and CrashHandler ignores them.
     */
    public static void writeCrashLog(Context context, Thread thread, Throwable throwable) throws IOException {
        String appInfo;
        Date date = new Date();
        File diagnosticsDir = getDiagnosticsDir(context);
        if (!diagnosticsDir.exists()) {
            diagnosticsDir.mkdirs();
        }
        Object obj = dayFormat.get();
        Intrinsics.checkNotNull(obj);
        File file = new File(diagnosticsDir, "java_crash." + ((SimpleDateFormat) obj).format(date) + ".log");
        Object obj2 = displayTimestampFormat.get();
        Intrinsics.checkNotNull(obj2);
        // Formatted before the size check because both the full and the capped entry start with
        // it. A missing file has length 0, so the day's first crash always gets the full entry.
        String format = ((SimpleDateFormat) obj2).format(date);
        // Full stack traces only while the day's log is below 1 MiB.
        if (file.length() < 1048576) {
            StringWriter stringWriter = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stringWriter));
            String stackTrace = stringWriter.toString();
            Intrinsics.checkNotNullExpressionValue(stackTrace, "toString(...)");
            // Layout: ==== timestamp ==== followed by pid, thread name with id and app version
            // lines, then a blank line and the stack trace.
            StringBuilder builder = new StringBuilder("==== ").append(format).append(" ====\npid: ");
            builder.append(Process.myPid());
            builder.append("\nthread: ");
            builder.append(thread.getName());
            builder.append(" (id=");
            builder.append(thread.getId());
            builder.append(")\napp: ");
            // If the version lookup fails, only the package name is written.
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appInfo = packageInfo.versionName + "+" + packageInfo.versionCode + " (" + context.getPackageName() + ")";
            } catch (Throwable unused) {
                appInfo = context.getPackageName();
                Intrinsics.checkNotNull(appInfo);
            }
            builder.append(appInfo);
            builder.append("\n\n");
            builder.append(stackTrace);
            builder.append('\n');
            FilesKt.appendText(file, builder.toString(), Charsets.UTF_8);
            return;
        }
        // Capped entry: the timestamp, the thread name, and at most the first 300 characters of
        // the exception's toString.
        FilesKt.appendText(file, format + " (daily cap, stack omitted) thread=" + thread.getName() + ": " + StringsKt.take(throwable.toString(), 300) + "\n", Charsets.UTF_8);
    }

    /**
     * Maps ApplicationExitInfo reason codes 1 to 16 to their constant names; 0 and any other code
     * give UNKNOWN(n), for example 17 gives UNKNOWN(17).
     */
    public static String exitReasonName(int reason) {
        switch (reason) {
            case 1:
                return "EXIT_SELF";
            case 2:
                return "SIGNALED";
            case 3:
                return "LOW_MEMORY";
            case 4:
                return "CRASH";
            case 5:
                return "CRASH_NATIVE";
            case 6:
                return "ANR";
            case 7:
                return "INITIALIZATION_FAILURE";
            case 8:
                return "PERMISSION_CHANGE";
            case 9:
                return "EXCESSIVE_RESOURCE_USAGE";
            case 10:
                return "USER_REQUESTED";
            case 11:
                return "USER_STOPPED";
            case 12:
                return "DEPENDENCY_DIED";
            case 13:
                return "OTHER";
            case 14:
                return "FREEZER";
            case 15:
                return "PACKAGE_STATE_CHANGE";
            case 16:
                return "PACKAGE_UPDATED";
            default:
                return "UNKNOWN(" + reason + ")";
        }
    }

    public static File getDiagnosticsDir(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Only builds the path; writers create the directory on demand.
        return new File(context.getFilesDir(), "diagnostics");
    }

    /**
     * Each phase has its own catch, so a pruning failure still lets exit recording run. Neither
     * failure reaches the caller; both are only logged.
     */
    public static void recordPreviousExits(RiingvoApp riingvoApp) {
        try {
            File diagnosticsDir = getDiagnosticsDir(riingvoApp);
            // Nothing can need pruning before the directory exists.
            if (diagnosticsDir.exists()) {
                deleteOldCrashFiles(diagnosticsDir);
                File file = new File(diagnosticsDir, "exit_history.log");
                // The history is trimmed only if it exists, since readLines throws on a missing
                // file.
                if (!file.exists()) {
                    file = null;
                }
                if (file != null) {
                    trimHistoryFile(file);
                }
            }
        } catch (Throwable th) {
            Log.w("RiingvoApp", "prune crash files failed: " + th.getMessage());
        }
        // getHistoricalProcessExitReasons exists only from API 30, so older devices record
        // nothing.
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                ActivityManager activityManager = (ActivityManager) riingvoApp.getSystemService(ActivityManager.class);
                if (activityManager != null) {
                    SharedPreferences sharedPreferences = riingvoApp.getSharedPreferences("riingvo_diagnostics", 0);
                    // Timestamp of the newest exit already recorded; it is 0 on the first run, so
                    // every returned record counts as new.
                    long lastExitTs = sharedPreferences.getLong("last_exit_ts", 0L);
                    Iterable historicalExitReasons = SystemCompat.getHistoricalExitReasons(activityManager, riingvoApp.getPackageName());
                    Intrinsics.checkNotNullExpressionValue(historicalExitReasons, "getHistoricalProcessExitReasons(...)");
                    ArrayList unrecordedExits = new ArrayList();
                    for (Object exitInfo : historicalExitReasons) {
                        // Strictly greater, so the record stored last time is skipped, as would be
                        // any other record with exactly that timestamp.
                        if (((ApplicationExitInfo) exitInfo).getTimestamp() > lastExitTs) {
                            unrecordedExits.add(exitInfo);
                        }
                    }
                    // Oldest exit first.
                    ExitInfoComparator comparator = new ExitInfoComparator(1);
                    List newExits;
                    // Zero or one record needs no sort; with two or more, the sorted array makes
                    // the last element of newExits the newest exit.
                    if (unrecordedExits.size() <= 1) {
                        newExits = CollectionsKt.toList(unrecordedExits);
                    } else {
                        Object[] array = unrecordedExits.toArray(new Object[0]);
                        Intrinsics.checkNotNullParameter(array, "<this>");
                        if (array.length > 1) {
                            Arrays.sort(array, comparator);
                        }
                        newExits = Arrays.asList(array);
                    }
                    // When no new exits are found, nothing is written and the stored timestamp
                    // stays unchanged.
                    if (!newExits.isEmpty()) {
                        File diagnosticsDir = getDiagnosticsDir(riingvoApp);
                        if (!diagnosticsDir.exists()) {
                            diagnosticsDir.mkdirs();
                        }
                        File historyFile = new File(diagnosticsDir, "exit_history.log");
                        ArrayList addedLines = new ArrayList();
                        Iterator iterator = newExits.iterator();
                        while (iterator.hasNext()) {
                            ApplicationExitInfo applicationExitInfo = (ApplicationExitInfo) iterator.next();
                            Intrinsics.checkNotNull(applicationExitInfo);
                            String packageName = riingvoApp.getPackageName();
                            Intrinsics.checkNotNullExpressionValue(packageName, "getPackageName(...)");
                            // Each record is appended at once, kept for the summary, and has its
                            // trace copied, so the history stays chronological across launches.
                            String line = formatExitInfo(applicationExitInfo, packageName);
                            FilesKt.appendText(historyFile, line + "\n", Charsets.UTF_8);
                            addedLines.add(line);
                            saveExitTrace(diagnosticsDir, applicationExitInfo);
                        }
                        // Trimmed again so the new lines also count toward the 64 KiB limit.
                        trimHistoryFile(historyFile);
                        String storedSummary = sharedPreferences.getString("pending_exit_summary", null);
                        // A null summary becomes an empty string, whose split yields one blank
                        // entry that the filter drops; for example, a stored a\nb plus two new
                        // lines gives four entries.
                        List combined = CollectionsKt.plus(StringsKt.split(storedSummary == null ? "" : storedSummary, new char[]{'\n'}, false, 0), addedLines);
                        ArrayList nonBlankLines = new ArrayList();
                        int size = combined.size();
                        for (int i = 0; i < size; i++) {
                            Object entry = combined.get(i);
                            if (!StringsKt.isBlank((String) entry)) {
                                nonBlankLines.add(entry);
                            }
                        }
                        // Keeps the 16 newest summary lines; 14 stored plus 5 new drops the 3
                        // oldest.
                        List recent = CollectionsKt.takeLast(nonBlankLines, 16);
                        // If anything above threw, this line is not reached, so last_exit_ts stays
                        // put and the same records are processed again on the next call; apply
                        // writes asynchronously.
                        sharedPreferences.edit().putLong("last_exit_ts", ((ApplicationExitInfo) CollectionsKt.last(newExits)).getTimestamp()).putString("pending_exit_summary", String.join("\n", recent)).apply();
                    }
                }
            } catch (Throwable th) {
                Log.w("RiingvoApp", "recordPreviousExits failed: " + th.getMessage());
            }
        }
    }

    /**
     * Copies the platform trace into diagnostics/exit_trace.<yyyyMMdd_HHmmss_SSS>.<REASON>.txt.
     * Every failure is logged and swallowed so the caller's loop goes on.
     */
    public static void saveExitTrace(File diagnosticsDir, ApplicationExitInfo applicationExitInfo) {
        // Only native crashes and ANRs carry a trace.
        if (applicationExitInfo.getReason() == ApplicationExitInfo.REASON_CRASH_NATIVE || applicationExitInfo.getReason() == ApplicationExitInfo.REASON_ANR) {
            try {
                Object obj = fileTimestampFormat.get();
                Intrinsics.checkNotNull(obj);
                // Uses the exit's own timestamp, not the current time, so the cap and pruning use
                // the day the process died.
                String timestamp = ((SimpleDateFormat) obj).format(new Date(applicationExitInfo.getTimestamp()));
                // Matches trace files whose name starts with the same yyyyMMdd, that is, traces
                // from that day.
                File[] listFiles = diagnosticsDir.listFiles(new ExitTraceFileFilter(timestamp));
                if (listFiles == null) {
                    listFiles = new File[0];
                }
                // At most 5 traces per day; a sixth exit that day still gets a history line but no
                // trace file.
                if (listFiles.length >= 5) {
                    return;
                }
                // When the platform has no trace for the record, no file is created.
                InputStream traceInputStream = applicationExitInfo.getTraceInputStream();
                if (traceInputStream == null) {
                    return;
                }
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(new File(diagnosticsDir, "exit_trace." + timestamp + "." + exitReasonName(applicationExitInfo.getReason()) + ".txt"));
                    try {
                        // Copy at most 512 KiB.
                        byte[] buffer = new byte[8192];
                        int copied = 0;
                        while (copied < 524288) {
                            // Each read asks for no more than what remains of the 524288-byte
                            // budget; with 520000 bytes copied it requests 4288.
                            int read = traceInputStream.read(buffer, 0, Math.min(8192, 524288 - copied));
                            // read returns -1 at end of stream; 0 is also treated as the end.
                            if (read <= 0) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                            copied += read;
                        }
                    } catch (Throwable th3) {
                        try {
                            throw th3;
                        } catch (Throwable th4) {
                            CloseableKt.closeFinally(fileOutputStream, th3);
                            throw th4;
                        }
                    }
                    fileOutputStream.close();
                } catch (Throwable th5) {
                    try {
                        throw th5;
                    } catch (Throwable th6) {
                        CloseableKt.closeFinally(traceInputStream, th5);
                        throw th6;
                    }
                }
                traceInputStream.close();
            } catch (Throwable th) {
                Log.w("RiingvoApp", "save exit trace failed: " + th.getMessage());
            }
        }
    }

    /**
     * Returns the day 13 days before today as yyyy-MM-dd. Only what sorts strictly before it is
     * removed, so today and the 13 previous days are kept, 14 days in all.
     */
    public static String getPruneCutoffDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -13);
        Object obj = dayFormat.get();
        Intrinsics.checkNotNull(obj);
        String format = ((SimpleDateFormat) obj).format(calendar.getTime());
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return format;
    }

    public static void deleteOldCrashFiles(File dir) {
        // Dashes are removed so the cutoff reads yyyyMMdd, the form both file kinds are reduced to
        // below.
        String cutoff = getPruneCutoffDay().replace("-", "");
        File[] listFiles = dir.listFiles();
        // listFiles gives null when the directory can't be listed; that is treated as empty.
        if (listFiles == null) {
            listFiles = new File[0];
        }
        for (File candidate : listFiles) {
            String name = candidate.getName();
            Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
            // Only java_crash and exit_trace files are candidates; exit_history.log and any other
            // file are left alone.
            if (name.startsWith("java_crash.")) {
                name = StringsKt.removePrefix(name, "java_crash.");
            } else {
                if (!name.startsWith("exit_trace.")) {
                    continue;
                }
                name = StringsKt.removePrefix(name, "exit_trace.");
            }
            // java_crash names start with yyyy-MM-dd, with a dash at index 4, so their first 10
            // characters lose the dashes. exit_trace names start with yyyyMMdd and use the first
            // 8.
            if (name.length() >= 10 && name.charAt(4) == '-') {
                String substring = name.substring(0, 10);
                Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                name = substring.replace("-", "");
            } else {
                // Names too short to hold a date are skipped, not deleted.
                if (name.length() < 8) {
                    continue;
                }
                name = name.substring(0, 8);
                Intrinsics.checkNotNullExpressionValue(name, "substring(...)");
            }
            // Fixed-width digit strings sort lexically in date order; the result of delete is
            // ignored.
            if (name.compareTo(cutoff) < 0) {
                candidate.delete();
            }
        }
    }

    /**
     * Drops lines dated before the cutoff, then halves the remainder if it still exceeds 65536
     * characters, rewriting the file only when lines were removed.
     */
    public static void trimHistoryFile(File file) throws IOException {
        String cutoffDay = getPruneCutoffDay();
        Charset charset = Charsets.UTF_8;
        Intrinsics.checkNotNullParameter(charset, "charset");
        List lines = FilesKt.readLines(file, charset);
        Iterator it = lines.iterator();
        ArrayList recentLines = new ArrayList();
        while (it.hasNext()) {
            Object next = it.next();
            String line = (String) next;
            // The first 10 characters of a history line are its yyyy-MM-dd day; shorter lines
            // can't be dated and are kept.
            if (line.length() >= 10) {
                String substring = line.substring(0, 10);
                Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                if (substring.compareTo(cutoffDay) < 0) {
                    continue;
                }
            }
            recentLines.add(next);
        }
        Iterator it2 = recentLines.iterator();
        // Counts characters plus one per newline, so the on-disk byte size can differ for
        // non-ASCII text.
        int totalChars = 0;
        while (it2.hasNext()) {
            totalChars += ((String) it2.next()).length() + 1;
        }
        // Above 64 KiB only the newer half of the lines is kept.
        List kept = totalChars > 65536 ? CollectionsKt.takeLast(recentLines, recentLines.size() / 2) : recentLines;
        // Only a change in line count triggers a rewrite.
        if (kept.size() != lines.size()) {
            // Lines are joined with newlines plus a trailing newline unless the list is empty, so
            // the next appended line starts on its own line; a limit of -1 means nothing is
            // truncated.
            String text = CollectionsKt.joinToString(kept, "\n", "", kept.isEmpty() ? "" : "\n", -1, "...", null);
            Charset charset2 = Charsets.UTF_8;
            Intrinsics.checkNotNullParameter(text, "text");
            Intrinsics.checkNotNullParameter(charset2, "charset");
            // Opened without append, so the file is replaced by the kept lines.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(text.getBytes(charset2));
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(fileOutputStream, th);
                }
            }
            fileOutputStream.close();
        }
    }

    static {
        // One formatter per thread and pattern, because SimpleDateFormat holds mutable state.
        fileTimestampFormat = new SupplierThreadLocal(new DateFormatSupplier(0), 0);
        displayTimestampFormat = new SupplierThreadLocal(new DateFormatSupplier(1), 1);
        dayFormat = new SupplierThreadLocal(new DateFormatSupplier(2), 2);
    }

    /**
     * Builds one single-line entry, for example <timestamp> pid=1234 reason=ANR status=0
     * importance=100 pss=2048KB rss=4096KB, with optional process and desc fields after it.
     */
    public static String formatExitInfo(ApplicationExitInfo applicationExitInfo, String packageName) {
        StringBuilder sb = new StringBuilder();
        Object obj = displayTimestampFormat.get();
        Intrinsics.checkNotNull(obj);
        sb.append(((SimpleDateFormat) obj).format(new Date(applicationExitInfo.getTimestamp())));
        sb.append(" pid=");
        sb.append(applicationExitInfo.getPid());
        sb.append(" reason=");
        sb.append(exitReasonName(applicationExitInfo.getReason()));
        sb.append(" status=");
        sb.append(applicationExitInfo.getStatus());
        sb.append(" importance=");
        sb.append(applicationExitInfo.getImportance());
        sb.append(" pss=");
        sb.append(applicationExitInfo.getPss());
        sb.append("KB rss=");
        sb.append(applicationExitInfo.getRss());
        sb.append("KB");
        // The process name is added only when it differs from the package name.
        if (applicationExitInfo.getProcessName() != null && !Intrinsics.areEqual(applicationExitInfo.getProcessName(), packageName)) {
            sb.append(" process=");
            sb.append(applicationExitInfo.getProcessName());
        }
        String description = applicationExitInfo.getDescription();
        if (description != null && !StringsKt.isBlank(description)) {
            sb.append(" desc=");
            // Newlines become spaces so the entry stays one line, which the history trim and the
            // summary split both rely on; at most 300 characters are kept.
            sb.append(StringsKt.take(description.replace('\n', ' '), 300));
        }
        return sb.toString();
    }
}
