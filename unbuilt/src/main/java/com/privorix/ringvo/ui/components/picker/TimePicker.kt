package com.privorix.ringvo.ui.components.picker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.time.LocalTime

/**
 * Time Picker Component - Wheel-style time selector for hours, minutes, and optional seconds
 * 
 * A customizable time picker that uses scrollable wheels to select time components.
 * Supports both 12-hour (AM/PM) and 24-hour formats, with optional seconds display.
 * 
 * @param modifier Modifier for the entire component layout and styling
 * @param time Initial time
 * @param is24Hour Whether to use 24-hour format (true) or 12-hour format with AM/PM (false)
 * @param showSeconds Whether to show the seconds wheel
 * @param onTimeChanged Callback when time selection changes
 * @param itemHeight Height of each item in the wheels
 * @param visibleCount Number of visible items in each wheel
 * @param textStyle Text style for all wheel items
 * @param colors Color scheme for selected and unselected text
 */
@Composable
fun TimePicker(
    modifier: Modifier = Modifier,
    time: LocalTime = LocalTime.now(),
    is24Hour: Boolean = true,
    showSeconds: Boolean = false,
    onTimeChanged: (LocalTime) -> Unit,
    itemHeight: Dp = 40.dp,
    visibleCount: Int = 5,
    textStyle: TextStyle = MaterialTheme.typography.titleMedium,
    colors: TimePickerColors = TimePickerDefaults.colors()
) {
    // Internal state to track time changes
    val selectedTime = remember { mutableStateOf(time) }
    
    // Sync external time changes
    LaunchedEffect(time) {
        // Also runs on first composition, where it rewrites the same value. Afterwards it replaces
        // the local selection whenever the caller passes a different time.
        selectedTime.value = time
    }
    
    // Generate time component lists for wheels
    // Hours: 24-hour format (0-23) or 12-hour format (1-12)
    val hours = if (is24Hour) {
        (0..23).map { it.toString().padStart(2, '0') }
    } else {
        (1..12).map { it.toString().padStart(2, '0') }
    }
    
    // Minutes: always 0-59
    val minutes = (0..59).map { it.toString().padStart(2, '0') }
    
    // Seconds: always 0-59, shown only if showSeconds is true
    val seconds = (0..59).map { it.toString().padStart(2, '0') }
    
    // AM/PM indicators for 12-hour format
    val amPm = listOf("AM", "PM")
    
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Hour Wheel - Main time component
        WheelPicker(
            modifier = Modifier.weight(1f),
            items = hours,
            initialIndex = if (is24Hour) {
                // The 24-hour list is 0..23 in order, so the hour value is its own index.
                selectedTime.value.hour  // 0-23 for 24-hour format
            } else {
                // Convert 24-hour to 12-hour display format
                val displayHour = when {
                    // The list is 1..12, so hour 0 maps to 12 and then to index 11.
                    selectedTime.value.hour == 0 -> 12      // Midnight becomes 12 AM
                    // For example, 13 becomes 1 and index 0, and 23 becomes 11 and index 10. Hour
                    // 12 stays 12 and lands on index 11.
                    selectedTime.value.hour > 12 -> selectedTime.value.hour - 12  // PM hours
                    else -> selectedTime.value.hour         // AM hours (1-11)
                }
                // "01" sits at index 0, so every display hour is shifted down by one.
                displayHour - 1  // Convert to 0-based index for wheel
            },
            visibleCount = visibleCount,
            itemHeight = itemHeight,
            textStyle = textStyle,
            selectedTextColor = colors.selectedTextColor,
            unselectedTextColor = colors.unselectedTextColor,
            onItemSelected = { index ->
                val hour = hours[index.toInt()].toInt()
                val isAm = selectedTime.value.hour < 12
                val newHour = if (is24Hour) {
                    // The parsed label equals the index here.
                    hour  // Direct 24-hour value
                } else {
                    // Convert 12-hour to 24-hour format
                    when {
                        // The AM/PM half comes from the current selection, so turning this wheel
                        // never flips it. For example, at 15:00 picking "03" gives 15 and picking
                        // "12" gives 12.
                        hour == 12 && isAm -> 0          // 12 AM becomes 0 (midnight)
                        hour == 12 -> 12                 // 12 PM stays 12 (noon)
                        // For example, picking "07" while in PM gives 19.
                        !isAm -> hour + 12               // PM hours get +12
                        else -> hour                     // AM hours (1-11) unchanged
                    }
                }
                val newTime = selectedTime.value.withHour(newHour)
                updateTime(onTimeChanged, selectedTime, newTime)
            }
        )
        
        // Colon separator between hour and minute
        Text(
            text = ":",
            modifier = Modifier.width(15.dp),
            color = colors.unselectedTextColor,
            style = textStyle
        )
        
        // Minute Wheel - Always 0-59 minutes
        WheelPicker(
            modifier = Modifier.weight(1f),
            items = minutes,
            initialIndex = selectedTime.value.minute,
            visibleCount = visibleCount,
            itemHeight = itemHeight,
            textStyle = textStyle,
            selectedTextColor = colors.selectedTextColor,
            unselectedTextColor = colors.unselectedTextColor,
            onItemSelected = { index ->
                val minute = minutes[index.toInt()].toInt()
                val newTime = selectedTime.value.withMinute(minute)
                updateTime(onTimeChanged, selectedTime, newTime)
            }
        )
        
        // Seconds Wheel (optional)
        if (showSeconds) {
            // When seconds are hidden, withHour and withMinute keep the existing seconds and
            // nanoseconds, so they pass through to the callback unchanged.
            Text(
                text = ":",
                modifier = Modifier.width(15.dp),
                color = colors.unselectedTextColor,
                style = textStyle
            )
            
            WheelPicker(
                modifier = Modifier.weight(1f),
                items = seconds,
                initialIndex = selectedTime.value.second,
                visibleCount = visibleCount,
                itemHeight = itemHeight,
                textStyle = textStyle,
                selectedTextColor = colors.selectedTextColor,
                unselectedTextColor = colors.unselectedTextColor,
                onItemSelected = { index ->
                    val second = seconds[index.toInt()].toInt()
                    val newTime = selectedTime.value.withSecond(second)
                    updateTime(onTimeChanged, selectedTime, newTime)
                }
            )
        }
        
        // AM/PM Wheel for 12-hour format
        if (!is24Hour) {
            Spacer(modifier = Modifier.width(8.dp))
            
            // Shown only in 12-hour mode, so the hour wheel's 1..12 labels always have a matching
            // half.
            WheelPicker(
                modifier = Modifier.weight(0.6f),  // Slightly narrower than time wheels
                items = amPm,
                initialIndex = if (selectedTime.value.hour < 12) 0 else 1,  // 0=AM, 1=PM
                visibleCount = visibleCount,
                itemHeight = itemHeight,
                textStyle = textStyle,
                selectedTextColor = colors.selectedTextColor,
                unselectedTextColor = colors.unselectedTextColor,
                onItemSelected = { index ->
                    val isAm = index.toInt() == 0
                    // Convert current hour to 12-hour for calculation
                    val hour = when {
                        // The hour wheel value is kept and only the half changes. For example,
                        // 00:xx (12 AM) switched to PM gives 12.
                        selectedTime.value.hour == 0 -> 12      // 0 AM = 12 AM
                        // For example, 21 becomes 9, which becomes 9 when switched to AM.
                        selectedTime.value.hour > 12 -> selectedTime.value.hour - 12
                        else -> selectedTime.value.hour
                    }
                    val newHour = when {
                        // Noon switched to AM gives 0, which is midnight.
                        hour == 12 && isAm -> 0          // 12 AM = 0 hour (midnight)
                        hour == 12 -> 12                 // 12 PM = 12 hour (noon)
                        // For example, 9 AM switched to PM gives 21.
                        !isAm -> hour + 12               // PM: convert to 24-hour
                        else -> hour                     // AM: keep as is
                    }
                    val newTime = selectedTime.value.withHour(newHour)
                    updateTime(onTimeChanged, selectedTime, newTime)
                }
            )
        }
    }
}

/**
 * Helper function to update state and notify callback when time changes
 */
private fun updateTime(
    onTimeChanged: (LocalTime) -> Unit,
    selectedTime: MutableState<LocalTime>,
    newTime: LocalTime
) {
    // Only update if time actually changed
    if (newTime != selectedTime.value) {
        // The local state is written before the callback. Later wheel changes therefore build on
        // this value even if the caller does not pass it back as time.
        selectedTime.value = newTime
        // Fires only for a real change. A wheel reporting the index it already shows produces no
        // callback.
        onTimeChanged(newTime)
        println("TimePicker: 时间已更新为 $newTime")
    }
}
