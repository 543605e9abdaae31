/*
 * Renders a month-picking card body: a title, a year-month picker, then a right-aligned row of two
 * text buttons. The incoming Calendar is read as a LocalDate in the device's default zone to seed
 * the picker. Each pick is turned back into a Calendar and handed to onDateSelected straight away,
 * not held until a button is pressed. Both buttons only set showDatePicker to false, so the parent
 * that owns that state decides what closing means.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.privorix.ringvo.ui.theme.buttonEnabled
import com.privorix.ringvo.ui.theme.white

import java.time.LocalDate
import java.time.ZoneId
import java.util.Calendar
import java.util.Date

/** 日期切换卡片内容：年月选择器 + 底部两个关闭按钮 */
@Composable
internal fun ColumnScope.HealthDateSwitcherContent(
    selectedDate: Calendar,
    onDateSelected: (Calendar) -> Unit,
    showDatePicker: MutableState<Boolean>
) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    "选择月份",
                    color = white,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(bottom = 16.dp)
                )
                // Reads the Calendar's instant in the default zone, so the day can differ from
                // UTC. For example, 23:30 UTC on Jan 31 reads as Feb 1 in a UTC+8 zone, and the
                // picker opens on February.
                val initYm = selectedDate.time.toInstant()
                    .atZone(ZoneId.systemDefault())
                    .toLocalDate()
                // Keyed on onDateSelected, so the same lambda instance reaches the picker across
                // recompositions until the caller passes a different callback.
                val onPick = remember(onDateSelected) {
                    { d: LocalDate ->
                        val cal = Calendar.getInstance().apply {
                            // Builds a fresh Calendar at midnight of the picked day in the default
                            // zone, so no time of day from selectedDate carries over.
                            time = Date.from(
                                d.atStartOfDay(ZoneId.systemDefault()).toInstant()
                            )
                        }
                        onDateSelected(cal)
                    }
                }
                HealthYearMonthPicker(
                    modifier = Modifier.fillMaxWidth(),
                    initialYearMonth = initYm,
                    onPicked = onPick,
                    colors = HealthYearMonthPickerDefaults.colors(
                        selectedCellContainer = buttonEnabled,
                        selectedCellContent = white.copy(alpha = 0.7f),
                        todayOutlineColor = buttonEnabled.copy(alpha = 0.3f)
                    )
                )
                Spacer(modifier = Modifier.height(16.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // Remembered with no keys, so it keeps writing to the MutableState that was
                    // passed on first composition.
                    val closePicker = remember {
                        { showDatePicker.value = false }
                    }
                    TextButton(
                        onClick = closePicker,
                        content = { Text("确定", color = white) }
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    val closePickerSecond = remember {
                        { showDatePicker.value = false }
                    }
                    // Performs the same action as the first button; neither button undoes a pick
                    // already passed to onDateSelected.
                    TextButton(
                        onClick = closePickerSecond,
                        content = { Text("取消", color = white) }
                    )
                }
            }
}
