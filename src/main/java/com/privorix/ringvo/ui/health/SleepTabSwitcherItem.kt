/*
 * Renders HealthTabSwitcher from the shared selectedTab state and writes the chosen tab back, so
 * items reading selectedTab recompose.
 */
package com.privorix.ringvo.ui.health

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.privorix.ringvo.ui.components.HealthTabSwitcher

@Composable
fun LazyItemScope.SleepTabSwitcherItem(selectedTab: MutableState<String>) {
    HealthTabSwitcher(selectedTab = selectedTab.value, onTabSelected = { selectedTab.value = it })
}
