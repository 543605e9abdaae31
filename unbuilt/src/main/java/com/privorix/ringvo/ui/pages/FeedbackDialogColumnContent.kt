/*
 * Lays out the body of a feedback dialog as a Function3 object over a ColumnScope, a Composer and
 * change flags, so it can be passed wherever a column-scoped content lambda is expected. Each call
 * stacks a title, a contact label, the contact address and a row of two equal-width buttons. The
 * only state is the two constructor callbacks. The left button calls the dismiss callback, and the
 * right button calls the email callback and then the dismiss callback, so the dialog closes right
 * after the email action is requested.
 */
package com.privorix.ringvo.ui.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.privorix.ringvo.ui.theme.Black

/**
 * 反馈弹窗内容实现类
 *
 * 替代 FeedbackDialog 中的 lambda。
 *
 * @param onDismiss 关闭回调
 * @param onOpenEmail 打开邮件回调
 */
internal class FeedbackDialogColumnContent(
    private val onDismiss: () -> Unit,
    private val onOpenEmail: () -> Unit
) : Function3<ColumnScope, Composer, Int, Unit> {
    /**
     * Each invocation emits a nested Column that fills the width and centres its children
     * horizontally. Children are stacked from the top in the order written below.
     */
    override fun invoke(columnScope: ColumnScope, composer: Composer, changed: Int): Unit {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The title uses full-opacity Black at 18 sp, larger than the 14 sp label and the 16
            // sp address, so it reads as the heading.
            Text(
                text = "反馈",
                color = Black,
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium
            )
            
            // The spacers set the vertical rhythm: 20 dp after the title, 8 dp between label and
            // address, and 24 dp before the buttons, 52 dp in all.
            Spacer(modifier = Modifier.height(20.dp))
            
            // 邮箱地址
            Text(
                text = "联系邮箱",
                color = Black.copy(alpha = 0.6f),
                fontSize = 14.sp
            )
            
            // This small gap keeps the label visually tied to the address beneath it.
            Spacer(modifier = Modifier.height(8.dp))
            
            // The address is plain Text in a fixed colour with no click handler, so the send
            // button is the only way to act on it.
            Text(
                text = "support@mailbox.example",
                color = Color(color = 0xFF007AFF),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
            
            // This wider gap separates the read-only text from the button row, whose two children
            // each take weight 1f and so split the width left after the 12 dp spacing.
            Spacer(modifier = Modifier.height(24.dp))
            
            // 按钮行
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // 取消按钮
                TextButton(
                    onClick = onDismiss,
                    modifier = Modifier.weight(weight = 1f),
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = Black
                    ),
                    content = ComposableSingletonsMyProfilePage.lambda1
                )
                
                // 发起邮件按钮
                Button(
                    onClick = {
                        onOpenEmail()
                        onDismiss()
                    },
                    modifier = Modifier.weight(weight = 1f),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Black
                    ),
                    content = ComposableSingletonsMyProfilePage.lambda2
                )
            }
        }
    }
    
}
