/*
 * Shows a fixed-size modal confirmation card with a bold title, a centred message and a row with
 * cancel and confirm buttons, but only while the caller's visible flag is true. The caller owns
 * that flag: nothing here hides the dialog, so the onConfirm, onCancel and onDismiss callbacks
 * must set visible to false to close it. The two wrappers fix the title and message for logging
 * out and for account deletion, and pass everything else to ConfirmDialog.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

/**
 * The width and height are in dp and the card does not grow to fit its content, so a longer
 * message needs a larger height. By default onDismiss is the same callback as onCancel.
 */
@Composable
fun ConfirmDialog(
    visible: Boolean,
    title: String,
    message: String,
    confirmText: String = "确认",
    cancelText: String = "取消",
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    onDismiss: () -> Unit = onCancel,
    width: Int = 270,
    height: Int = 130,
) {
    // When visible is false, nothing is composed, so the Dialog window leaves composition and
    // closes.
    if (visible) {
        // onDismissRequest fires on a back press or a tap outside the card, not when a button is
        // clicked.
        Dialog(onDismissRequest = onDismiss) {
            Card(
                modifier = Modifier
                    .width(width.dp)
                    .height(height.dp),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color.White
                )
            ) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = title,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(top = 16.dp)
                    )
                    // weight(1f) gives the message all the height left after the title, the
                    // divider and the 44dp button row. With the default height of 130, less than
                    // 86dp is left for the title, the divider and the message together.
                    Text(
                        text = message,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                    )
                    HorizontalDivider()
                    // Cancel and confirm buttons side by side
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(44.dp)
                    ) {
                        // Both buttons take weight(1f), so they split the row width equally and
                        // fill its 44dp height.
                        TextButton(
                            onClick = onCancel,
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                        ) {
                            Text(text = cancelText, color = Color(0xFF007AFF), fontSize = 16.sp)
                        }
                        VerticalDivider()
                        TextButton(
                            onClick = onConfirm,
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                        ) {
                            Text(text = confirmText, color = Color(0xFF007AFF), fontSize = 16.sp)
                        }
                    }
                }
            }
        }
    }
}

/**
 * 退出确认弹窗（带用户昵称）
 */
@Composable
fun LogoutConfirmDialog(
    visible: Boolean,
    nickname: String,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    onDismiss: () -> Unit = onCancel
) {
    // The nickname is shown with an @ prefix, so an empty nickname shows only "@".
    ConfirmDialog(
        visible = visible,
        title = "退出?",
        message = "@${nickname}",
        confirmText = "确认",
        cancelText = "取消",
        onConfirm = onConfirm,
        onCancel = onCancel,
        onDismiss = onDismiss
    )
}

/**
 * 注销确认弹窗
 */
@Composable
fun LogoffConfirmDialog(
    visible: Boolean,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    onDismiss: () -> Unit = onCancel
) {
    // Setting height to 170 gives the weighted message area 40dp more than the default, because
    // the title and button row keep their size.
    ConfirmDialog(
        visible = visible,
        title = "注销?",
        message = "确认要注销账号吗？注销账号会清空账号的所有数据,请谨慎操作！",
        confirmText = "确认",
        cancelText = "取消",
        onConfirm = onConfirm,
        onCancel = onCancel,
        onDismiss = onDismiss,
        height = 170
    )
}
