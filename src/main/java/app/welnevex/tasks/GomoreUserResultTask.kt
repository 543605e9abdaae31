/*
 * Delivers GoMore user profile values to Flutter by completing the pending get-user request with a
 * map of seven integer fields under fixed keys.
 */
package app.welnevex.tasks

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin

/**
 * Returns Gomore user info as a flat map to Flutter.
 */
internal class GomoreUserResultTask(
    private val plugin: WelnevexRingPlugin,
    private val age: Int,
    private val sex: Int,
    private val height: Int,
    private val weight: Int,
    private val maximumHeartRate: Int,
    private val normalHeartRate: Int,
    private val maximalOxygenUptake: Int,
) : Runnable {
    override fun run() {
        val pending = plugin.pendingGetGomoreUserResult
        // The field is cleared before replying, so a second task finds no request and returns
        // silently; with no pending request the values are simply dropped.
        plugin.pendingGetGomoreUserResult = null
        pending ?: return
        plugin.trySuccess(
            pending,
            mapOf(
                Pair("age", age),
                Pair("sex", sex),
                Pair("height", height),
                Pair("weight", weight),
                Pair("maximumHeartRate", maximumHeartRate),
                Pair("normalHeartRate", normalHeartRate),
                Pair("maximalOxygenUptake", maximalOxygenUptake),
            ),
        )
    }
}
