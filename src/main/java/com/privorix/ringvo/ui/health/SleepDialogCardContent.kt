/*
 * Renders the popup card for a tapped sleep chart bar. SleepDialogCardContent wraps
 * SleepDialogCardBody in a rounded, elevated dark card, and the body prints the bar's heading
 * followed by one swatch-and-duration row per legend entry. Durations are read from the bar's
 * values by legend position and formatted by activity.formatSeconds, so callers must build
 * legendItems in the same order the values were filled.
 */
package com.privorix.ringvo.ui.health

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.ui.components.HealthChartData
import com.privorix.ringvo.ui.theme.white

/**
 * 睡眠弹窗内容组件
 */
@Composable
fun SleepDialogCardContent(
    data: HealthChartData,
    legendItems: List<Pair<Color, String>>,
    activity: SleepDataActivity
) {
    // The container colour is hard-coded rather than taken from the theme, and the body's text is
    // always white on it.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF2D2D2D))
    ) {
        // The card adds only the outer 16dp margin, corner radius and shadow; all content and
        // inner padding come from SleepDialogCardBody.
        SleepDialogCardBody(data = data, legendItems = legendItems, activity = activity)
    }
}

/**
 * 睡眠弹窗内容：柱子对应的时间，以及各图例（深睡/浅睡）的时长
 */
@Composable
fun SleepDialogCardBody(
    data: HealthChartData,
    legendItems: List<Pair<Color, String>>,
    activity: SleepDataActivity
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp)
    ) {
        // key holds the trend key of the bar ("yyyy-MM-dd" or "yyyy-MM-dd HH:00:00"); the label
        // stands in when the bar matched no key.
        Text(
            text = data.key.ifEmpty { data.label },
            color = white,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
        // Legend entries and values share their order (deep sleep first, then light sleep).
        legendItems.forEachIndexed { index, (color, label) ->
            Spacer(modifier = Modifier.height(12.dp))
            // Centring vertically lines up the 8dp-high swatch with the middle of the text beside
            // it.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .width(12.dp)
                        .height(8.dp)
                        .background(color, RoundedCornerShape(2.dp))
                )
                Spacer(modifier = Modifier.width(6.dp))
                // getOrElse gives 0 when the bar has fewer values than legend entries, so a bar
                // with one value shows the second entry as formatSeconds(0) instead of throwing.
                Text(
                    text = "$label：${activity.formatSeconds(data.values.getOrElse(index) { 0 })}",
                    color = white.copy(alpha = 0.8f),
                    fontSize = 14.sp
                )
            }
        }
    }
}
