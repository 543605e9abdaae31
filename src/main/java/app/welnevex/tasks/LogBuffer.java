package app.welnevex.tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

/**
 * Sorts logcat lines by source and hands each to the handler; consecutive System.err lines of one
 * entry are collected and dispatched together in flushBuffer.
 */
public final class LogBuffer {
    public final Function2<LogSource, String, Unit> handler;
    public final ArrayList buffer;
    public String pendingThreadKey;

    public LogBuffer(Function2<LogSource, String, Unit> handler) {
        this.handler = handler;
        this.buffer = new ArrayList();
    }

    public final void feed(String line) {
        Intrinsics.checkNotNullParameter(line, "p0");
        // A line that does not match logLinePattern gets no entry and is classed as OTHER.
        Matcher matcher = LogFilters.logLinePattern.toPattern().matcher(line);
        ParsedLogEntry entry = null;
        if (matcher.find(0)) {
            entry = new ParsedLogEntry(matcher.group(1), matcher.group(2), matcher.group(3).trim());
        }
        // Consecutive System.err lines of one pid/tid are collected before being handed on.
        if (entry != null && Intrinsics.areEqual(entry.tag, "System.err")) {
            String threadKey = entry.pid + "/" + entry.tid;
            // A System.err line from a different pid/tid flushes the previous group first,
            // so groups never mix threads.
            if (!Intrinsics.areEqual(threadKey, this.pendingThreadKey)) {
                flushBuffer();
            }
            this.pendingThreadKey = threadKey;
            this.buffer.add(line);
        } else {
            // Any other line first flushes the pending System.err group, which keeps
            // output in arrival order.
            flushBuffer();
            LogSource source;
            if (entry == null) {
                source = LogSource.OTHER;
            } else {
                String tag = entry.tag;
                // Classification order is exact app tags, then exact SDK tags, then SDK
                // patterns. A tag in both sets counts as APP.
                if (LogFilters.appTags.contains(tag)) {
                    source = LogSource.APP;
                } else if (LogFilters.sdkTags.contains(tag)) {
                    source = LogSource.SDK;
                } else {
                    source = LogSource.OTHER;
                    List patterns = LogFilters.sdkTagPatterns;
                    Iterator iterator = patterns.iterator();
                    while (iterator.hasNext()) {
                        Regex pattern = (Regex) iterator.next();
                        // matches() requires the whole tag to fit the pattern; a partial
                        // match does not count.
                        if (pattern.toPattern().matcher(tag).matches()) {
                            source = LogSource.SDK;
                            break;
                        }
                    }
                }
            }
            // Each non-System.err line is handed on by itself, together with its source.
            this.handler.invoke(source, line);
        }
    }

    public final void flushBuffer() {
        if (buffer.isEmpty()) {
            return;
        }
        // The whole batch counts as SDK output as soon as one line matches an SDK package prefix.
        LogSource source = LogSource.OTHER;
        int size = buffer.size();
        search:
        for (int i = 0; i < size; i++) {
            String line = (String)buffer.get(i);
            List prefixes = LogFilters.sdkPackagePrefixes;
            if (prefixes != null && prefixes.isEmpty()) {
                continue;
            }
            Iterator iterator = prefixes.iterator();
            while (iterator.hasNext()) {
                if (line.contains((String)iterator.next())) {
                    source = LogSource.SDK;
                    break search;
                }
            }
        }
        // Every line goes to the handler in insertion order with the same source.
        int count = buffer.size();
        for (int i = 0; i < count; i++) {
            String line = (String)buffer.get(i);
            this.handler.invoke(source, line);
        }
        // Clearing both after dispatch keeps a later flush from resending these lines or reusing
        // their tag.
        buffer.clear();
        this.pendingThreadKey = null;
    }
}
