package com.privorix.ringvo.ui.login

import android.content.Intent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.theme.black
import com.privorix.ringvo.ui.theme.buttonEnabled
import com.privorix.ringvo.ui.theme.white

// 高度体重选择页面
// 页面包含：
// 1. 选择您的身高（一行带刻度的水平滑动选择器）
// 2. 选择您的体重（同样一行带刻度的水平滑动选择器）
// 3. 底部上一个 / 下一个 按钮
class HeightWeightSelectionActivity : BaseActivity() {

    /**
     * Back in the top bar also calls finish(), the same as the lower-left button.
     */
    override val topBarConfig: TopBarConfig
        get() = TopBarConfig(
            showBackButton = true,
            showRightButton = true,
            null,
            onBackClick = { finish() }   // 返回
        )

    @Composable
    override fun Content() {
        val context = LocalContext.current

        // 默认身高体重
        var selectedHeight by remember { mutableStateOf(170) }   // 单位：公分
        // Both defaults must stay inside their picker ranges (height 120..220, weight 30..150), or
        // the picker starts outside its scale.
        var selectedWeight by remember { mutableStateOf(60) }     // 单位：公斤

        // 上一页选择值
        val gender = intent.getIntExtra("selected_gender", 1)
        // If an extra is missing, its default is used (gender 1, 1990-01-01) and passed on to the
        // next page as if it had been chosen.
        val year = intent.getIntExtra("selected_year", 1990)
        val month = intent.getIntExtra("selected_month", 1)
        val day = intent.getIntExtra("selected_day", 1)

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 31.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(40.dp))

            // 标题：选择您的身高
            Text(
                text = "请选择您的身高",
                color = Color.Black,
                fontSize = 20.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(40.dp))

            // 身高滑动选择器
            HorizontalScalePicker(
                selectedValue = selectedHeight,
                onValueSelected = { selectedHeight = it },
                min = 120,
                max = 220,
                minorStep = 1,
                majorTickInterval = 10,
                modifier = Modifier.padding(horizontal = 71.dp)
            )

            Spacer(modifier = Modifier.height(16.dp))

            // 身高数值显示
            Text(
                text = "${selectedHeight}厘米",
                color = Color.Black,
                fontSize = 15.sp,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(80.dp))

            // 标题：选择您的体重
            Text(
                text = "选择您的体重",
                color = Color.Black,
                fontSize = 20.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(40.dp))

            // 体重滑动选择器
            HorizontalScalePicker(
                selectedValue = selectedWeight,
                onValueSelected = { selectedWeight = it },
                min = 30,
                max = 150,
                minorStep = 1,
                majorTickInterval = 10,
                modifier = Modifier.padding(horizontal = 71.dp)
            )

            Spacer(modifier = Modifier.height(16.dp))

            // 体重数值显示
            Text(
                text = "${selectedWeight}公斤",
                color = Color.Black,
                fontSize = 15.sp,
                textAlign = TextAlign.Center
            )

            // The weighted spacer takes up the leftover height, which pushes the button row down
            // to the fixed 148 dp bottom margin.
            Spacer(modifier = Modifier.weight(1f))

            // 底部：上一个 / 下一个 按钮
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Calling finish() goes back without passing this page's selections to the
                // previous page.
                Button(
                    onClick = { finish() },
                    modifier = Modifier
                        .weight(1f)
                        .height(37.5.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent,
                        contentColor = white
                    ),
                    shape = RoundedCornerShape(11.dp),
                    border = BorderStroke(1.dp, black),
                    content = {}
                )

                // The remember keys cover only the values read once from the intent. Height and
                // weight are not keys, but the lambda reads the delegated state when clicked, so
                // the values sent are the latest selected ones.
                val nextAction = remember(context, gender, year, month, day) {
                    {
                        // The four keys from the previous page are copied under the same names,
                        // and height and weight are added, so the next page receives the full set.
                        val intent = Intent(context, ProfileSetupActivity::class.java)
                        intent.putExtra("selected_gender", gender)
                        intent.putExtra("selected_year", year)
                        intent.putExtra("selected_month", month)
                        intent.putExtra("selected_day", day)
                        intent.putExtra("selected_height", selectedHeight)
                        intent.putExtra("selected_weight", selectedWeight)
                        // This page is not finished, so going back from the next page returns here
                        // with the current selections still held.
                        context.startActivity(intent)
                    }
                }
                Button(
                    onClick = nextAction,
                    modifier = Modifier
                        .weight(1f)
                        .height(37.5.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = buttonEnabled),
                    shape = RoundedCornerShape(11.dp),
                    content = {}
                )
            }

            Spacer(modifier = Modifier.height(148.dp))
        }
    }
}
