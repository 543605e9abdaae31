/*
 * Builds a new SimpleDateFormat on every get, with the pattern chosen by kind. ExitReasonRecorder
 * wraps kinds 0, 1 and 2 in per-thread caches for file names, log timestamps and day strings.
 */
package app.diagnostics;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.function.Supplier;

public final class DateFormatSupplier implements Supplier {
    public final int kind;

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                // Fixed width with digits only before the first underscore, so the first 8
                // characters give the day as yyyyMMdd.
                return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);
            case 1:
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
            case 2:
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            case 3:
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
            case 4:
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            default:
                return new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss", Locale.US);
        }
    }

    public DateFormatSupplier(int kind) {
        this.kind = kind;
    }
}
