package app.welnevex.tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import n3.f_2;

/**
 * Collects the lines of one entry and dispatches them together in flushBuffer.
 */
public final class LogBuffer {
    public final ParsedLogDispatcher handler;
    public final ArrayList buffer;
    public String pendingTag;

    public LogBuffer(ParsedLogDispatcher parsedLogDispatcher) {
        this.handler = parsedLogDispatcher;
        this.buffer = new ArrayList();
    }

    public final void flushBuffer() {
        ArrayList arrayList = this.buffer;
        if (arrayList.isEmpty()) {
            return;
        }
        // The whole batch counts as SDK output as soon as one line matches an SDK package prefix.
        LogSource source = LogSource.OTHER;
        int size = arrayList.size();
        search:
        for (int i = 0; i < size; i++) {
            String line = (String)arrayList.get(i);
            List prefixes = LogFilters.ignoredPackagePrefixes;
            if (prefixes != null && prefixes.isEmpty()) {
                continue;
            }
            Iterator iterator = prefixes.iterator();
            while (iterator.hasNext()) {
                if (f_2.H(line, (String)iterator.next(), false)) {
                    source = LogSource.SDK;
                    break search;
                }
            }
        }
        // Every line goes to the handler in insertion order with the same source.
        int count = arrayList.size();
        for (int i = 0; i < count; i++) {
            String line = (String)arrayList.get(i);
            this.handler.invoke((Object)source, (Object)line);
        }
        // Clearing both after dispatch keeps a later flush from resending these lines or reusing
        // their tag.
        arrayList.clear();
        this.pendingTag = null;
    }
}
