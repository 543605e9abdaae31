/*
 * Shows a date switcher as a lazy list item, reading the shared tab and date states.
 */
package com.privorix.ringvo.ui.health

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.privorix.ringvo.ui.components.HealthDateSwitcher

import java.util.Calendar

/** 生理体征日期切换项。 */
internal class VitalSignsDateItem(
    private val context: Context,
    private val selectedTab: MutableState<String>,
    private val selectedDate: MutableState<Calendar>
) {
    @Composable
    fun LazyItemScope.DateSwitcher() {
        // The lambda stores each picked Calendar in selectedDate, so anything reading that state
        // recomposes with the new date.
        HealthDateSwitcher(selectedTab.value, selectedDate.value, { selectedDate.value = it }, context)
    }
}
