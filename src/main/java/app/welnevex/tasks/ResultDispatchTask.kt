/*
 * Routes a single integer to one of the plugin's pending calls or event streams, chosen by mode.
 * The two-argument constructor picks mode 0, the history read fallback. Stream modes return early
 * when no listener is attached, and result modes read and clear the pending field before replying.
 * Modes 2 and 4 send the same progress event, and mode 9 signals failure on the measure stream
 * with progress -1. Mode 8 and the default both settle the temperature call, 8 as an error and the
 * default as a success.
 */
package app.welnevex.tasks

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin

// region Class: 通用结果与事件投递任务
internal class ResultDispatchTask(
    private val value: Int,
    private val mode: Int,
    private val plugin: WelnevexRingPlugin,
) : Runnable {
    constructor(value: Int, plugin: WelnevexRingPlugin) : this(value, 0, plugin)

    override fun run() {
        when (mode) {
            0 -> plugin.fallbackHistoryRead(value)
            1 -> {
                val sink = plugin.batteryUpdateSink ?: return
                // The battery value overwrites its key in a copy of the last status map. The copy
                // is stored back so later status replies merge the new level, but this only
                // happens when a listener exists.
                val newMap = (plugin.lastStatusMap ?: emptyMap()) + ("battery" to value)
                plugin.lastStatusMap = newMap
                sink.success(newMap)
            }
            2 -> {
                val sink = plugin.measureProgressSink ?: return
                sink.success(
                    mapOf("progress" to value, "currentValue" to 0)
                )
            }
            3 -> {
                val sink = plugin.realtimePpgSink ?: return
                sink.success(mapOf("type" to "progress", "progress" to value))
            }
            4 -> {
                val sink = plugin.measureProgressSink ?: return
                sink.success(mapOf("progress" to value, "currentValue" to 0))
            }
            5 -> {
                plugin.cancelConnectTimeout()
                // Logs only when history paging had started, with a last index above 0, but had
                // not finished.
                if (plugin.historyLastIndex > 0 && !plugin.historyDone) {
                    plugin.dlog("history push interrupted by disconnect at ${plugin.historyProgressText()}", true)
                }
                plugin.historySession++
                plugin.connectionStateSink?.success(0)
                val pending = plugin.pendingBleConnectResult
                plugin.pendingBleConnectResult = null
                if (pending != null) {
                    plugin.tryError(pending, "CONNECTION_FAILED", "BLE connection failed (code=$value)", mapOf("code" to value), "connect-failed")
                }
                // The connect call is failed first with its own code and detail.
                // cancelPendingResults then handles the rest, with the same code in its message.
                plugin.cancelPendingResults("Connection failed (code=$value)")
            }
            6 -> {
                val pending = plugin.pendingStepCountResult
                plugin.pendingStepCountResult = null
                pending?.let { plugin.trySuccess(it, value) }
            }
            7 -> {
                val pending = plugin.pendingCollectPeriodResult
                plugin.pendingCollectPeriodResult = null
                pending?.let { plugin.trySuccess(it, value) }
            }
            8 -> {
                val pending = plugin.pendingTempResult
                plugin.pendingTempResult = null
                pending?.let { plugin.tryError(it, "MEASURE_FAILED", "Temperature measurement failed (code=$value)") }
            }
            9 -> {
                val sink = plugin.measureProgressSink ?: return
                sink.success(mapOf("progress" to -1, "currentValue" to value))
            }
            else -> {
                val pending = plugin.pendingTempResult
                plugin.pendingTempResult = null
                pending?.let { plugin.trySuccess(it, mapOf("temperature" to value)) }
            }
        }
    }
}
// endregion
