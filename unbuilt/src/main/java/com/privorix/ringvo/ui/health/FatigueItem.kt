package com.privorix.ringvo.ui.health

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** 加载中显示进度条，否则显示疲劳区块。 */
@Composable
internal fun VitalSignsActivity.FatigueItem(
    scope: LazyItemScope,
    isLoading: MutableState<Boolean>,
    fatigueLevel: MutableState<String>,
    fatigueArrowDirection: MutableState<String>
) {
    // While loading, a fixed 120dp full-width box holds the spinner, so the item keeps a steady
    // height until the fatigue data arrives.
    if (isLoading.value) {
        Box(Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    } else {
        // Values are read here, so the section recomposes when either state changes.
        FatigueSection(
            fatigueLevel.value,
            fatigueArrowDirection.value
        )
    }
}
