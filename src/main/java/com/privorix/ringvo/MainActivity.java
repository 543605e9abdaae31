/*
 * Flutter host activity that adjusts the configuration it attaches with, wires three Dart method
 * channels and adds Flutter shell flags. attachBaseContext builds an edited copy of the
 * configuration, rewriting density, dp sizes and UI mode, and the base context is created from
 * that copy. configureFlutterEngine then registers one MainChannelHandler per channel on the
 * engine's binary messenger. getFlutterShellArgs extends the inherited shell arguments. The static
 * logout helper delegates to the LoginStatusManager singleton for the given context.
 */
package com.privorix.ringvo;

import app.diagnostics.MainChannelHandler;
import app.diagnostics.SocDenylist;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterShellArgs;
import io.flutter.plugin.common.MethodChannel;

import com.privorix.ringvo.managers.LoginStatusManager;

public final class MainActivity extends FlutterActivity {
    public static final int DEFAULT_MODE = 0;

    /**
     * 退出登录：走 LoginStatusManager 的退出流程，清除登录状态并以新任务打开登录页（PhoneInputActivity）。
     */
    public static void logout(Context context) {
        LoginStatusManager.Companion.getInstance(context).handleUserLogout(null);
    }

    /**
     * Rescales the density so that phones lay out at a 402dp smallest width (tablets keep the
     * stable density) and forces the non-night UI mode.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        Intrinsics.checkNotNullParameter(newBase, "newBase");
        // Copies the incoming configuration so the edits below go into a separate object rather
        // than the one held by the incoming context's resources.
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        // Holds an Integer target density, null when none can be computed, or a Result failure
        // when the display lookup throws; only the Integer case changes the density below.
        Object targetDensity;
        try {
            DisplayManager displayManager = newBase.getApplicationContext().getSystemService(DisplayManager.class);
            Display display = displayManager != null ? displayManager.getDisplay(0) : null;
            if (display != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getRealMetrics(displayMetrics);
                int minPixels = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
                int stableDensity = DisplayMetrics.DENSITY_DEVICE_STABLE;
                if (minPixels > 0) {
                    int scaledPixels = 160 * minPixels;
                    // Integer division gives the shorter side in dp at the stable density, and 600
                    // or more is treated as a tablet. Example: 1600 px at 320 gives 800, so
                    // density stays 320; 1080 px at 420 gives 411, so the phone branch runs.
                    if (scaledPixels / stableDensity >= 600) {
                        targetDensity = stableDensity;
                    } else {
                        // Picks the density at which the shorter side measures 402 dp: for a 1080
                        // px side, 172800 / 402 rounds to 430.
                        targetDensity = MathKt.roundToInt(scaledPixels / 402.0f);
                    }
                } else {
                    targetDensity = null;
                }
            } else {
                targetDensity = null;
            }
        } catch (Throwable th) {
            targetDensity = ResultKt.createFailure(th);
        }
        // A failure and a null both leave density null, so the dp fields keep their values and
        // only the UI mode step below applies.
        Integer density = (Integer) (!(targetDensity instanceof Result.Failure) ? targetDensity : null);
        if (density != null && density.intValue() != configuration.densityDpi) {
            // Scales the dp sizes by old density over new so they describe the same pixels; going
            // from 420 to 430 the scale is about 0.977, turning a 411 dp width into 401 after
            // truncation.
            float scale = (float) configuration.densityDpi / density.intValue();
            configuration.screenWidthDp = (int) (configuration.screenWidthDp * scale);
            configuration.screenHeightDp = (int) (configuration.screenHeightDp * scale);
            configuration.smallestScreenWidthDp = (int) (configuration.smallestScreenWidthDp * scale);
            configuration.densityDpi = density.intValue();
        }
        // Keeps every bit except those cleared by -49, then sets 16; this runs even when the
        // density step was skipped.
        configuration.uiMode = (configuration.uiMode & (-49)) | 16;
        // The parent receives a context created from the edited configuration, so resources
        // resolved through this activity see the new density and UI mode.
        super.attachBaseContext(newBase.createConfigurationContext(configuration));
    }

    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        super.configureFlutterEngine(flutterEngine);
        // All three channels share one binary messenger; the handlers differ only by the integer
        // 0, 1 or 2 passed alongside this activity.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "riingvo/privacy").setMethodCallHandler(new MainChannelHandler(this, 0));
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "riingvo/diagnostics").setMethodCallHandler(new MainChannelHandler(this, 1));
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "riingvo/app_store").setMethodCallHandler(new MainChannelHandler(this, 2));
    }

    @Override
    public final FlutterShellArgs getFlutterShellArgs() {
        FlutterShellArgs flutterShellArgs = super.getFlutterShellArgs();
        Intrinsics.checkNotNullExpressionValue(flutterShellArgs, "getFlutterShellArgs(...)");
        // Logs the environment description on every call, before the denylist check decides the
        // flag.
        Log.i("RiingvoApp", "impeller compat: " + SocDenylist.describeEnvironment());
        if (SocDenylist.isImpellerDenylisted()) {
            // Denylisted devices start the engine with Impeller turned off; other devices keep the
            // inherited arguments unchanged.
            flutterShellArgs.add("--enable-impeller=false");
        }
        return flutterShellArgs;
    }
}
