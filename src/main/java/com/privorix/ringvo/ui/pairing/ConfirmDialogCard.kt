/*
 * Wraps the confirmation dialog body in a white card with 16 dp rounded corners. Every argument is
 * passed unchanged to ConfirmDialogCardContent, so this function adds only the card's look and no
 * behavior.
 */
package com.privorix.ringvo.ui.pairing

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.privorix.ringvo.ui.theme.White

@Composable
internal fun ConfirmDialogCard(
    title: String,
    content: String?,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    cancelText: String,
    confirmText: String,
) {
    Card(
        colors = CardDefaults.cardColors(containerColor = White),
        shape = RoundedCornerShape(16.dp),
    ) {
        // This call works because Card's content lambda runs in a ColumnScope, which the content
        // function needs as its receiver.
        ConfirmDialogCardContent(
            title = title,
            content = content,
            onCancel = onCancel,
            onConfirm = onConfirm,
            cancelText = cancelText,
            confirmText = confirmText,
        )
    }
}
