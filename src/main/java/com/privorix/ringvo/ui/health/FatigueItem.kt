/*
 * Shows the fatigue card of the vital-signs list, or a centered spinner while the caller's loading
 * flag is true. FatigueItem reads the three MutableState holders, which makes it recompose when
 * they change. It hands plain strings to the stateless FatigueSection. The level string is shown
 * exactly as given; only the direction string is interpreted.
 */
package com.privorix.ringvo.ui.health

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.ui.theme.black
import com.privorix.ringvo.ui.theme.white

/** 加载中显示进度条，否则显示疲劳区块。 */
@Composable
internal fun VitalSignsActivity.FatigueItem(
    scope: LazyItemScope,
    isLoading: MutableState<Boolean>,
    fatigueLevel: MutableState<String>,
    fatigueArrowDirection: MutableState<String>
) {
    if (isLoading.value) {
        // The fixed 120dp height gives the list item a visible slot for the spinner while no card
        // is drawn.
        Box(Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    } else {
        FatigueSection(
            fatigueLevel.value,
            fatigueArrowDirection.value
        )
    }
}

/**
 * 疲劳度卡片：等级（轻度/中度/重度）与趋势箭头（"up" 上升，"down" 下降）
 */
@Composable
private fun FatigueSection(fatigueLevel: String, arrowDirection: String) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = white.copy(alpha = 0.5f))
    ) {
        // The label and level stack at the left; SpaceBetween pushes the trend arrow and its
        // caption to the right edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(text = "疲劳度", color = black.copy(alpha = 0.8f), fontSize = 14.sp)
                Spacer(modifier = Modifier.height(8.dp))
                // The level is printed verbatim, with no mapping or validation.
                Text(text = fatigueLevel, color = black, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Only the exact string "up" counts as rising. Any other value, including an empty
                // or misspelled one, shows the falling arrow, its color and the falling caption.
                Text(
                    text = if (arrowDirection == "up") "↑" else "↓",
                    color = if (arrowDirection == "up") Color(0xFFFF5722) else Color(0xFF2A86F9),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.width(4.dp))
                // Uses the same "up" test as the arrow, so the caption and the arrow always agree.
                Text(
                    text = if (arrowDirection == "up") "上升" else "下降",
                    color = black.copy(alpha = 0.6f),
                    fontSize = 12.sp
                )
            }
        }
    }
}
