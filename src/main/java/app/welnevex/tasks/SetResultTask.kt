/*
 * Settles a pending setter call with null on success or a SET_FAILED error on failure, choosing
 * the pending field by mode. The default mode 3 and any mode outside 0 to 6 both target the
 * serial-number setter and differ only in message. Most branches read and clear the field first,
 * then reply through the plugin's trySuccess and tryError.
 */
package app.welnevex.tasks

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin

// region Class: 设置结果任务
internal class SetResultTask(
    private val plugin: WelnevexRingPlugin,
    private val success: Boolean,
    private val mode: Int = 3,
) : Runnable {
    /**
     * Each mode touches only its own pending field, so a reply never settles a different setter's
     * call.
     */
    override fun run() {
        when (mode) {
            0 -> {
                val pending = plugin.pendingSetAlgorithmParamsResult
                plugin.pendingSetAlgorithmParamsResult = null
                if (success) pending?.let { plugin.trySuccess(it, null) }
                else pending?.let { plugin.tryError(it, "SET_FAILED", "Device rejected algorithm params") }
            }
            1 -> {
                val pending = plugin.pendingSetScheduledResult
                plugin.pendingSetScheduledResult = null
                // Unlike the other branches, this one calls success and error on the result
                // directly rather than through the plugin's wrappers.
                if (success) pending?.success(null)
                else pending?.error("SET_FAILED", "setScheduledCollection failed", null)
            }
            2 -> {
                val pending = plugin.pendingSetGomoreUserResult
                plugin.pendingSetGomoreUserResult = null
                if (success) pending?.let { plugin.trySuccess(it, null) }
                else pending?.let { plugin.tryError(it, "SET_FAILED", "setGomoreUser failed") }
            }
            3 -> {
                // This branch replies from the field itself and clears it afterwards, the reverse
                // order of the other branches.
                if (success) plugin.pendingSetSnResult?.let { plugin.trySuccess(it, null) }
                else plugin.pendingSetSnResult?.let { plugin.tryError(it, "SET_FAILED", "Set serial number rejected") }
                plugin.pendingSetSnResult = null
            }
            4 -> {
                val pending = plugin.pendingSyncTimeResult
                plugin.pendingSyncTimeResult = null
                if (success) pending?.let { plugin.trySuccess(it, null) }
                else pending?.let { plugin.tryError(it, "SET_FAILED", "syncTime failed") }
            }
            5 -> {
                val pending = plugin.pendingSetCollectResult
                plugin.pendingSetCollectResult = null
                if (success) pending?.let { plugin.trySuccess(it, null) }
                else pending?.let { plugin.tryError(it, "SET_FAILED", "setCollectPeriod failed") }
            }
            6 -> {
                val pending = plugin.pendingSetBluetoothNameResult
                plugin.pendingSetBluetoothNameResult = null
                if (success) pending?.let { plugin.trySuccess(it, null) }
                else pending?.let { plugin.tryError(it, "SET_FAILED", "setBluetoothName failed") }
            }
            else -> {
                // Reached for any mode outside 0 to 6, including negative ones. Its error message
                // differs from the one in mode 3.
                val pending = plugin.pendingSetSnResult
                plugin.pendingSetSnResult = null
                if (success) pending?.let { plugin.trySuccess(it, null) }
                else pending?.let { plugin.tryError(it, "SET_FAILED", "setSerialNumber failed") }
            }
        }
    }
}
// endregion
