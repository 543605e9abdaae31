package com.privorix.ringvo.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import com.privorix.ringvo.ui.components.CustomBottomNavigation

/**
 * Bottom navigation bar of the home screen, bound to the selected tab index.
 */
@Composable
internal fun HomeBottomBar(selectedNavIndex: MutableIntState) {
    // remember keeps one callback instance across recompositions; it writes the tapped index back
    // into the shared state.
    CustomBottomNavigation(
        selectedNavIndex.intValue,
        remember { { index: Int -> selectedNavIndex.intValue = index } }
    )
}
