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
    public static final List denylistSocModels;

    static {
        denylistSocModels = CollectionsKt.listOf("SM8850", "SM8750");
    }

    /**
     * Build.SOC_MODEL exists only on API 31 and up. Earlier or null values give an empty string,
     * which is never denylisted. The match is by prefix, so suffixed variants of a listed model
     * also match.
     */
    public static boolean isImpellerDenylisted() {
        Object obj;
        try {
            String str = "";
            if (Build.VERSION.SDK_INT >= 31) {
                String str2 = Build.SOC_MODEL;
                if (str2 != null) {
                    str = str2;
                }
            }
            boolean denylisted = false;
            if (str.length() > 0) {
                List<String> list = denylistSocModels;
                if (list != null && !list.isEmpty()) {
                    Iterator<String> it = list.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        if (StringsKt.startsWith(str, it.next(), true)) {
                            denylisted = true;
                            break;
                        }
                    }
                }
            }
            obj = denylisted;
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }
        // Any exception during the check yields false, which leaves Impeller at its default.
        if ((obj instanceof Result.Failure ? null : obj) == null) {
            return false;
        }
        return ((Boolean) obj).booleanValue();
    }

    /**
     * Produces "soc=<model or (unknown)> impeller=off(denylist)" or "... impeller=default".
     */
    public static String describeEnvironment() {
        String str;
        StringBuilder sb = new StringBuilder("soc=");
        if (Build.VERSION.SDK_INT < 31 || (str = Build.SOC_MODEL) == null) {
            str = "";
        }
        if (str.length() == 0) {
            str = "(unknown)";
        }
        sb.append(str);
        sb.append(" impeller=");
        sb.append(isImpellerDenylisted() ? "off(denylist)" : "default");
        return sb.toString();
    }
}
