/*
 * Each method forwards to one platform call, so the caller must check that the device supports
 * that call's API level first.
 */
package app.diagnostics;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.os.ext.SdkExtensions;
import android.provider.MediaStore;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

/** Thin wrappers around newer platform API calls. */
public abstract class SystemCompat {
    public static int getSdkExtensionVersion() {
        return SdkExtensions.getExtensionVersion(30);
    }

    public static PendingIntent createTrashIntent(ContentResolver resolver, ArrayList uris) {
        // Returns a PendingIntent the caller must launch so the user can confirm moving the items
        // to trash; true marks them as trashed.
        return MediaStore.createTrashRequest(resolver, uris, true);
    }

    public static AccessibilityNodeInfo.CollectionInfo createRowCollectionInfo(int rowCount) {
        // A single-column, non-hierarchical list with rowCount rows.
        return new AccessibilityNodeInfo.CollectionInfo(rowCount, 1, false);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo createRowItemInfo(int row, boolean selected) {
        // An item at the given row in column 0, spanning one row and one column.
        return new AccessibilityNodeInfo.CollectionItemInfo(row, 1, 0, 1, selected);
    }

    public static List getHistoricalExitReasons(ActivityManager activityManager, String packageName) {
        // pid 0 requests every process of the package, with at most 16 records.
        return activityManager.getHistoricalProcessExitReasons(packageName, 0, 16);
    }

    public static void clearWindowInsetsCallback(View view) {
        // Passing null removes any animation callback set on the view.
        view.setWindowInsetsAnimationCallback(null);
    }

    public static AccessibilityNodeInfo.CollectionInfo createColumnCollectionInfo(int columnCount) {
        // A single-row layout with columnCount columns.
        return new AccessibilityNodeInfo.CollectionInfo(1, columnCount, false);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo createColumnItemInfo(int column, boolean selected) {
        // An item at row 0 and the given column.
        return new AccessibilityNodeInfo.CollectionItemInfo(0, 1, column, 1, selected);
    }
}
