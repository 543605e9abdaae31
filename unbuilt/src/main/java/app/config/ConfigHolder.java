package app.config;

import app.dispatch.DispatchAction;

import state.SharedState;
import state.StateObserver;
import state.StateRegistry;

import com.bumptech.glide.c_2;

public abstract class ConfigHolder {
    /**
     * volatile, so a write on one thread is seen by readers on other threads without locking.
     */
    public static volatile SharedState sharedState;

    // Registers an observer with the shared registry when the class loads.
    static {
        StateRegistry registry = StateRegistry.INSTANCE;
        util.Token token = c_2.f();
        registry.listeners.register(token, new StateObserver(1, new DispatchAction(3)));
    }
}
