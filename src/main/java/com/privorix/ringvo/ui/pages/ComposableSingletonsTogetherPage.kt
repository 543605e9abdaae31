/*
 * Holds fixed Compose lambdas for one page: an info card explaining how shared wearing days are
 * counted, plus two button labels. The card is built in two layers. wearingDaysRuleCard supplies
 * the outer Card inside an AnimatedVisibility scope, and wearingDaysRuleCardContent fills it with
 * an icon, a title and an explanatory line.
 */
package com.privorix.ringvo.ui.pages

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.R
import com.privorix.ringvo.ui.theme.black
import com.privorix.ringvo.ui.theme.white

/**
 * Runs in the Card's ColumnScope and stacks its items centered horizontally inside 24 dp padding.
 * The spacers grow from 8 dp to 24 dp to 32 dp, so the bottom gap is the largest.
 */
internal val wearingDaysRuleCardContent: @Composable ColumnScope.() -> Unit = {
    Column(modifier = Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Image(painter = painterResource(R.drawable.home_wearing_time_icon), contentDescription = "共同佩戴时间", modifier = Modifier.size(48.dp))
        Spacer(modifier = Modifier.height(24.dp))
        Text("一起佩戴天数计算逻辑", color = black, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(8.dp))
        // This is static text only. Nothing here counts days or checks the eight-hour threshold.
        Text("按照每个自然日双人共同佩戴时间不少于8小时计为1天", color = Color.Gray, fontSize = 14.sp, textAlign = TextAlign.Center)
        Spacer(modifier = Modifier.height(32.dp))
    }
}


/**
 * Only the top corners are rounded, so the card's bottom edge stays square.
 */
internal val wearingDaysRuleCard: @Composable AnimatedVisibilityScope.() -> Unit = {
    Card(
        modifier = Modifier.fillMaxWidth().wrapContentHeight().clickable(enabled = false, onClick = {}),
        colors = CardDefaults.cardColors(containerColor = white),
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
        content = wearingDaysRuleCardContent
    )
}


/**
 * Black, underlined 12.5 sp text styled as a link.
 */
internal val viewDetailsButtonContent: @Composable RowScope.() -> Unit = {
    Text("点击查看详情", color = black, fontSize = 12.5.sp, textDecoration = TextDecoration.Underline)
}


/**
 * White text with no size given, so it uses the default Text size.
 */
internal val confirmButtonContent: @Composable RowScope.() -> Unit = {
    Text("确定", color = white)
}
