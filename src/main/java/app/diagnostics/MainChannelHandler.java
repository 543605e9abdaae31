package app.diagnostics;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.privorix.ringvo.MainActivity;
import com.privorix.ringvo.RiingvoApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Intrinsics;

/**
 * Answers MainActivity's method channels. Kind 0 is "riingvo/privacy", kind 1
 * "riingvo/diagnostics", kind 2 "riingvo/app_store". A method a channel does not know answers
 * notImplemented.
 */
public final class MainChannelHandler implements MethodChannel.MethodCallHandler {
    public final MainActivity activity;
    public final int kind;

    public MainChannelHandler(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override // io.flutter.plugin.common.MethodChannel.MethodCallHandler
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(result, "result");
        switch (this.kind) {
            case 0:
                // The user consented to the current policy: it is stored where RiingvoApp.onCreate
                // reads it, so later launches start the SDKs themselves, and they start now.
                if (Intrinsics.areEqual(call.method, "grantConsent")) {
                    activity.getSharedPreferences(RiingvoApp.FLUTTER_PREFS, 0).edit().putBoolean(RiingvoApp.CONSENT_KEY, true).putLong(RiingvoApp.CONSENT_VERSION_KEY, RiingvoApp.PRIVACY_POLICY_VERSION).apply();
                    RiingvoApp.Companion.start(activity.getApplicationContext());
                    result.success(null);
                    return;
                }
                result.notImplemented();
                return;
            case 1:
                if (Intrinsics.areEqual(call.method, "listFiles")) {
                    // The crash logs, exit traces and exit history: absolute paths of the non-empty
                    // files, oldest first. An absent directory gives an empty list.
                    File[] listFiles = ExitReasonRecorder.getDiagnosticsDir(activity).listFiles(new ReportFileFilter(0));
                    if (listFiles == null) {
                        listFiles = new File[0];
                    }
                    Arrays.sort(listFiles, new ExitInfoComparator(0));
                    ArrayList paths = new ArrayList(listFiles.length);
                    for (File file : listFiles) {
                        paths.add(file.getAbsolutePath());
                    }
                    result.success(paths);
                    return;
                }
                // The exits recorded since the summary was last cleared, one line each (at most
                // 16), or null when there are none.
                if (Intrinsics.areEqual(call.method, "getPendingExitSummary")) {
                    result.success(activity.getSharedPreferences("riingvo_diagnostics", 0).getString("pending_exit_summary", null));
                    return;
                }
                if (Intrinsics.areEqual(call.method, "clearPendingExitSummary")) {
                    activity.getSharedPreferences("riingvo_diagnostics", 0).edit().remove("pending_exit_summary").apply();
                    result.success(null);
                    return;
                }
                result.notImplemented();
                return;
            default:
                // Opens the app's page in the installed store; false when no store handles it.
                if (Intrinsics.areEqual(call.method, "openAppStore")) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                        result.success(true);
                    } catch (ActivityNotFoundException unused) {
                        result.success(false);
                    }
                    return;
                }
                result.notImplemented();
                return;
        }
    }
}
