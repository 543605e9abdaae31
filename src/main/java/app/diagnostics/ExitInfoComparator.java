package app.diagnostics;

import android.app.ApplicationExitInfo;

import java.io.File;
import java.util.Comparator;

/**
 * Kind 0: files, oldest modified first. Kind 1: exit records, oldest first. Kind 2 (any other):
 * files, newest first (the arguments are swapped).
 */
public final class ExitInfoComparator implements Comparator {
    public final int kind;

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                return Long.compare(((File) first).lastModified(), ((File) second).lastModified());
            case 1:
                return Long.compare(((ApplicationExitInfo) first).getTimestamp(), ((ApplicationExitInfo) second).getTimestamp());
            default:
                return Long.compare(((File) second).lastModified(), ((File) first).lastModified());
        }
    }

    public ExitInfoComparator(int kind) {
        this.kind = kind;
    }
}
