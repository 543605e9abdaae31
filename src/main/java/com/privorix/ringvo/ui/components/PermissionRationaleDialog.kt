/*
 * Shows a modal rationale card whenever the caller's show flag is true: a bold title, a scrollable
 * message, and a row of cancel and confirm text buttons. Every action is passed in, and the
 * buttons forward straight to onCancel and onConfirm. The button texts default to 拒绝 and 同意, so a
 * caller normally supplies only the title, the message and the callbacks.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

/**
 * 权限说明弹窗：标题、说明文字、拒绝/同意按钮。Composes nothing while show is false.
 */
@Composable
fun PermissionRationaleDialog(
    show: Boolean,
    title: String,
    message: String,
    confirmText: String = "同意",
    cancelText: String = "拒绝",
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    onDismiss: () -> Unit = onCancel
) {
    // Nothing here closes the window. It goes away only when the caller's show turns false and
    // this branch leaves composition.
    if (show) {
        // Like ConfirmDialog, callers hide it in their callbacks. Back press or an outside tap
        // calls onDismiss, which defaults to onCancel.
        Dialog(onDismissRequest = onDismiss) {
            // Unlike ConfirmDialog the card grows with the message; a message taller than the
            // window scrolls between the title and the buttons.
            Card(
                modifier = Modifier.width(300.dp),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color.White
                )
            ) {
                // fillMaxWidth with centred children keeps the title centred in the fixed 300dp
                // card, while the message wraps to the card width.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Only top padding is set, so the gap between the title and the message comes
                    // from the message's own 12dp vertical padding.
                    Text(
                        text = title,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(top = 16.dp)
                    )
                    // weight(1f, fill = false) lets the message take just the height it needs, and
                    // never more than is left after the title, divider and 44dp button row. Inside
                    // that bound verticalScroll keeps the buttons reachable. The padding comes
                    // after the scroll, so it scrolls along with the text.
                    Text(
                        text = message,
                        fontSize = 14.sp,
                        lineHeight = 20.sp,
                        modifier = Modifier
                            .weight(1f, fill = false)
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 16.dp, vertical = 12.dp)
                    )
                    // The divider spans the full card width because the Column fills it, and it
                    // marks where the button row begins.
                    HorizontalDivider()
                    // 拒绝和同意按钮并排
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(44.dp)
                    ) {
                        // Both buttons take weight 1f, so they split the row equally on either
                        // side of the divider. fillMaxHeight makes each whole half of the 44dp row
                        // a tap target.
                        TextButton(
                            onClick = onCancel,
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                        ) {
                            Text(text = cancelText, color = Color(0xFF007AFF), fontSize = 16.sp)
                        }
                        // The divider takes the row's fixed 44dp height, so it runs from the
                        // horizontal divider to the card's bottom edge.
                        VerticalDivider()
                        TextButton(
                            onClick = onConfirm,
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                        ) {
                            // Both labels use the same blue and size, so neither choice is drawn
                            // as the primary one.
                            Text(text = confirmText, color = Color(0xFF007AFF), fontSize = 16.sp)
                        }
                    }
                }
            }
        }
    }
}
