/*
 * Shows the right-pointing next-date arrow as a 16 dp image that is dimmed to 30 percent opacity
 * when canGoNext is false.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.privorix.ringvo.R

/**
 * canGoNext only changes the arrow's opacity. It does not hide the arrow or block input.
 */
internal class HealthDateArrow(private val canGoNext: Boolean) {
    @Composable
    operator fun invoke() {
        Image(
            painter = painterResource(id = R.drawable.sleep_data_right_arrow),
            contentDescription = "下一个",
            modifier = Modifier
                .size(16.dp)
                .alpha(if (canGoNext) 1f else 0.3f),
        )
    }
}
