/*
 * Shows the first-launch agreement card with a fixed title and consent text, two links that open
 * the terms and the privacy pages, and full-width agree and exit buttons stacked below. Visibility
 * depends only on the caller's visible flag. onAgree and onDisagree just report the choice, so the
 * caller has to hide the dialog and carry out whatever follows.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.privorix.ringvo.ui.settings.ImageViewActivity
import com.privorix.ringvo.ui.theme.ButtonEnabled
import com.privorix.ringvo.ui.theme.LinkBlue

/**
 * 隐私政策弹窗（首次进入时显示）：同意并进入 / 退出。Composes nothing while visible is false.
 */
@Composable
fun PrivacyPolicyDialog(
    visible: Boolean,
    onAgree: () -> Unit,
    onDisagree: () -> Unit
) {
    // The LocalContext read and everything below sit inside this check, so none of it is composed
    // while the dialog is hidden.
    if (visible) {
        // The context is captured for the two link taps, which start the ImageViewActivity pages
        // from it.
        val context = LocalContext.current
        // Back press and outside taps are ignored, so the user has to agree or exit.
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
        ) {
            // The card has a fixed 300dp width and no height limit or scroll, so the consent text
            // and buttons always take their full height.
            Card(
                modifier = Modifier.width(300.dp),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color.White
                )
            ) {
                Column(
                    modifier = Modifier.padding(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "用户协议与隐私政策",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // The three sentences are joined with + into one string, which wraps inside
                    // the card's 20dp padding.
                    Text(
                        text = "欢迎使用RingVo！请您在使用前仔细阅读并充分理解《用户协议》和《隐私政策》。" +
                                "我们会按照协议收集和使用您的手机号、戒指设备及健康数据，用于登录、设备连接、数据同步与配对服务。" +
                                "点击“同意并进入”即表示您已阅读并同意上述协议。",
                        fontSize = 14.sp,
                        lineHeight = 20.sp
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // 协议链接，与登录页勾选行的链接相同
                    Row {
                        // Each link is its own clickable Text, so only the bracketed titles
                        // respond to taps and the consent paragraph above does not.
                        Text(
                            text = "《用户协议》",
                            color = LinkBlue,
                            fontSize = 14.sp,
                            modifier = Modifier.clickable { ImageViewActivity.startTermsOfUse(context) }
                        )
                        // This link sits directly after the first in the same Row with no spacing,
                        // so the two bracketed titles read as one line.
                        Text(
                            text = "《隐私政策》",
                            color = LinkBlue,
                            fontSize = 14.sp,
                            modifier = Modifier.clickable { ImageViewActivity.startPrivacyPolicy(context) }
                        )
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    // The agree button is coloured ButtonEnabled. Its label is the prebuilt
                    // agreeButtonLabel content rather than an inline Text.
                    Button(
                        onClick = onAgree,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(40.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = ButtonEnabled),
                        shape = RoundedCornerShape(11.dp),
                        content = ComposableSingletonsPrivacyPolicyDialogKt.agreeButtonLabel
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    // The exit button has the same size and corners as the agree button but a
                    // light grey fill, so agreeing stands out as the main action.
                    Button(
                        onClick = onDisagree,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(40.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF2F2F2)),
                        shape = RoundedCornerShape(11.dp),
                        content = ComposableSingletonsPrivacyPolicyDialogKt.exitButtonLabel
                    )
                }
            }
        }
    }
}
