/*
 * Lets WelnevexRingPlugin finish its pending calls and push stream events from a posted Runnable,
 * with one branch per actionId. Most branches take a pending result field from the plugin, set it
 * to null, and then complete the captured result with trySuccess, tryError or success. The plugin
 * and this task share state only through these mutable fields and the two sinks. Because a field
 * is nulled once it is taken, a later task finds nothing to complete, so a result is not answered
 * twice. Branch 11 fails every listed pending call at once, and the else branch handles every id
 * without its own branch.
 */
package app.welnevex.tasks

import com.elrelin.welnevex_ring_plugin.WelnevexRingPlugin

/**
 * Runnable posted by [WelnevexRingPlugin]; [actionId] selects which pending result,
 * stream event or timeout handling runs.
 */
class WelnevexRingTask(
    val actionId: Int,
    val plugin: WelnevexRingPlugin,
) : Runnable {

    /**
     * Dispatches on actionId. Id 1, ids above 13 and negative ids have no branch of their own, so
     * they reach the else branch.
     */
    override fun run() {
        when (actionId) {
            0 -> {
                // Branch 0 only calls the plugin and reads or clears no pending field here.
                plugin.scheduleConnectTimeoutNow()
            }

            2 -> {
                // The stored oxygen reading is dropped along with the failure. If branch 3 runs
                // afterwards, it finds no reading and falls back to zero.
                plugin.lastBloodOxygenResult = null
                // The field is read and nulled before tryError runs, so it is already empty while
                // the result is being completed.
                val result = plugin.pendingMeasureResult
                plugin.pendingMeasureResult = null
                if (result != null) {
                    plugin.tryError(result, "CANCELLED", "Blood oxygen measurement stopped")
                }
            }

            3 -> {
                // The fallback applies when no reading was stored or branch 2 already cleared it.
                // The caller then gets {"bloodOxygen": 0} and not an error. Note that
                // pendingMeasureResult is shared by the oxygen branches (2, 3), the heart branches
                // (8, 9) and the timeout sweep (11).
                val map = plugin.lastBloodOxygenResult ?: mapOf("bloodOxygen" to 0)
                plugin.lastBloodOxygenResult = null
                val result = plugin.pendingMeasureResult
                plugin.pendingMeasureResult = null
                if (result != null) {
                    plugin.trySuccess(result, map)
                }
            }

            4 -> {
                // Branches 4 and 5 complete the same GoMore authorization result. They differ only
                // in the boolean they pass: false here and true in branch 5.
                val result = plugin.pendingGomoreAuthResult
                plugin.pendingGomoreAuthResult = null
                if (result != null) {
                    plugin.trySuccess(result, false)
                }
            }

            5 -> {
                val result = plugin.pendingGomoreAuthResult
                plugin.pendingGomoreAuthResult = null
                if (result != null) {
                    plugin.trySuccess(result, true)
                }
            }

            6 -> {
                val result = plugin.pendingCreateTokenResult
                plugin.pendingCreateTokenResult = null
                // Branch 6 calls success(null) directly on the result instead of going through
                // plugin.trySuccess like the other branches.
                result?.success(null)
            }

            7 -> {
                // The event is sent only if gomoreSleepSink is set. With a null sink the noData
                // event is dropped, and nothing else changes.
                plugin.gomoreSleepSink?.success(mapOf("type" to "noData"))
            }

            8 -> {
                // With no stored heart reading, all three keys default to 0. For example, the
                // caller gets heartRate 0, heartRateVariability 0 and stressIndex 0.
                val map = plugin.lastHeartResult ?: mapOf(
                    "heartRate" to 0,
                    "heartRateVariability" to 0,
                    "stressIndex" to 0,
                )
                plugin.lastHeartResult = null
                val result = plugin.pendingMeasureResult
                plugin.pendingMeasureResult = null
                if (result != null) {
                    plugin.trySuccess(result, map)
                }
            }

            9 -> {
                // Mirrors branch 2 for heart rate. It clears the stored reading, then fails the
                // shared measure result with CANCELLED.
                plugin.lastHeartResult = null
                val result = plugin.pendingMeasureResult
                plugin.pendingMeasureResult = null
                if (result != null) {
                    plugin.tryError(result, "CANCELLED", "Heart rate measurement stopped")
                }
            }

            10 -> {
                // Branch 10 only emits state value 2 on connectionStateSink. If the sink is null,
                // nothing happens.
                plugin.connectionStateSink?.success(2)
            }

            11 -> {
                // Branch 11 is the timeout sweep. Each pending call is failed with code TIMEOUT
                // and then nulled, so here a field is cleared after completion rather than before.
                // The BLE connect failure is the only one that passes the two extra arguments,
                // null and "connect-sdk-timeout".
                val result = plugin.pendingBleConnectResult
                if (result != null) {
                    plugin.tryError(result, "TIMEOUT", "BLE connection timed out", null, "connect-sdk-timeout")
                }
                plugin.pendingBleConnectResult = null

                val bindResult = plugin.pendingBindResult
                if (bindResult != null) {
                    plugin.tryError(bindResult, "TIMEOUT", "Bind command timed out")
                }
                plugin.pendingBindResult = null

                // Also complete any pending app Connect command if present.
                val connectResult = plugin.pendingConnectResult
                if (connectResult != null) {
                    plugin.tryError(connectResult, "TIMEOUT", "App connect command timed out")
                }
                plugin.pendingConnectResult = null

                // This also fails any in-progress oxygen or heart measurement, since those share
                // pendingMeasureResult.
                val measureResult = plugin.pendingMeasureResult
                if (measureResult != null) {
                    plugin.tryError(measureResult, "TIMEOUT", "Measurement timed out")
                }
                plugin.pendingMeasureResult = null

                val tempResult = plugin.pendingTempResult
                if (tempResult != null) {
                    plugin.tryError(tempResult, "TIMEOUT", "Temperature measurement timed out")
                }
                plugin.pendingTempResult = null

                // The battery and charging results are both failed before both are cleared. Their
                // clearing order does not change the outcome.
                val batRes = plugin.pendingBatteryResult
                if (batRes != null) plugin.tryError(batRes, "TIMEOUT", "Get battery timed out")
                val chgRes = plugin.pendingChargingResult
                if (chgRes != null) plugin.tryError(chgRes, "TIMEOUT", "Get charging state timed out")
                plugin.pendingChargingResult = null
                plugin.pendingBatteryResult = null

                val cpRes = plugin.pendingCollectPeriodResult
                if (cpRes != null) plugin.tryError(cpRes, "TIMEOUT", "Get collect period timed out")
                plugin.pendingCollectPeriodResult = null

                val scRes = plugin.pendingSetCollectResult
                if (scRes != null) plugin.tryError(scRes, "TIMEOUT", "Set collect period timed out")
                plugin.pendingSetCollectResult = null

                // Branches 4 and 5 may already have completed and nulled this field, in which case
                // the sweep skips it.
                val gomoreAuthRes = plugin.pendingGomoreAuthResult
                if (gomoreAuthRes != null) plugin.tryError(gomoreAuthRes, "TIMEOUT", "GoMore authorization timed out")
                plugin.pendingGomoreAuthResult = null

                val gomoreSetRes = plugin.pendingSetGomoreUserResult
                if (gomoreSetRes != null) plugin.tryError(gomoreSetRes, "TIMEOUT", "Set GoMore user timed out")
                plugin.pendingSetGomoreUserResult = null

                val gomoreGetRes = plugin.pendingGetGomoreUserResult
                if (gomoreGetRes != null) plugin.tryError(gomoreGetRes, "TIMEOUT", "Get GoMore user timed out")
                plugin.pendingGetGomoreUserResult = null

                val getNameRes = plugin.pendingGetBluetoothNameResult
                if (getNameRes != null) plugin.tryError(getNameRes, "TIMEOUT", "Get Bluetooth name timed out")
                plugin.pendingGetBluetoothNameResult = null

                val setNameRes = plugin.pendingSetBluetoothNameResult
                if (setNameRes != null) plugin.tryError(setNameRes, "TIMEOUT", "Set Bluetooth name timed out")
                plugin.pendingSetBluetoothNameResult = null

                val getSnRes = plugin.pendingGetSnResult
                if (getSnRes != null) plugin.tryError(getSnRes, "TIMEOUT", "Get serial number timed out")
                plugin.pendingGetSnResult = null

                val setSnRes = plugin.pendingSetSnResult
                if (setSnRes != null) plugin.tryError(setSnRes, "TIMEOUT", "Set serial number timed out")
                plugin.pendingSetSnResult = null

                val resetRes = plugin.pendingResetResult
                if (resetRes != null) plugin.tryError(resetRes, "TIMEOUT", "Reset device timed out")
                plugin.pendingResetResult = null

                val versionRes = plugin.pendingVersionResult
                if (versionRes != null) plugin.tryError(versionRes, "TIMEOUT", "Get version timed out")
                plugin.pendingVersionResult = null

                val stepRes = plugin.pendingStepCountResult
                if (stepRes != null) plugin.tryError(stepRes, "TIMEOUT", "Get step count timed out")
                plugin.pendingStepCountResult = null

                val clearStepRes = plugin.pendingClearStepResult
                if (clearStepRes != null) plugin.tryError(clearStepRes, "TIMEOUT", "Clear step count timed out")
                plugin.pendingClearStepResult = null

                val syncTimeRes = plugin.pendingSyncTimeResult
                if (syncTimeRes != null) plugin.tryError(syncTimeRes, "TIMEOUT", "Sync time timed out")
                plugin.pendingSyncTimeResult = null

                val readTimeRes = plugin.pendingReadTimeResult
                if (readTimeRes != null) plugin.tryError(readTimeRes, "TIMEOUT", "Read time timed out")
                plugin.pendingReadTimeResult = null

                val setSchedRes = plugin.pendingSetScheduledResult
                if (setSchedRes != null) plugin.tryError(setSchedRes, "TIMEOUT", "Set scheduled collection timed out")
                plugin.pendingSetScheduledResult = null

                val getSchedRes = plugin.pendingGetScheduledResult
                if (getSchedRes != null) plugin.tryError(getSchedRes, "TIMEOUT", "Get scheduled collection timed out")
                plugin.pendingGetScheduledResult = null

                val getAlgoRes = plugin.pendingGetAlgorithmParamsResult
                if (getAlgoRes != null) plugin.tryError(getAlgoRes, "TIMEOUT", "Get algorithm params timed out")
                plugin.pendingGetAlgorithmParamsResult = null

                val setAlgoRes = plugin.pendingSetAlgorithmParamsResult
                if (setAlgoRes != null) plugin.tryError(setAlgoRes, "TIMEOUT", "Set algorithm params timed out")
                plugin.pendingSetAlgorithmParamsResult = null
            }

            12 -> {
                // The connect timeout is cancelled before success is reported and the connect
                // result is taken.
                plugin.cancelConnectTimeout()

                // State value 4 is emitted even when no connect call is pending.
                plugin.connectionStateSink?.success(4)

                val result = plugin.pendingBleConnectResult
                plugin.pendingBleConnectResult = null
                if (result != null) {
                    // Passes "connect-ok" as the extra third argument, paired with the
                    // "connect-sdk-timeout" tag used by branch 11.
                    plugin.trySuccess(result, null, "connect-ok")
                }
            }

            13 -> {
                // Branch 13 completes a clear-step call with null on success. The timeout sweep
                // fails the same field.
                val result = plugin.pendingClearStepResult
                plugin.pendingClearStepResult = null
                if (result != null) {
                    plugin.trySuccess(result, null)
                }
            }

            else -> {
                // Any id without a branch, id 1 included, completes a pending reset with null. An
                // unexpected id therefore finishes a reset call, and if no reset is pending,
                // nothing happens.
                val result = plugin.pendingResetResult
                plugin.pendingResetResult = null
                if (result != null) {
                    plugin.trySuccess(result, null)
                }
            }
        }
    }
}
