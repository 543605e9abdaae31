/*
 * Holds a lock object and an initially empty callback list, with isActive starting false; the
 * constructor rejects a null executor.
 */
package app.window;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

public final class BackCallbackRegistry {
    public boolean isActive;
    public final Object lock;
    public final ArrayList callbacks;

    public BackCallbackRegistry(Executor executor, RegistryAction action) {
        Intrinsics.checkNotNullParameter(executor, "executor");
        lock = new Object();
        callbacks = new ArrayList();
    }
}
