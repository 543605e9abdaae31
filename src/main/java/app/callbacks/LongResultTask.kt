package app.callbacks

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin

/**
 * Answers a pending request with a Long. Mode 2, the only one posted, answers getLastHistoryTime
 * with the cloud's last history time, passed through unchanged.
 */
internal class LongResultTask(
    private val plugin: WelnevexRingPlugin,
    private val value: Long,
    private val mode: Int,
) : Runnable {
    override fun run() {
        // Take and clear the pending result first, so it is answered at most once.
        val pending = plugin.pendingLastHistoryTimeResult
        plugin.pendingLastHistoryTimeResult = null
        pending?.let { plugin.trySuccess(it, value) }
    }
}
