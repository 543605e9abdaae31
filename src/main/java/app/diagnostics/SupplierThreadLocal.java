/*
 * Gives each thread its own formatter, created by the wrapped DateFormatSupplier on that thread's
 * first get; kind does not change the result.
 */
package app.diagnostics;

import java.util.function.Supplier;

public final class SupplierThreadLocal extends ThreadLocal {
    public final int kind;
    public final Supplier supplier;

    public SupplierThreadLocal(Supplier initializer, int kind) {
        this.kind = kind;
        this.supplier = initializer;
    }

    @Override // java.lang.ThreadLocal
    public final Object initialValue() {
        switch (this.kind) {
            default:
                return ((DateFormatSupplier) this.supplier).get();
        }
    }
}
