/*
 * Compose calls dispose when the owning effect leaves composition or restarts. It then sets six
 * activity callback properties to null, dropping the lambdas they held.
 */
package com.privorix.ringvo.ui.health

import androidx.compose.runtime.DisposableEffectResult

internal class VitalSignsCallbackDisposer(private val activity: VitalSignsActivity) : DisposableEffectResult {
    override fun dispose() {
        activity.onHeartRateUpdate = null; activity.onBloodOxygenUpdate = null
        activity.onFatigueUpdate = null
        activity.onHeartRateMeasuringStateUpdate = null; activity.onBloodOxygenMeasuringStateUpdate = null
        activity.onShowDataFailureDialog = null
    }
}
