/*
 * Renders the cancel button's label text in a fixed blue; the RowScope receiver means it is called
 * inside a button's content.
 */
package com.privorix.ringvo.ui.pairing

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.graphics.Color

@Composable
internal fun RowScope.CancelButtonLabel(text: String) {
    Text(
        text = text,
        color = Color(0xFF0A77FF)
    )
}
