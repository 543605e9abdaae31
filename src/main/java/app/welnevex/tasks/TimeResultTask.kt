package app.welnevex.tasks

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin

/**
 * Answers a pending readTime with the ring's clock, under the same keys the realtime PPG "time"
 * event uses: timestamp as the ring reports it, timezone in whole hours.
 */
internal class TimeResultTask(
    private val plugin: WelnevexRingPlugin,
    private val timestamp: Long,
    private val timezone: Long,
    /** Only mode 0, the readTime reply, is posted. */
    private val mode: Int,
) : Runnable {
    override fun run() {
        // Take and clear the pending result first, so it is answered at most once.
        val pending = plugin.pendingReadTimeResult
        plugin.pendingReadTimeResult = null
        pending?.let {
            plugin.trySuccess(it, mapOf(
                "timestamp" to timestamp,
                "timezone" to timezone.toInt(),
            ))
        }
    }
}
