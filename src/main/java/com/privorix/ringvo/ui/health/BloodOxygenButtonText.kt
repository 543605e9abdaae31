/*
 * Renders the white 14 sp label for the blood-oxygen measure button, with its wording chosen by
 * the measuring flag.
 */
package com.privorix.ringvo.ui.health

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.ui.theme.white

@Composable
fun RowScope.BloodOxygenButtonText(isBloodOxygenMeasuring: Boolean) {
        Text(
                text = if (isBloodOxygenMeasuring) "测量中" else "测量",
                color = white,
                fontSize = 14.sp
            )
}
