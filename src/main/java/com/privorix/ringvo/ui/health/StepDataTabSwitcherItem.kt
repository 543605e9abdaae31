/*
 * Shows the tab switcher and stores the chosen tab in the shared selectedTab state, which the
 * chart, date switcher and loader all read.
 */
package com.privorix.ringvo.ui.health

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.privorix.ringvo.ui.components.HealthTabSwitcher

/**
 * 标签切换器组件
 */
class StepDataTabSwitcherItem(
    private val selectedTab: MutableState<String>
) {
    @Composable
    fun LazyItemScope.invoke() {
        HealthTabSwitcher(
            selectedTab = selectedTab.value,
            onTabSelected = { selectedTab.value = it }
        )
    }
}
