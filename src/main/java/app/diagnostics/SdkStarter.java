package app.diagnostics;

import android.content.Context;
import android.util.Log;

import com.privorix.ringvo.R;
import com.privorix.ringvo.RiingvoApp;
import com.umeng.commonsdk.UMConfigure;

import kotlin.jvm.internal.Intrinsics;

/**
 * RiingvoApp's companion: starts the SDKs that wait for privacy consent. Called from
 * RiingvoApp.onCreate when consent to the current policy is stored, and from the privacy channel
 * when it is given.
 */
public final class SdkStarter {
    /**
     * Reports the granted policy to analytics, then runs its full init with the key and channel
     * that preInit got. Runs once per process: RiingvoApp.sdkInitialized turns true on success, and
     * later calls return at once. A failure is logged and leaves analytics off for this run.
     */
    public final void start(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (RiingvoApp.sdkInitialized) {
            return;
        }
        try {
            // The same choice as preInit: any flavor value other than "dev" selects the prod key.
            String appKey = Intrinsics.areEqual(context.getString(R.string.umeng_flavor_mode), "dev") ? RiingvoApp.UMENG_APP_KEY_DEV : RiingvoApp.UMENG_APP_KEY_PROD;
            String channel = context.getString(R.string.umeng_channel);
            UMConfigure.submitPolicyGrantResult(context, true);
            // No push secret: the app registers for push elsewhere.
            UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
            RiingvoApp.sdkInitialized = true;
            Log.i("RiingvoApp", "umeng init channel=" + channel);
        } catch (Throwable th) {
            Log.w("RiingvoApp", "umeng init failed (analytics disabled this run)", th);
        }
    }
}
