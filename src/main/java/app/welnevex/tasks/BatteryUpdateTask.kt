/*
 * Delivers a ring battery reading to whichever pending call is waiting for it. Mode 0 is the only
 * mode the public constructor sets. In that mode the task reads the plugin's pending charging or
 * battery result, clears it and then answers it, so each pending call gets at most one answer.
 */
package app.welnevex.tasks

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin

// region Class: 电量更新任务
internal class BatteryUpdateTask private constructor(
    private val chargingState: Int,
    private val percentage: Int,
    private val target: Any,
    private val mode: Int,
) : Runnable {
    /**
     * The constructor fixes the mode to match the target type, so the cast in run always holds. A
     * plugin target gets mode 0.
     */
    constructor(chargingState: Int, percentage: Int, plugin: WelnevexRingPlugin) : this(chargingState, percentage, plugin, 0)

    override fun run() {
        when (mode) {
            0 -> {
                val plugin = target as WelnevexRingPlugin
                // A charging state of 1 answers the charging request with the plugin's converted
                // value. Any other state answers the battery request instead.
                if (chargingState == 1) {
                    val pending = plugin.pendingChargingResult
                    plugin.pendingChargingResult = null
                    pending?.let {
                        plugin.trySuccess(it, plugin.chargingRawToDart(percentage))
                    }
                } else {
                    val pendingResult = plugin.pendingBatteryResult
                    plugin.pendingBatteryResult = null
                    val existing = plugin.lastStatusMap ?: emptyMap()
                    pendingResult?.let {
                        // The new keys override keys of the same name in the last status map. A
                        // percentage of 105 gives chargingState 2, and 80 gives 1.
                        plugin.trySuccess(it, existing + mapOf(
                            "battery" to percentage,
                            "chargingState" to if (percentage > 100) 2 else 1,
                        ))
                    }
                }
            }
        }
    }
}
// endregion
