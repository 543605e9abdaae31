/*
 * Holds the pid, tid and tag strings taken from one matched logcat line, with value-based
 * equality. LogBuffer builds one per matching line and joins pid and tid into the key that groups
 * System.err lines.
 */
package app.welnevex.tasks;

import kotlin.jvm.internal.Intrinsics;

public final class ParsedLogEntry {
    public final String pid;
    public final String tid;
    public final String tag;

    /**
     * A null argument makes checkNotNullParameter throw before any field is set, so all three
     * fields are non-null.
     */
    public ParsedLogEntry(String pid, String tid, String tag) {
        Intrinsics.checkNotNullParameter(pid, "pid");
        Intrinsics.checkNotNullParameter(tid, "tid");
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.pid = pid;
        this.tid = tid;
        this.tag = tag;
    }

    /**
     * Compares the same three fields that hashCode uses, so equal entries always share a hash.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ParsedLogEntry)) {
            return false;
        }
        ParsedLogEntry parsedLogEntry = (ParsedLogEntry)object;
        if (!Intrinsics.areEqual(this.pid, parsedLogEntry.pid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tid, parsedLogEntry.tid)) {
            return false;
        }
        return Intrinsics.areEqual(this.tag, parsedLogEntry.tag);
    }

    @Override
    public final int hashCode() {
        // For pid "1", tid "2" and tag "A": (49*31+50)*31+65 = 48704. Large hashes wrap silently
        // as int overflow.
        return (this.pid.hashCode() * 31 + this.tid.hashCode()) * 31 + this.tag.hashCode();
    }

    @Override
    public final String toString() {
        // For example, this produces "Parsed(pid=1, tid=2, tag=A)".
        StringBuilder stringBuilder = new StringBuilder("Parsed(pid=");
        stringBuilder.append(this.pid);
        stringBuilder.append(", tid=");
        stringBuilder.append(this.tid);
        stringBuilder.append(", tag=");
        stringBuilder.append(this.tag);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
