// Stand-in for the Flutter Android embedding (io.flutter), written from the app's callers
// (MainActivity, WelnevexRingPlugin, app.welnevex.tasks, app.diagnostics); only what they use.
package io.flutter.embedding.engine;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** The command-line switches the engine is started with. */
public class FlutterShellArgs {
    private final Set<String> args;

    public FlutterShellArgs(String[] args) {
        this.args = new LinkedHashSet<>(Arrays.asList(args));
    }

    public void add(String arg) {
        args.add(arg);
    }

    public String[] toArray() {
        return args.toArray(new String[0]);
    }
}
