/*
 * Value object pairing a back callback, which must be non-null, with an optional lifecycle owner;
 * equality and hashing use both fields.
 */
package app.window;

import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Intrinsics;

public final class LifecycleBackCallbackInfo extends backnav.CallbackInfo {
    public final BackPressedCallback callback;
    public final LifecycleOwner owner;

    public LifecycleBackCallbackInfo(LifecycleOwner lifecycleOwner, BackPressedCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
        this.owner = lifecycleOwner;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LifecycleBackCallbackInfo)) {
            return false;
        }
        LifecycleBackCallbackInfo lifecycleBackCallbackInfo = (LifecycleBackCallbackInfo) other;
        return Intrinsics.areEqual(this.callback, lifecycleBackCallbackInfo.callback) && Intrinsics.areEqual(this.owner, lifecycleBackCallbackInfo.owner);
    }

    @Override
    public final int hashCode() {
        int hash = this.callback.hashCode() * 31;
        LifecycleOwner lifecycleOwner = this.owner;
        // A null owner contributes 0, so a callback hashing to 7 with no owner gives 217. Two
        // infos with the same callback and both owners null are equal.
        return hash + (lifecycleOwner == null ? 0 : lifecycleOwner.hashCode());
    }

    @Override
    public final String toString() {
        return "OnBackPressedCallbackInfo(callback=" + this.callback + ", owner=" + this.owner + ")";
    }
}
