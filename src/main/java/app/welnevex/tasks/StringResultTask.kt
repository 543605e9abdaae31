/*
 * Settles a pending call or feeds a stream with a nullable string, choosing the target by mode.
 * Modes 1 to 5 fail a cloud request with CLOUD_ERROR and put the text in the message, calling
 * error on the result directly. Modes 7 and 8 and the default answer a read with the text, or with
 * an empty string when it is null.
 */
package app.welnevex.tasks

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin

// region Class: 字符串结果和错误任务
internal class StringResultTask(
    private val plugin: WelnevexRingPlugin,
    private val text: String?,
    private val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            // Calling toString on a null text logs the word null rather than throwing.
            0 -> plugin.dlog(text.toString())
            1 -> {
                val pending = plugin.pendingCreateTokenResult
                plugin.pendingCreateTokenResult = null
                pending?.error("CLOUD_ERROR", "createToken failed: $text", null)
            }
            2 -> {
                val pending = plugin.pendingSleepBatchResult
                plugin.pendingSleepBatchResult = null
                pending?.error("CLOUD_ERROR", "getCloudSleepBatch failed: $text", null)
            }
            3 -> {
                val pending = plugin.pendingSleepDataResult
                plugin.pendingSleepDataResult = null
                pending?.error("CLOUD_ERROR", "getCloudSleepData failed: $text", null)
            }
            4 -> {
                val pending = plugin.pendingLastHistoryTimeResult
                plugin.pendingLastHistoryTimeResult = null
                pending?.error("CLOUD_ERROR", "getLastHistoryTime failed: $text", null)
            }
            5 -> {
                val pending = plugin.pendingTimelineResult
                plugin.pendingTimelineResult = null
                pending?.error("CLOUD_ERROR", "getTimeline failed: $text", null)
            }
            // The text, which may be null, goes to the Bluetooth state stream unchanged, and
            // nothing happens without a listener.
            6 -> plugin.bluetoothStateSink?.success(text)
            7 -> {
                // Modes 7 and 8 give the same reply, but 7 clears the field after replying and 8
                // clears it before.
                plugin.pendingGetSnResult?.let { plugin.trySuccess(it, text ?: "") }
                plugin.pendingGetSnResult = null
            }
            8 -> {
                val pending = plugin.pendingGetSnResult
                plugin.pendingGetSnResult = null
                pending?.let { plugin.trySuccess(it, text ?: "") }
            }
            else -> {
                val pending = plugin.pendingGetBluetoothNameResult
                plugin.pendingGetBluetoothNameResult = null
                pending?.let { plugin.trySuccess(it, text ?: "") }
            }
        }
    }
}
// endregion
