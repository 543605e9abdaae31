/*
 * Renders the confirm button's label text in the same fixed blue as the cancel label, so both
 * buttons match.
 */
package com.privorix.ringvo.ui.pairing

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun RowScope.ConfirmButtonLabel(text: String) {
    Text(
        text = text,
        color = Color(0xFF0A77FF)
    )
}
