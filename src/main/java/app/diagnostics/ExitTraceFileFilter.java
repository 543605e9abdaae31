/*
 * Accepts files named exit_trace. followed by the first 8 characters of datePrefix; given a
 * yyyyMMdd_HHmmss_SSS timestamp, that selects the same day's traces.
 */
package app.diagnostics;

import java.io.File;
import java.io.FileFilter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ExitTraceFileFilter implements FileFilter {
    public final String datePrefix;

    public ExitTraceFileFilter(String datePrefix) {
        this.datePrefix = datePrefix;
    }

    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
        Intrinsics.checkNotNull(datePrefix);
        return name.startsWith("exit_trace.".concat(StringsKt.take(datePrefix, 8)));
    }
}
