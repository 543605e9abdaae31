/*
 * Application start-up that installs crash diagnostics, pre-initialises Umeng analytics, and
 * starts the remaining SDKs only after privacy consent. The first two steps each have their own
 * try block, so a failure is logged and the later steps still run. The consent check reads the
 * Flutter shared_preferences store, whose keys carry the flutter. prefix, so values written from
 * Dart are visible here.
 */
package com.privorix.ringvo;

import app.diagnostics.CrashHandler;
import app.diagnostics.ExitReasonRecorder;
import app.diagnostics.SdkStarter;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import kotlin.jvm.internal.Intrinsics;

public class RiingvoApp extends Application {
    public static final String CONSENT_KEY = "flutter.riingvo.privacy.consented";
    public static final String CONSENT_VERSION_KEY = "flutter.riingvo.privacy.consented_version";
    public static final String FLUTTER_PREFS = "FlutterSharedPreferences";
    /**
     * Minimum consent version required to start the SDKs; raising it makes consent stored for
     * earlier versions insufficient.
     */
    public static final long PRIVACY_POLICY_VERSION = 2L;
    public static final String UMENG_APP_KEY_DEV = "YOUR_UMENG_APP_KEY_DEV";
    public static final String UMENG_APP_KEY_PROD = "YOUR_UMENG_APP_KEY_PROD";
    public static volatile boolean sdkInitialized;
    public static final SdkStarter Companion = new SdkStarter();

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Context applicationContext = getApplicationContext();
            Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            // The new handler receives the default handler captured just before it was replaced.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(applicationContext, defaultUncaughtExceptionHandler));
            ExitReasonRecorder.recordPreviousExits(this);
        } catch (Throwable th) {
            Log.w("RiingvoApp", "crash diagnostics init failed", th);
        }
        try {
            // Only the string dev selects the dev key; any other flavor value selects the prod
            // key.
            String appKey = Intrinsics.areEqual(getString(R.string.umeng_flavor_mode), "dev") ? UMENG_APP_KEY_DEV : UMENG_APP_KEY_PROD;
            String channel = getString(R.string.umeng_channel);
            Intrinsics.checkNotNullExpressionValue(channel, "getString(...)");
            UMConfigure.preInit(this, appKey, channel);
            Log.i("RiingvoApp", "umeng preInit channel=" + channel);
        } catch (Throwable th) {
            Log.w("RiingvoApp", "umeng preInit failed (analytics disabled this run)", th);
        }
        SharedPreferences sharedPreferences = getSharedPreferences(FLUTTER_PREFS, 0);
        // Consent given before versioned consent existed counts as version 1.
        long version = sharedPreferences.contains(CONSENT_VERSION_KEY) ? sharedPreferences.getLong(CONSENT_VERSION_KEY, 0L) : sharedPreferences.getBoolean(CONSENT_KEY, false) ? 1L : 0L;
        // Example: a stored version of 2 starts the SDKs. A device with only the old boolean set
        // resolves to 1 and does not start them. When both keys exist, the stored version key wins
        // over the boolean.
        if (version >= PRIVACY_POLICY_VERSION) {
            Companion.start(this);
        }
    }
}
