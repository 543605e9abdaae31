// Stand-in for the Flutter Android embedding (io.flutter), written from the app's callers
// (MainActivity, WelnevexRingPlugin, app.welnevex.tasks, app.diagnostics); only what they use.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterShellArgs;

/**
 * An activity that owns one engine: onCreate makes it with the shell args, attaches the engine's
 * plug-ins to this activity and lets the subclass configure it; onDestroy detaches and ends it.
 */
public class FlutterActivity extends Activity {
    private static final String TAG = "FlutterActivity";
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this, getFlutterShellArgs().toArray());
        flutterEngine.getPlugins().attachToActivity(this);
        configureFlutterEngine(flutterEngine);
    }

    @Override
    protected void onDestroy() {
        if (flutterEngine != null) {
            flutterEngine.getPlugins().detachFromActivity();
            flutterEngine.destroy();
        }
        super.onDestroy();
    }

    /** The engine made in onCreate; the Dart side's part (a run or a test) reaches its messenger here. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public FlutterShellArgs getFlutterShellArgs() {
        return new FlutterShellArgs(new String[0]);
    }

    /** Registers the app's plug-ins through its GeneratedPluginRegistrant, found by name. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class)
                    .invoke(null, flutterEngine);
        } catch (Exception e) {
            Log.e(TAG, "Tried to automatically register plugins with FlutterEngine (" + flutterEngine
                    + ") but could not find or invoke the GeneratedPluginRegistrant.", e);
        }
    }
}
