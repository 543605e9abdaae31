/*
 * Lays out the body of a confirmation dialog: a bold title, an optional message, a thin divider,
 * and then a row holding cancel and confirm buttons split by a vertical rule. The function keeps
 * no state. Each button only calls the callback it was given, so closing the dialog is left to the
 * caller.
 */
package com.privorix.ringvo.ui.pairing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.ui.theme.Black

/**
 * The ColumnScope receiver is not used in the body, but it restricts callers to a column context
 * such as a Card's content.
 */
@Composable
internal fun ColumnScope.ConfirmDialogCardContent(
    title: String,
    content: String?,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    cancelText: String,
    confirmText: String,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(24.dp))
        Text(
            text = title,
            color = Color.Black,
            fontSize = 16.5.sp,
            fontWeight = FontWeight.Bold,
        )
        // A null, empty or whitespace-only message skips both the text and its 4 dp gap. The title
        // then sits with 24 dp above it and 24 dp below it before the divider.
        if (!content.isNullOrBlank()) {
            Spacer(Modifier.height(4.dp))
            Text(
                text = content,
                color = Black,
                fontSize = 15.sp,
            )
        }
        Spacer(Modifier.height(24.dp))
        HorizontalDivider(
            thickness = 0.5.dp,
            color = Black.copy(alpha = 0.2f),
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Both buttons have weight 1f, so they split the row width left after the 1 dp rule
            // equally. Their transparent containers let the card's white show through.
            Button(
                onClick = onCancel,
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
            ) {
                CancelButtonLabel(cancelText)
            }
            // This 1 dp by 45 dp rule is centered vertically on its own, even though the row
            // aligns its children to the top.
            Box(
                Modifier
                    .width(1.dp)
                    .height(45.dp)
                    .background(Color.Black.copy(alpha = 0.2f))
                    .align(alignment = Alignment.CenterVertically),
            )
            Button(
                onClick = onConfirm,
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
            ) {
                ConfirmButtonLabel(confirmText)
            }
        }
    }
}
