/*
 * Shows an incoming pairing invitation as a centred prompt naming the inviter, then a thin
 * divider, then an accept button and a reject button split by a short vertical line. The class
 * holds no state of its own. It reads the invitation once per composition and passes each click
 * straight to the onAccept or onReject callback from its creator, so any follow-up work, such as
 * dismissing the dialog, happens outside this class.
 */
package com.privorix.ringvo.ui.pairing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.privorix.ringvo.network.PairingInfo
import com.privorix.ringvo.ui.theme.black

/**
 * The invitation and both callbacks are fixed at construction, so a different invitation needs a
 * new instance.
 */
internal class PairingInvitationContent(
    private val invitation: PairingInfo,
    private val onAccept: () -> Unit,
    private val onReject: () -> Unit,
) {
    /**
     * As an extension on ColumnScope it can only be called inside a Column. The body does not use
     * the receiver, because it builds its own inner Column.
     */
    @Composable
    fun ColumnScope.Content() {
        // The 13 dp horizontal padding insets the text, the divider and the button row alike from
        // the outer container.
        Column(
            modifier = Modifier
                .padding(horizontal = 13.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(20.dp)) // 调整顶部位置
            // Only null moves to the next choice. With a null name and a non-null phone the phone
            // is shown, with both null the literal xxx is shown, and an empty name shows as empty.
            Text(
                text = "${invitation.inviterUserName ?: invitation.inviterUserPhone ?: "xxx"}邀请你配对",
                color = black,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(20.dp)) // 文字与分割线之间的间距

            HorizontalDivider(
                thickness = 0.5.dp,
                color = black.copy(alpha = 0.2f),
            )

            // Both buttons take weight 1f, so they share what is left after the 1 dp separator.
            // For example, a 301 dp row gives each button 150 dp. The separator's own
            // CenterVertically overrides the row's Top alignment.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // 接受按钮
                Button(
                    onClick = onAccept,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)
                ) {
                    // The container is transparent and the text colour is set here, so only the
                    // black label is visible on each button.
                    Text(
                        text = "接受",
                        color = black,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                }
                // 按钮之间的竖向分割线
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .height(45.dp)
                        .background(Color.Black.copy(alpha = 0.2f))
                        .align(Alignment.CenterVertically)
                )
                //拒绝
                Button(
                    onClick = onReject,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)
                ) {
                    // This mirrors the accept button, so any change to size or colour should be
                    // made to both to keep them matched.
                    Text(
                        text = "拒绝",
                        color = black,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
