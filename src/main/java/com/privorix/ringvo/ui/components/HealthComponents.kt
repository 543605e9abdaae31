package com.privorix.ringvo.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.ui.theme.black
import com.privorix.ringvo.ui.theme.white

/**
 * Draws a row of selectable tabs with a divider and a marker under the selected tab.
 */
@Composable
fun HealthTabSwitcher(
    selectedTab: String,
    onTabSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
    tabs: List<String> = listOf("日", "周", "月")
) {
    // The Row is declared after the divider, so the selected marker is painted over the divider
    // line where they meet at the bottom.
    Box(
        modifier = modifier
    ) {
        // 底部分割线
        HorizontalDivider(
            modifier = Modifier
                .padding(top = 8.dp)
                .align(Alignment.BottomCenter),
            thickness = 0.5.dp,
            color = white.copy(alpha = 0.2f)
        )

        // Tab行 - Top对齐
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Selection is matched by string equality. Duplicate labels would all show as selected
            // and report the same value, and a selectedTab not in tabs marks nothing. An empty
            // list leaves only the divider.
            tabs.forEach { tab ->
                Column(
                    modifier = Modifier
                        .clickable { onTabSelected(tab) },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Tab文字
                    Text(
                        text = tab,
                        color = if (selectedTab == tab) black else Color(0xFFE5E5E5),
                        fontWeight = if (selectedTab == tab) FontWeight.Bold else FontWeight.Normal,
                        fontSize = 16.sp
                    )

                    Spacer(modifier = Modifier.height(8.dp))

                    // 下划线容器
                    Box(
                        modifier = Modifier
                            .width(20.dp)
                            .height(2.dp)
                    ) {
                        // 选中状态的下划线
                        if (selectedTab == tab) {
                            // The 20×2 dp holder is laid out for every tab and only its fill
                            // depends on selection, so all tabs keep the same height and the
                            // labels do not shift when the selection moves.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(
                                        color = Color(0xFF2A86F9),
                                        shape = RoundedCornerShape(1.dp)
                                    )
                            )
                        }
                    }
                }
            }
        }
    }
}
