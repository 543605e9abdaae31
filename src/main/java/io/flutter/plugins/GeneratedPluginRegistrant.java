package io.flutter.plugins;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's plug-in registrant, in the shape the Flutter tool gives it: FlutterActivity's default
 * configureFlutterEngine finds it by name and adds each Android plug-in the app depends on to the
 * engine.
 */
@Keep
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin welnevex_ring_plugin, com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin", e);
        }
    }
}
