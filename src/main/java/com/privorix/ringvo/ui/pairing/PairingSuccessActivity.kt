/*
 * Shows the confirmation after a pairing invite is sent: a title, a hint to wait for the other
 * person, and a button pinned to the bottom. The button and the top-bar back action both call
 * goHome. goHome starts the home screen in a fresh task and finishes this activity, so neither
 * exit goes back to the earlier pairing screens.
 */
package com.privorix.ringvo.ui.pairing

import android.content.Intent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.ui.HomeActivity
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.theme.black
import com.privorix.ringvo.ui.theme.buttonEnabled
import com.privorix.ringvo.ui.theme.subtitleGray
import com.privorix.ringvo.ui.theme.white

/**
 * 配对邀请发送成功页面：提示等待对方接受，返回首页
 */
class PairingSuccessActivity : BaseActivity() {

    /**
     * Back goes through goHome instead of just finishing, the same as the bottom button.
     */
    override fun getTopBarConfig(): TopBarConfig = TopBarConfig(
        showBackButton = true,
        title = "爱的配对",
        onBackClick = { goHome() }
    )

    @Composable
    override fun Content() {
        // The Box lets the button align to the bottom while the text column fills the screen
        // behind it.
        Box(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 31.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(48.dp))
                Text(
                    text = "配对邀请已发送",
                    color = black,
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "等待TA接受邀请后即可开始爱的旅程",
                    color = subtitleGray,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )
            }

            // Padding comes before fillMaxWidth, so the button spans the width minus 31dp on each
            // side and sits 40dp above the bottom edge.
            Button(
                onClick = { goHome() },
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 31.dp)
                    .padding(bottom = 40.dp)
                    .fillMaxWidth()
                    .height(50.dp),
                shape = RoundedCornerShape(11.dp),
                colors = ButtonDefaults.buttonColors(containerColor = buttonEnabled)
            ) {
                Text(
                    text = "进入首页",
                    color = white,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }

    // 回到首页并清空返回栈，与配对页"跳过"一致
    private fun goHome() {
        // FLAG_ACTIVITY_CLEAR_TASK is used together with FLAG_ACTIVITY_NEW_TASK: the existing task
        // is cleared and HomeActivity becomes its root, so Back from home does not reopen this
        // page.
        startActivity(Intent(this, HomeActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
        // Also ends this instance directly, in the same call that starts home.
        finish()
    }
}
