package app.diagnostics;

import android.app.ApplicationExitInfo;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Comparator;

import comparisons.LongOrder;
import listing.ListItemSnapshot;

/**
 * Kind 0: files, oldest modified first. Kind 1: exit records, oldest first. Kind 2: files, newest
 * first (the arguments are swapped).
 */
public final class ExitInfoComparator implements Comparator {
    public final int kind;

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return LongOrder.compare(((File) obj).lastModified(), ((File) obj2).lastModified());
            case 1:
                return LongOrder.compare(((ApplicationExitInfo) obj).getTimestamp(), ((ApplicationExitInfo) obj2).getTimestamp());
            case 2:
                return LongOrder.compare(((File) obj2).lastModified(), ((File) obj).lastModified());
            default:
                // Snapshots with a recyclerView come before those without. After that: urgent
                // first, then higher priority first, then smaller distance first.
                ListItemSnapshot listItemSnapshot = (ListItemSnapshot) obj;
                ListItemSnapshot listItemSnapshot2 = (ListItemSnapshot) obj2;
                RecyclerView recyclerView = listItemSnapshot.recyclerView;
                if ((recyclerView == null) != (listItemSnapshot2.recyclerView == null)) {
                    if (recyclerView == null) {
                        return 1;
                    }
                    return -1;
                }
                if (listItemSnapshot.urgent != listItemSnapshot2.urgent) {
                    return listItemSnapshot.urgent ? -1 : 1;
                }
                int i = listItemSnapshot2.priority - listItemSnapshot.priority;
                if (i != 0) {
                    return i;
                }
                int i3 = listItemSnapshot.distance - listItemSnapshot2.distance;
                if (i3 != 0) {
                    return i3;
                }
                return 0;
        }
    }

    public ExitInfoComparator(int i) {
        this.kind = i;
    }
}
