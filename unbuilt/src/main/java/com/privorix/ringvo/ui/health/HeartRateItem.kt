package com.privorix.ringvo.ui.health

import android.widget.Toast
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun VitalSignsActivity.HeartRateItem(
    scope: LazyItemScope,
    currentHeartRate: MutableState<Int>,
    minHeartRate: MutableState<Int>,
    avgHeartRate: MutableState<Int>,
    maxHeartRate: MutableState<Int>,
    isHeartRateMeasuring: MutableState<Boolean>,
    isBloodOxygenMeasuring: MutableState<Boolean>
) {
    // Keyed on the activity only. Values are still current because the states are read at click
    // time.
    val onHeartRateMeasure: () -> Unit = remember(this) {
        {
            if (!bluetoothManager.isConnected()) {
                Toast.makeText(this, "设备未连接", Toast.LENGTH_SHORT).show()
            } else if (isHeartRateMeasuring.value) {
                Toast.makeText(this, "在测量中，请勿重复点击", Toast.LENGTH_SHORT).show()
            } else if (isBloodOxygenMeasuring.value) {
                Toast.makeText(this, "血氧测量中，请等待测量完成后再测量心率", Toast.LENGTH_SHORT).show()
            } else {
                // Old samples and stats are cleared first, so a new run's min, avg and max start
                // fresh.
                heartRateDataList.clear()
                currentHeartRate.value = 0
                minHeartRate.value = 0
                avgHeartRate.value = 0
                maxHeartRate.value = 0
                // The measuring flag is set only when the mode switch reports success.
                if (bluetoothManager.setHeartRateMode(true, 60)) { isHeartRateMeasuring.value = true }
                else { Toast.makeText(this, "心率测量启动失败", Toast.LENGTH_SHORT).show() }
            }
        }
    }
    HeartRateSection(
        currentHeartRate.value, minHeartRate.value,
        avgHeartRate.value, maxHeartRate.value,
        isHeartRateMeasuring.value, onHeartRateMeasure
    )
}
