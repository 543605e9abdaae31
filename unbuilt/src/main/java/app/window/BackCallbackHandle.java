/*
 * Per-callback handle that ties a back-press callback to its callback group and to that group's
 * dispatcher. Its effective enabled state is the user's setting combined with the framework
 * callback's own isEnabled. Any change to that state, or to registration, makes the dispatcher
 * refresh.
 */
package app.window;

import collections.EmptyList;

public final class BackCallbackHandle {
    public backnav.CallbackGroup group;
    public final BackPressedCallback frameworkCallback;
    public final backnav.CallbackInfo callback;
    public final EmptyList defaultPriority;
    public final EmptyList priority;
    public boolean enabledState;
    public boolean userEnabled;

    public BackCallbackHandle(BackPressedCallback frameworkCallback, backnav.CallbackInfo callback) {
        boolean enabled = frameworkCallback.isEnabled();
        this.callback = callback;
        this.defaultPriority = EmptyList.INSTANCE;
        // Both priority fields start as the same shared empty list instance.
        this.priority = this.defaultPriority;
        // Snapshot of the framework callback's enabled flag at construction; setEnabled recomputes
        // it.
        this.enabledState = enabled;
        this.frameworkCallback = frameworkCallback;
        this.userEnabled = true;
    }

    public final void unregister() {
        backnav.CallbackGroup currentGroup = this.group;
        // Does nothing when the handle has no group or the group no longer contains it, so a
        // repeated call is a no-op.
        if (currentGroup != null && currentGroup.handles.remove(this)) {
            backnav.BackDispatcher dispatcher = currentGroup.dispatcher;
            // Throws NullPointerException here if the group has no dispatcher.
            dispatcher.getClass();
            if (equals(dispatcher.activeHandle)) {
                // When this handle is the active one and the active state is -1, the framework
                // callback is told the back gesture was cancelled before the active fields are
                // cleared.
                if (dispatcher.activeState == -1) {
                    this.frameworkCallback.handleOnBackCancelled();
                }
                dispatcher.activeHandle = null;
                dispatcher.activeState = 0;
                dispatcher.activeEvent = null;
            }
            dispatcher.registeredHandles.remove(this);
            dispatcher.enabledHandles.remove(this);
            this.group = null;
            dispatcher.refresh();
        }
    }

    public final void setEnabled(boolean value) {
        this.userEnabled = value;
        // Example: userEnabled true with a disabled framework callback yields false. The user
        // value is stored either way, and the dispatcher refreshes only when the result flips.
        boolean enabled = value && this.frameworkCallback.isEnabled();
        if (this.enabledState != enabled) {
            this.enabledState = enabled;
            backnav.CallbackGroup currentGroup = this.group;
            if (currentGroup != null) {
                backnav.BackDispatcher dispatcher = currentGroup.dispatcher;
                if (dispatcher != null) {
                    dispatcher.refresh();
                }
            }
        }
    }
}
