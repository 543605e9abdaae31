/*
 * Answers a pending connect, refresh or bind call from the device's system-control reply, picked
 * by mode: 0 for connect, 1 for refresh and anything else for bind. Each branch takes the pending
 * result and clears the field before replying, so a later reply finds null and does nothing. A
 * null bean becomes an error whose code names the step.
 */
package app.welnevex.tasks

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin
import com.lm.sdk.mode.SystemControlLiteBean

internal class ConnectResultTask(
    private val plugin: WelnevexRingPlugin,
    private val bean: SystemControlLiteBean?,
    private val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val pending = plugin.pendingConnectResult
                plugin.pendingConnectResult = null
                if (bean != null) {
                    pending?.let { plugin.trySuccess(it, plugin.systemControlToMap(bean)) }
                    // Only a successful connect or refresh tells the plugin that a history push is
                    // expected, even when no caller was pending. Bind never does.
                    plugin.onHistoryPushExpected()
                } else {
                    pending?.let { plugin.tryError(it, "CONNECT_FAILED", "appConnect returned null") }
                }
            }
            1 -> {
                val pending = plugin.pendingConnectResult
                plugin.pendingConnectResult = null
                if (bean != null) {
                    pending?.let { plugin.trySuccess(it, plugin.systemControlToMap(bean)) }
                    plugin.onHistoryPushExpected()
                } else {
                    pending?.let { plugin.tryError(it, "REFRESH_FAILED", "appRefresh returned null") }
                }
            }
            else -> {
                val pending = plugin.pendingBindResult
                plugin.pendingBindResult = null
                if (bean != null) {
                    pending?.let { plugin.trySuccess(it, plugin.systemControlToMap(bean)) }
                } else {
                    pending?.let { plugin.tryError(it, "BIND_FAILED", "appBind returned null") }
                }
            }
        }
    }
}
