/*
 * Shows a single-choice gender screen built with Compose and, when the next button is pressed,
 * starts BirthdaySelectionActivity with the chosen value. Content keeps the choice in one
 * remembered Int state. Each of the three GenderOption rows reads that state to decide how it
 * looks and writes its own number back when tapped. The state change recomposes all rows, so only
 * one row appears selected at a time. The top bar from getTopBarConfig adds a back button that
 * closes this activity.
 */
package com.privorix.ringvo.ui.login

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.R
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.theme.black
import com.privorix.ringvo.ui.theme.buttonDisabled
import com.privorix.ringvo.ui.theme.buttonEnabled
import com.privorix.ringvo.ui.theme.white

class GenderSelectionActivity : BaseActivity() {

    /**
     * Sets up the top bar for this screen; the back button calls finish(), which ends this
     * activity so the one beneath it on the back stack shows again.
     */
    override fun getTopBarConfig(): TopBarConfig {
        return TopBarConfig(
            showBackButton = true,
            onBackClick = { finish() }
        )
    }


    @Composable
    override fun Content() {
        // Nullable Int that holds 1, 2 or 3 to match the three rows below; it starts at 1, so the
        // first row is shown selected on first composition. remember keeps the value across
        // recompositions but not when the activity is recreated, for example on a configuration
        // change, which resets it to 1.
        val selectedGender = remember { mutableStateOf<Int?>(1) }
        // The button's click handler uses this context both to build the Intent and to start the
        // next activity.
        val context = LocalContext.current

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 31.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(40.dp))

            Text(
                text = "请选择性别",
                modifier = Modifier.height(36.dp),
                color = Color(0xFF000000),
                fontSize = 20.sp,
                textAlign = TextAlign.Center,
            )

            Spacer(modifier = Modifier.height(1.dp))

            Text(
                text = "您的信息我们将严格保密",
                modifier = Modifier.height(24.dp),
                color = Color(0xFF424242),
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
            )

            Spacer(modifier = Modifier.height(48.dp))

            // 性别选项列表
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 17.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Each row compares the shared state with its own number; tapping writes that
                // number, e.g. tapping the second row sets the state to 2, so on the next
                // recomposition this row's isSelected becomes false and the second row's becomes
                // true.
                GenderOption(
                    iconRes = R.drawable.gender_male,
                    text = "男生",
                    isSelected = selectedGender.value == 1,
                    onClick = {
                        selectedGender.value = 1
                    }
                )

                GenderOption(
                    iconRes = R.drawable.gender_female,
                    text = "女生",
                    isSelected = selectedGender.value == 2,
                    onClick = {
                        selectedGender.value = 2
                    }
                )

                GenderOption(
                    iconRes = R.drawable.gender_other,
                    text = "其他",
                    isSelected = selectedGender.value == 3,
                    onClick = {
                        selectedGender.value = 3
                    }
                )
            }

            // A weight of 1f takes all the height left in the column, which pushes the button down
            // until it sits just above the fixed 148dp spacer at the bottom.
            Spacer(modifier = Modifier.weight(1f))

            // 下一步按钮
            Button(
                onClick = {
                    selectedGender.value?.let {
                        // This runs only when a value is set; the state starts at 1 and every
                        // handler writes 1, 2 or 3, so the value is never null on this screen and
                        // the button stays enabled.
                        val intent = Intent(context, BirthdaySelectionActivity::class.java)
                        // Passes the choice as an Int extra under the key selected_gender; the
                        // receiving screen has to read it with that same key and as an Int.
                        intent.putExtra("selected_gender", it)
                        context.startActivity(intent)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(37.5.dp),
                enabled = selectedGender.value != null,
                shape = RoundedCornerShape(11.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (selectedGender.value != null) buttonEnabled else buttonDisabled,
                    disabledContainerColor = buttonDisabled
                )
            ) {
                Text(
                    text = "下一步",
                    color = white,
                    fontSize = 14.sp,
                )
            }

            Spacer(modifier = Modifier.height(148.dp))
        }
    }

    /**
     * Draws one tappable row where the whole card responds to clicks. Selection shows in two ways:
     * a fully opaque white background versus white at half alpha, and a check icon that appears
     * only when the row is selected.
     */
    @Composable
    private fun GenderOption(
        iconRes: Int,
        text: String,
        isSelected: Boolean,
        onClick: () -> Unit
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .height(43.dp)
                .clickable {
                    onClick()
                }
                ,
            shape = RoundedCornerShape(11.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isSelected) white else white.copy(alpha = 0.5f)
            )
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 23.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 图标
                Image(
                    painter = painterResource(id = iconRes),
                    contentDescription = text,
                    modifier = Modifier.size(12.dp)
                )

                Spacer(modifier = Modifier.width(12.dp))

                // 文字
                Text(
                    text = text,
                    modifier = Modifier.weight(1f),
                    color = black,
                    fontSize = 12.5.sp
                )

                // 选中状态图标
                if (isSelected) {
                    // Appears only in the selected state; since the text before it has weight 1f,
                    // the icon sits at the row's right edge and the text gives up that much width.
                    Image(
                        painter = painterResource(id = R.drawable.gender_checked),
                        contentDescription = "已选中",
                        modifier = Modifier.size(16.dp)
                    )
                }
            }
        }
    }

}
