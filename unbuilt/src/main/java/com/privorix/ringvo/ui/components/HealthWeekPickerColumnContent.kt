/*
 * Renders the body of a week-choosing dialog: a title, a wheel listing each week range from
 * weekOptions, and two text buttons. Scrolling the wheel only writes an index into
 * tempSelectedIndex, which is state shared with the caller. Nothing is reported until the
 * confirming button parses the chosen week's first string into a Calendar and passes it to
 * onDateSelected, after which onDismiss runs. The other button only calls onDismiss.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.ui.components.picker.WheelPicker
import com.privorix.ringvo.ui.theme.buttonEnabled
import com.privorix.ringvo.ui.theme.white
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

private class HealthWeekPickerColumnContent(
    private val weekOptions: List<Pair<String, String>>,
    private val tempSelectedIndex: MutableState<Int>,
    private val onDismiss: () -> Unit,
    private val onDateSelected: (Calendar) -> Unit,
) {
    /**
     * Declared as a ColumnScope extension operator so an instance can be invoked like content
     * inside a column.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Column(modifier = Modifier.fillMaxWidth().padding(20.dp)) {
            Text("选择周", color = white, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(bottom = 16.dp))
            Box(modifier = Modifier.fillMaxWidth().height(200.dp)) {
                // Each pair is joined as "first ~ second", for example ("A", "B") becomes "A ~ B",
                // so wheel index i always matches weekOptions[i].
                val weekStrings = weekOptions.map { "${it.first} ~ ${it.second}" }
                WheelPicker(
                    modifier = Modifier.fillMaxSize(),
                    items = weekStrings,
                    selectedIndex = tempSelectedIndex.value,
                    visibleItemsCount = 5,
                    itemHeight = 40.dp,
                    textStyle = MaterialTheme.typography.titleMedium,
                    textColor = buttonEnabled,
                    selectedTextColor = white.copy(alpha = 0.7f),
                    isInfinityScroll = true,
                    dividerColor = buttonEnabled.copy(alpha = 0.3f),
                    onItemSelected = { tempSelectedIndex.value = it },
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                TextButton(onClick = onDismiss) { Text("取消") }
                Spacer(modifier = Modifier.width(8.dp))
                TextButton(
                    onClick = {
                        if (tempSelectedIndex.value < weekOptions.size) {
                            val selectedWeek = weekOptions[tempSelectedIndex.value]
                            // The first string of the pair must match this year-month-day pattern,
                            // or parsing throws.
                            val sdf = SimpleDateFormat("yyyy年M月d日", Locale.getDefault())
                            try {
                                // Only the first string of the pair is parsed and sent; the second
                                // string is used for display only.
                                val calStart = Calendar.getInstance().apply { time = sdf.parse(selectedWeek.first) ?: Date() }
                                onDateSelected(calStart)
                            } catch (e: Exception) {
                                // If parsing fails, onDateSelected is skipped, but the dialog is
                                // still dismissed below.
                                e.printStackTrace()
                            }
                        }
                        onDismiss()
                    }
                ) { Text("确定") }
            }
        }
    }
}
