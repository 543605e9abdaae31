/*
 * Entry screen for health data. It shows three tappable cards, 睡眠, 运动 and 体征, and each card opens
 * its own detail activity through that activity's start helper. The activity holds no state.
 * getTopBarConfig supplies a titled bar whose back button finishes the page, and Content supplies
 * the card list.
 */
package com.privorix.ringvo.ui.health

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.R
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.theme.black
import com.privorix.ringvo.ui.theme.white

/**
 * 健康数据管理界面
 * 健康数据的入口页：睡眠、运动、体征
 */
class HealthDataManagementActivity : BaseActivity() {

    companion object {
        /**
         * Any Context can open the page. The helper adds no flags or extras to the intent.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, HealthDataManagementActivity::class.java))
        }
    }

    override fun getTopBarConfig() = TopBarConfig(
        showBackButton = true,
        title = "健康数据",
        onBackClick = { finish() }
    )

    @Composable
    override fun Content() {
        // The composition's context is handed to the three detail start helpers when a card is
        // tapped.
        val context = LocalContext.current
        // spacedBy adds 20dp between children, and the 20dp Spacer counts as the first child, so
        // the first card starts 40dp below the top bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            Spacer(modifier = Modifier.height(20.dp))
            HealthEntryCard("睡眠") { SleepDataActivity.start(context) }
            HealthEntryCard("运动") { StepDataActivity.start(context) }
            HealthEntryCard("体征") { VitalSignsActivity.start(context) }
        }
    }

    /**
     * The whole card is the tap target because Card takes onClick itself; the title and arrow
     * carry no click handling of their own.
     */
    @Composable
    private fun HealthEntryCard(title: String, onClick: () -> Unit) {
        Card(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = white.copy(alpha = 0.5f))
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = title,
                    color = black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                // The arrow gets the card's title as its content description, so accessibility
                // services announce which entry it belongs to.
                Image(
                    painter = painterResource(id = R.drawable.right_arrow),
                    contentDescription = title,
                    modifier = Modifier.size(16.dp)
                )
            }
        }
    }
}
