// Stand-in for the Flutter Android embedding (io.flutter), written from the app's callers
// (MainActivity, WelnevexRingPlugin, app.welnevex.tasks, app.diagnostics); only what they use.
package io.flutter.embedding.engine;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

/** No Dart VM runs here: the engine is its messenger and its plug-in registry. */
public class FlutterEngine {
    private static final String TAG = "FlutterEngine";
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context, String[] dartVmArgs) {
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(
                context.getApplicationContext(), dartExecutor.getBinaryMessenger()));
        Log.i(TAG, "engine started, shell args: " + Arrays.toString(dartVmArgs));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    /** Detaches every plug-in from the engine. */
    public void destroy() {
        plugins.removeAll();
    }
}
