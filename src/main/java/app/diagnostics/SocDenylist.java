/*
 * Decides from Build.SOC_MODEL whether the device's chip is on a fixed list and reports the
 * outcome. describeEnvironment calls isImpellerDenylisted, so the two always agree. Any failure or
 * unknown model counts as not denylisted.
 */
package app.diagnostics;

import android.os.Build;

import java.util.Iterator;
import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/** SoC models on which Impeller is turned off. */
public abstract class SocDenylist {
    /**
     * These are prefixes, not exact models; an entry matches every model that starts with it,
     * ignoring case.
     */
    public static final List denylistSocModels;

    static {
        denylistSocModels = CollectionsKt.listOf("SM8850", "SM8750");
    }

    public static boolean isImpellerDenylisted() {
        Object result;
        try {
            String socModel = "";
            // Build.SOC_MODEL exists only from API 31; older devices keep the empty string and are
            // never denylisted.
            if (Build.VERSION.SDK_INT >= 31) {
                String buildSocModel = Build.SOC_MODEL;
                if (buildSocModel != null) {
                    socModel = buildSocModel;
                }
            }
            boolean denylisted = false;
            if (socModel.length() > 0) {
                List<String> list = denylistSocModels;
                if (list != null && !list.isEmpty()) {
                    Iterator<String> it = list.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        // The prefix match ignores case, so a model reported in lower case still
                        // matches.
                        if (StringsKt.startsWith(socModel, it.next(), true)) {
                            denylisted = true;
                            break;
                        }
                    }
                }
            }
            result = denylisted;
        } catch (Throwable th) {
            // An exception becomes a Result failure, which the check below turns into false.
            result = ResultKt.createFailure(th);
        }
        if ((result instanceof Result.Failure ? null : result) == null) {
            return false;
        }
        return ((Boolean) result).booleanValue();
    }

    public static String describeEnvironment() {
        String socModel;
        StringBuilder sb = new StringBuilder("soc=");
        // Same API 31 gate; on API 30 the result is soc=(unknown) impeller=default.
        if (Build.VERSION.SDK_INT < 31 || (socModel = Build.SOC_MODEL) == null) {
            socModel = "";
        }
        if (socModel.length() == 0) {
            socModel = "(unknown)";
        }
        sb.append(socModel);
        sb.append(" impeller=");
        sb.append(isImpellerDenylisted() ? "off(denylist)" : "default");
        return sb.toString();
    }
}
