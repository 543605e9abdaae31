/*
 * Turns a failed measurement or GoMore authorization into a Flutter error, with the kind set at
 * construction choosing which pending result is answered and which cached reading is dropped. Each
 * branch takes the pending result and nulls its field before calling tryError, so a repeated
 * failure finds nothing left to answer.
 */
package app.welnevex.tasks

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin

/**
 * Notifies Flutter when a blood oxygen / heart rate measurement or GoMore authorization fails,
 * clearing the matching pending result.
 */
internal class FailureNotifier(
    private val plugin: WelnevexRingPlugin,
    private val code: Int,
    private val message: String?,
    /** 仅失败：0 血氧，1 Gomore 授权，其他 心率。 */
    private val kind: Int,
) : Runnable {
    override fun run() {
        // Any kind other than 0 or 1 counts as heart rate: 2 and -1 both reach the else branch.
        when (kind) {
            1 -> {
                val pending = plugin.pendingGomoreAuthResult
                plugin.pendingGomoreAuthResult = null
                if (pending != null) {
                    plugin.tryError(
                        pending,
                        "GOMORE_AUTH_FAILED",
                        "GoMore authorization failed (code=$code): $message",
                    )
                }
            }
            0 -> {
                // Blood oxygen and heart rate share pendingMeasureResult, so either branch answers
                // whichever measure call is pending; only the cached reading of its own type is
                // cleared.
                plugin.lastBloodOxygenResult = null
                val pending = plugin.pendingMeasureResult
                plugin.pendingMeasureResult = null
                if (pending != null) {
                    // A null message shows up as the text "null" in the error string.
                    plugin.tryError(
                        pending,
                        "MEASURE_FAILED",
                        "Blood oxygen measurement failed (code=$code): $message",
                    )
                }
            }
            else -> {
                plugin.lastHeartResult = null
                val pending = plugin.pendingMeasureResult
                plugin.pendingMeasureResult = null
                if (pending != null) {
                    plugin.tryError(
                        pending,
                        "MEASURE_FAILED",
                        "Heart rate measurement failed (code=$code): $message",
                    )
                }
            }
        }
    }
}
