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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.privorix.ringvo.ui.components.picker.SimpleDatePicker
import com.privorix.ringvo.ui.components.picker.SimpleDatePickerDefaults
import com.privorix.ringvo.ui.theme.ButtonEnabled
import com.privorix.ringvo.ui.theme.White

import java.util.Calendar

/**
 * The caller owns showDatePicker, and this content only ever sets it to false.
 */
@Composable
internal fun ColumnScope.HealthDateSwitcherContent(
    selectedDate: Calendar,
    onDateSelected: (Calendar) -> Unit,
    showDatePicker: androidx.compose.runtime.MutableState<Boolean>
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "选择日期",
            modifier = Modifier.padding(bottom = 16.dp),
            color = White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        // Reads the instant in the system default zone, so the picker shows the local calendar day
        // and drops the time of day. For example, a Calendar at 23:30 local time stays on that
        // day.
        val pickerSelected = selectedDate.time.toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate()
        // Converts the picked day back to a Calendar at local start of day
        val onDateSelectedState = remember(onDateSelected) {
            { date: java.time.LocalDate ->
                val cal = Calendar.getInstance()
                cal.time = java.util.Date.from(date.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant())
                // Fires on every pick while the picker is still open.
                onDateSelected(cal)
            }
        }
        SimpleDatePicker(
            selectedDate = pickerSelected,
            minYear = 2023,
            onDateSelected = onDateSelectedState,
            colors = SimpleDatePickerDefaults.colors(
                selectedBackground = ButtonEnabled,
                selectedText = White.copy(alpha = 0.7f),
                todayText = ButtonEnabled.copy(alpha = 0.3f)
            ),
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(16.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // Both buttons only set showDatePicker to false. Neither sends nor reverts a date.
            TextButton(onClick = { showDatePicker.value = false }) { Text("取消") }
            Spacer(Modifier.width(8.dp))
            TextButton(onClick = { showDatePicker.value = false }) { Text("确定") }
        }
    }
}
