/*
 * Renders the heart-rate card and its start-measurement handler. It mirrors the blood-oxygen card
 * but tracks minimum, average and maximum as well as the current rate. HeartRateItem is an
 * extension on VitalSignsActivity so the handler can use bluetoothManager and heartRateDataList.
 * It reads every MutableState, so the card recomposes on any change, and passes plain values to
 * the stateless HeartRateSection. VitalValue, defined here, draws the label-over-value cells used
 * by both cards.
 */
package com.privorix.ringvo.ui.health

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.R
import com.privorix.ringvo.ui.theme.black
import com.privorix.ringvo.ui.theme.buttonEnabled
import com.privorix.ringvo.ui.theme.white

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
    // Remembered per activity so the same lambda survives recomposition; flag values are read when
    // the button is tapped.
    val onHeartRateMeasure: () -> Unit = remember(this) {
        {
            // The guards run in this order: device disconnected, a heart-rate run already active,
            // then a blood-oxygen run active. Any match shows a toast and sends nothing.
            if (!bluetoothManager.isConnected()) {
                Toast.makeText(this, "设备未连接", Toast.LENGTH_SHORT).show()
            } else if (isHeartRateMeasuring.value) {
                Toast.makeText(this, "在测量中，请勿重复点击", Toast.LENGTH_SHORT).show()
            } else if (isBloodOxygenMeasuring.value) {
                Toast.makeText(this, "血氧测量中，请等待测量完成后再测量心率", Toast.LENGTH_SHORT).show()
            } else {
                // Samples and all four displayed values are zeroed before the request, so every
                // field reads 0BPM until new data arrives. This happens even if the start fails.
                heartRateDataList.clear()
                currentHeartRate.value = 0
                minHeartRate.value = 0
                avgHeartRate.value = 0
                maxHeartRate.value = 0
                // This handler raises isHeartRateMeasuring itself, and only when the device call
                // returns true. A failed start therefore leaves the flag false, so the
                // duplicate-click guard still allows a retry.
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

/**
 * 心率卡片：图标、当前心率、测量按钮，下方为最低/平均/最高心率
 */
@Composable
private fun HeartRateSection(
    currentHeartRate: Int,
    minHeartRate: Int,
    avgHeartRate: Int,
    maxHeartRate: Int,
    isMeasuring: Boolean,
    onMeasure: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = white.copy(alpha = 0.5f))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(id = R.drawable.heart_rate),
                    contentDescription = "心率图标",
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = "${currentHeartRate}BPM",
                    color = black,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium
                )
            }
            // The button is always clickable; duplicate starts are refused by the handler's
            // guards, not by disabling the button.
            Button(
                onClick = onMeasure,
                modifier = Modifier.height(40.dp),
                shape = RoundedCornerShape(20.dp),
                colors = ButtonDefaults.buttonColors(containerColor = buttonEnabled)
            ) {
                HeartRateButtonText(isMeasuring)
            }
        }
        // SpaceBetween places the minimum cell at the left edge and the maximum at the right, with
        // the average between them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp, bottom = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            VitalValue("最低心率", "${minHeartRate}BPM")
            VitalValue("平均心率", "${avgHeartRate}BPM")
            VitalValue("最高心率", "${maxHeartRate}BPM")
        }
    }
}

/**
 * 体征数值：上方标签，下方数值（心率/血氧卡片共用）
 */
@Composable
internal fun VitalValue(label: String, value: String) {
    // Label and value are centered over each other within the column, whichever text is wider.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = label, color = black.copy(alpha = 0.6f), fontSize = 12.sp)
        Spacer(modifier = Modifier.height(4.dp))
        Text(text = value, color = black, fontSize = 16.sp, fontWeight = FontWeight.Medium)
    }
}
