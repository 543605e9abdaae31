/*
 * Delivers four integers either as the reply to a pending algorithm-parameter read (mode 0) or as
 * a result event on the realtime PPG stream (any other mode). The same four fields carry different
 * meanings in each mode, as the map keys show.
 */
package app.welnevex.tasks

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin

// region Class: PPG结果任务
internal class PpgResultTask(
    private val plugin: WelnevexRingPlugin,
    private val firstValue: Int,
    private val secondValue: Int,
    private val thirdValue: Int,
    private val fourthValue: Int,
    private val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val pending = plugin.pendingGetAlgorithmParamsResult
                // The field is cleared before replying, so a second delivery finds null and cannot
                // answer the same call twice.
                plugin.pendingGetAlgorithmParamsResult = null
                pending?.let { plugin.trySuccess(it, mapOf(
                    "longSleepStartHour" to firstValue,
                    "longSleepEndHour" to secondValue,
                    "stepInitialThreshold" to thirdValue,
                    "ppgMeasureDuration" to fourthValue,
                )) }
            }
            else -> {
                // With no stream listener the values are dropped and nothing is buffered.
                val sink = plugin.realtimePpgSink ?: return
                sink.success(mapOf(
                    "type" to "result",
                    "result0" to firstValue,
                    "heartRate" to secondValue,
                    "bloodOxygen" to thirdValue,
                    "temperature" to fourthValue,
                ))
            }
        }
    }
}
// endregion
