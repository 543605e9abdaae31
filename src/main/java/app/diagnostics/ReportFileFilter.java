/*
 * Selects files from a directory listing by kind: kind 0 accepts regular files with at least one
 * byte, and any other kind accepts regular files whose name ends in .log.
 */
package app.diagnostics;

import java.io.File;
import java.io.FileFilter;

import kotlin.jvm.internal.Intrinsics;

public final class ReportFileFilter implements FileFilter {
    public final int kind;

    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        switch (this.kind) {
            case 0:
                // A missing file has length 0 and is rejected.
                return file.isFile() && file.length() > 0;
            default:
                if (file.isFile()) {
                    String name = file.getName();
                    Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                    if (name.endsWith(".log")) {
                        return true;
                    }
                }
                return false;
        }
    }

    public ReportFileFilter(int kind) {
        this.kind = kind;
    }
}
