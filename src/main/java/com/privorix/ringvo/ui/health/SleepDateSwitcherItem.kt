/*
 * Bridges shared tab and date state into HealthDateSwitcher for a lazy-list item: the switcher
 * reads both current values, and a picked date is written back into selectedDate.
 */
package com.privorix.ringvo.ui.health

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.privorix.ringvo.ui.components.HealthDateSwitcher
import java.util.Calendar

@Composable
fun LazyItemScope.SleepDateSwitcherItem(context: Context, selectedTab: MutableState<String>, selectedDate: MutableState<Calendar>) {
    HealthDateSwitcher(selectedTab = selectedTab.value, selectedDate = selectedDate.value, onDateSelected = { selectedDate.value = it }, context = context)
}
