/*
 * Renders the blood-oxygen card of the vital-signs list and owns its start-measurement click
 * handler. BloodOxygenItem runs as an extension on VitalSignsActivity so the handler can reach the
 * activity's bluetoothManager and bloodOxygenDataList. It then passes plain values from the
 * caller's MutableState holders down to the stateless BloodOxygenSection. Reading .value here
 * subscribes this item to those states, so it recomposes whenever the readings or the measuring
 * flag change. The blood-oxygen and heart-rate handlers each refuse to start while the other's
 * measuring flag is true.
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
internal fun VitalSignsActivity.BloodOxygenItem(
    scope: LazyItemScope,
    currentBloodOxygen: MutableState<Int>,
    avgBloodOxygen: MutableState<Int>,
    isBloodOxygenMeasuring: MutableState<Boolean>,
    isHeartRateMeasuring: MutableState<Boolean>
) {
    // Keyed on the activity, so one lambda is kept across recompositions. It reads the measuring
    // flags only when the button is tapped, so it always sees their current values.
    val onBloodOxygenMeasure: () -> Unit = remember(this) {
        {
            // Checks run in this order: no connection, a blood-oxygen run already active, then a
            // heart-rate run active. The first match shows its toast and nothing is sent to the
            // device.
            if (!bluetoothManager.isConnected()) {
                Toast.makeText(this, "设备未连接", Toast.LENGTH_SHORT).show()
            } else if (isBloodOxygenMeasuring.value) {
                Toast.makeText(this, "在测量中，请勿重复点击", Toast.LENGTH_SHORT).show()
            } else if (isHeartRateMeasuring.value) {
                Toast.makeText(this, "心率测量中，请等待测量完成后再测量血氧", Toast.LENGTH_SHORT).show()
            } else {
                // Old samples and the displayed current and average values are cleared before the
                // start request, so the card shows 0% until new readings arrive. They stay cleared
                // even when the request below fails.
                bloodOxygenDataList.clear()
                currentBloodOxygen.value = 0
                avgBloodOxygen.value = 0
                // A false return only produces a failure toast; isBloodOxygenMeasuring is not
                // changed in this handler.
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

/**
 * 血氧卡片：图标、当前血氧、测量按钮，下方为平均血氧
 */
@Composable
private fun BloodOxygenSection(
    currentBloodOxygen: Int,
    avgBloodOxygen: Int,
    isMeasuring: Boolean,
    onMeasure: () -> Unit
) {
    // A semi-transparent card. The top row holds the icon and current value at one end and the
    // button at the other; the bottom row holds the average.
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
                    painter = painterResource(id = R.drawable.oxygen),
                    contentDescription = "血氧图标",
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = "${currentBloodOxygen}%",
                    color = black,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium
                )
            }
            // The button stays clickable while measuring; repeat taps are turned away by the
            // handler's toast rather than by disabling the button.
            Button(
                onClick = onMeasure,
                modifier = Modifier.height(40.dp),
                shape = RoundedCornerShape(20.dp),
                colors = ButtonDefaults.buttonColors(containerColor = buttonEnabled)
            ) {
                BloodOxygenButtonText(isMeasuring)
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp, bottom = 20.dp),
            horizontalArrangement = Arrangement.Start
        ) {
            VitalValue("平均血氧", "${avgBloodOxygen}%")
        }
    }
}
