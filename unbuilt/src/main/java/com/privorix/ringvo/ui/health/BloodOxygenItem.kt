package com.privorix.ringvo.ui.health

import android.widget.Toast
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun VitalSignsActivity.BloodOxygenItem(
    scope: LazyItemScope,
    currentBloodOxygen: MutableState<Int>,
    avgBloodOxygen: MutableState<Int>,
    isBloodOxygenMeasuring: MutableState<Boolean>,
    isHeartRateMeasuring: MutableState<Boolean>
) {
    // Keyed on the activity only. States are read at click time, so the checks see current values.
    val onBloodOxygenMeasure: () -> Unit = remember(this) {
        {
            if (!bluetoothManager.isConnected()) {
                Toast.makeText(this, "设备未连接", Toast.LENGTH_SHORT).show()
            } else if (isBloodOxygenMeasuring.value) {
                Toast.makeText(this, "在测量中，请勿重复点击", Toast.LENGTH_SHORT).show()
            } else if (isHeartRateMeasuring.value) {
                Toast.makeText(this, "心率测量中，请等待测量完成后再测量血氧", Toast.LENGTH_SHORT).show()
            } else {
                // Previous samples and readings are cleared before starting, so averages start
                // fresh.
                bloodOxygenDataList.clear()
                currentBloodOxygen.value = 0
                avgBloodOxygen.value = 0
                if (!bluetoothManager.setBloodPressureMode(true))
                    Toast.makeText(this, "血氧测量启动失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
    BloodOxygenSection(
        currentBloodOxygen.value, avgBloodOxygen.value,
        isBloodOxygenMeasuring.value, onBloodOxygenMeasure
    )
}
