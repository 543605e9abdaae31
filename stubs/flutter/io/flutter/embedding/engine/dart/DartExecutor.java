// Stand-in for the Flutter Android embedding (io.flutter), written from the app's callers
// (MainActivity, WelnevexRingPlugin, app.welnevex.tasks, app.diagnostics); only what they use.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor {
    private final BinaryMessenger binaryMessenger = new BinaryMessenger();

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }
}
