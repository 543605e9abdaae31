/*
 * Shows a tab switcher in a lazy list item, bound to shared tab state.
 */
package com.privorix.ringvo.ui.health

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.privorix.ringvo.ui.components.HealthTabSwitcher

/** 生理体征 Tab 切换项。 */
internal class VitalSignsTabItem(
    private val selectedTab: MutableState<String>
) {
    @Composable
    fun LazyItemScope.TabSwitcher() {
        // Each chosen tab is written back to selectedTab, so its readers recompose.
        HealthTabSwitcher(selectedTab.value, { selectedTab.value = it })
    }
}
