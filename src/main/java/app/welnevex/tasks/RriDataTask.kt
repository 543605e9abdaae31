package app.welnevex.tasks

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin

/**
 * Sends one batch of realtime PPG RRI points on the realtime_ppg stream as an "rri" event. The
 * bytes go out as unsigned 0–255 values, as historyDataToMap does with rrBytes; a null array
 * becomes an empty list. Without a listening sink the batch is dropped.
 */
internal class RriDataTask(
    private val plugin: WelnevexRingPlugin,
    private val count: Int,
    private val bytes: ByteArray?,
    /** Only mode 0, the realtime PPG RRI batch, is posted. */
    private val mode: Int,
) : Runnable {
    override fun run() {
        val sink = plugin.realtimePpgSink ?: return
        sink.success(mapOf(
            "type" to "rri",
            "rrCount" to count,
            "rrBytes" to (bytes?.map { it.toInt() and 0xFF } ?: emptyList()),
        ))
    }
}
