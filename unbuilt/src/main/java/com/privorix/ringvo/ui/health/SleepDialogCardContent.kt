package com.privorix.ringvo.ui.health

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.privorix.ringvo.ui.components.HealthChartData

/**
 * 睡眠弹窗内容组件
 */
@Composable
fun SleepDialogCardContent(
    data: HealthChartData,
    legendItems: List<Pair<Color, String>>,
    activity: SleepDataActivity
) {
    // The padding sits on the card's own modifier, so it keeps the card 16dp away from its
    // surroundings rather than insetting the content inside.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF2D2D2D))
    ) {
        // The card only does the styling; the same arguments pass unchanged to
        // SleepDialogCardBody.
        SleepDialogCardBody(data = data, legendItems = legendItems, activity = activity)
    }
}
