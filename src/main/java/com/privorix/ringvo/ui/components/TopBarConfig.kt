/*
 * Top-bar options that default to no logo, no back button, no title and a transparent background.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.ui.graphics.Color

data class TopBarConfig(
    val showLogo: Boolean = false,
    val showBackButton: Boolean = false,
    val title: String? = null,
    val backgroundColor: Color = Color.Transparent,
    val onBackClick: (() -> Unit)? = null
)
