package app.welnevex.tasks

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin

/**
 * Answers a pending getVersion once both version replies are in, under the keys
 * systemControlToMap uses. A null version is sent as "".
 */
internal class VersionResultTask(
    private val plugin: WelnevexRingPlugin,
    private val firmwareVersion: String?,
    private val hardwareVersion: String?,
) : Runnable {
    override fun run() {
        val pending = plugin.pendingVersionResult
        plugin.pendingVersionResult = null
        pending?.let {
            plugin.trySuccess(it, mapOf(
                "firmwareVersion" to (firmwareVersion ?: ""),
                "hardwareVersion" to (hardwareVersion ?: ""),
            ))
        }
    }
}
