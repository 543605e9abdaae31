/*
 * Renders the white 14 sp label for the heart-rate measure button, using the same two labels as
 * the blood-oxygen button.
 */
package com.privorix.ringvo.ui.health

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.ui.theme.white

@Composable
fun RowScope.HeartRateButtonText(isHeartRateMeasuring: Boolean) {
        Text(
                text = if (isHeartRateMeasuring) "测量中" else "测量",
                color = white,
                fontSize = 14.sp
            )
}
