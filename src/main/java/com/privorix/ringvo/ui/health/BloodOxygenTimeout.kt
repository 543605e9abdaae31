/*
 * Suspends two minutes, then reports blood-oxygen measuring as false, uploads data and toasts;
 * cancelling the coroutine during the delay skips all three steps.
 */
package com.privorix.ringvo.ui.health

import android.util.Log
import android.widget.Toast
import kotlinx.coroutines.delay

internal suspend fun VitalSignsActivity.waitBloodOxygenTimeout() {
    delay(120000)
    Log.d("VitalSigns", "血氧测量超时，强制结束")
    onBloodOxygenMeasuringStateUpdate?.invoke(false)
    uploadBloodOxygenData()
    Toast.makeText(this, "血氧测量已超时结束", Toast.LENGTH_SHORT).show()
}
