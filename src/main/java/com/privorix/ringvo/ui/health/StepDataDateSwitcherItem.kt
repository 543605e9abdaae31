/*
 * Shows the date switcher for the current tab and writes each picked date back into the shared
 * selectedDate state, which the chart's cache keys and the loader's request both read.
 */
package com.privorix.ringvo.ui.health

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.privorix.ringvo.ui.components.HealthDateSwitcher
import java.util.Calendar

/**
 * 日期切换器组件
 */
class StepDataDateSwitcherItem(
    private val context: Context,
    private val selectedTab: MutableState<String>,
    private val selectedDate: MutableState<Calendar>
) {
    @Composable
    fun LazyItemScope.invoke() {
        HealthDateSwitcher(
            selectedTab = selectedTab.value,
            selectedDate = selectedDate.value,
            onDateSelected = { selectedDate.value = it },
            context = context
        )
    }
}
