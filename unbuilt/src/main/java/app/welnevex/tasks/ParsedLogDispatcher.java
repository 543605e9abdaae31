/*
 * Adapts a two-argument callback interface to WelnevexRingPlugin.routeLogLine. Every call receives
 * the two maps captured at construction.
 */
package app.welnevex.tasks;

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin;

import d3.p_2;

import java.util.LinkedHashMap;

public final class ParsedLogDispatcher
implements p_2 {
    public final LinkedHashMap tagMap;
    public final LinkedHashMap pidMap;

    public ParsedLogDispatcher(LinkedHashMap linkedHashMap, LinkedHashMap linkedHashMap2) {
        this.tagMap = linkedHashMap;
        this.pidMap = linkedHashMap2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LogSource logSource = (LogSource)obj;
        String string = (String)obj2;
        // The arguments are cast to LogSource and String, so a value of another type throws
        // ClassCastException. The same map instances are passed on every call.
        return WelnevexRingPlugin.routeLogLine(this.tagMap, this.pidMap, logSource, string);
    }
}
