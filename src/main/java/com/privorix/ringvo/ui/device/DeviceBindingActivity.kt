/*
 * Guide screen shown before pairing a ring: a black-tinted ring image, a heading, a short
 * instruction, and a bottom 绑定戒指 button that opens DeviceSearchActivity. The top bar and the body
 * are supplied through the two BaseActivity overrides. The page holds no state, and its single
 * column uses a flexible spacer to keep the button 60dp above the bottom on any screen height.
 */
package com.privorix.ringvo.ui.device

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.R
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.theme.Black
import com.privorix.ringvo.ui.theme.ButtonEnabled
import com.privorix.ringvo.ui.theme.SubtitleGray
import com.privorix.ringvo.ui.theme.White

/**
 * 绑定戒指引导页
 * 点击"绑定戒指"进入设备搜索页；本页不关闭，搜索页返回时回到这里。
 */
class DeviceBindingActivity : BaseActivity() {

    /**
     * Started with NEW_TASK|CLEAR_TASK (after profile setup) this page is the task root, and Back
     * would leave the app, so the back button shows only when a page lies beneath it.
     */
    override fun getTopBarConfig() = TopBarConfig(
        showBackButton = !isTaskRoot,
        title = "绑定戒指",
        onBackClick = { finish() }
    )

    /**
     * BaseActivity hosts this body under the bar from getTopBarConfig. The back arrow there calls
     * finish, the same as system Back.
     */
    @Composable
    override fun Content() {
        // The 20dp side padding also limits the fillMaxWidth button, so the button is the screen
        // width minus 40dp.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(60.dp))

            // ColorFilter.tint(Black) paints every non-transparent pixel of the drawable black, so
            // the drawable's own colours never show.
            Image(
                painter = painterResource(id = R.drawable.equipment),
                contentDescription = "戒指",
                modifier = Modifier.size(120.dp),
                colorFilter = ColorFilter.tint(Black)
            )

            Spacer(modifier = Modifier.height(32.dp))

            Text(
                text = "绑定您的戒指",
                color = Black,
                fontSize = 22.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(12.dp))

            Text(
                text = "请佩戴戒指并靠近手机，打开蓝牙后开始搜索",
                color = SubtitleGray,
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )

            // weight(1f) takes all the height left over in the Column, so the image and texts stay
            // at the top and the button drops to the bottom.
            Spacer(modifier = Modifier.weight(1f))

            // The intent carries no flags or extras. The search page opens on top of this one, and
            // this page stays in the back stack.
            Button(
                onClick = {
                    startActivity(Intent(this@DeviceBindingActivity, DeviceSearchActivity::class.java))
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                shape = RoundedCornerShape(11.dp),
                colors = ButtonDefaults.buttonColors(containerColor = ButtonEnabled)
            ) {
                Text(
                    text = "绑定戒指",
                    color = White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // The 60dp bottom spacer keeps the button off the screen's bottom edge; the flexible
            // spacer above absorbs the rest of the height.
            Spacer(modifier = Modifier.height(60.dp))
        }
    }
}
