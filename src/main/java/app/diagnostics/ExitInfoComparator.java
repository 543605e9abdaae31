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
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return Long.compare(((File) obj).lastModified(), ((File) obj2).lastModified());
            case 1:
                return Long.compare(((ApplicationExitInfo) obj).getTimestamp(), ((ApplicationExitInfo) obj2).getTimestamp());
            default:
                return Long.compare(((File) obj2).lastModified(), ((File) obj).lastModified());
        }
    }

    public ExitInfoComparator(int i) {
        this.kind = i;
    }
}
