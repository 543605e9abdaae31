/*
 * Holds an item's title plus separate icons for selected and unselected states.
 */
package com.privorix.ringvo.ui.components

data class BottomNavItem(
    val title: String,
    val selectedIcon: Int,
    val unselectedIcon: Int
)
