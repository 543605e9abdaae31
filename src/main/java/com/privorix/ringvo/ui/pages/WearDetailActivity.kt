/*
 * Shows the wear history for one pairing. onCreate reads a JSON string from the launching intent's
 * "pairingDetails" extra and parses it with Gson into a field, and Content later renders that
 * field. The layout has a card with the last refresh time, a heading, and a scrolling card that
 * lists each wear entry as an hour range with a worn or not-worn label. Two formatters turn the
 * raw timestamp and date strings into display text, and each returns the raw input when it cannot
 * parse it.
 */
package com.privorix.ringvo.ui.pages

import android.os.Bundle
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.Gson
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.network.PairingDetailsResponse
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.theme.black
import com.privorix.ringvo.ui.theme.white
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class WearDetailActivity : BaseActivity() {

    /**
     * Stays null when the extra is absent or the JSON cannot be parsed, and Content then
     * substitutes a placeholder.
     */
    private var pairingDetails: PairingDetailsResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pairingDetails = parsePairingDetails()
    }
    
    @Composable
    override fun Content() {
        // The placeholder has an empty list, so a bad or missing payload still renders the screen,
        // with an empty history card.
        WearDetailComponent(pairing = pairingDetails ?: PairingDetailsResponse(0, "", emptyList()))
    }
    
    private fun parsePairingDetails(): PairingDetailsResponse? {
        // A missing extra returns null before Gson is ever created.
        val jsonString = intent.getStringExtra("pairingDetails") ?: return null
        return try {
            Gson().fromJson(jsonString, PairingDetailsResponse::class.java)
        } catch (e: Exception) {
            // Any exception from Gson, such as malformed JSON, is reduced to null rather than
            // crashing onCreate.
            null
        }
    }
    
    @Composable
    private fun WearDetailComponent(pairing: PairingDetailsResponse) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 31.dp)
                .padding(bottom = 40.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(56.dp))
            
            // 上一次刷新时间卡片
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = white.copy(alpha = 0.5f)
                )
            ) {
                Text(
                    text = "上一次APP刷新时间为：${formatLatestTime(pairing.latestTime)}",
                    modifier = Modifier.padding(14.dp),
                    color = black.copy(alpha = 0.8f),
                    fontSize = 14.sp
                )
            }
            
            Spacer(modifier = Modifier.height(24.dp))
            
            // 标题
            Text(
                text = "刷新时间近24小时佩戴历史为：",
                modifier = Modifier.align(Alignment.Start),
                color = black,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )
            
            Spacer(modifier = Modifier.height(16.dp))
            
            // 列表容器
            WearListView(pairing = pairing, modifier = Modifier.weight(1f))
        }
    }
    
    @Composable
    private fun WearListView(pairing: PairingDetailsResponse, modifier: Modifier = Modifier) {
        val wearList = pairing.data
        
        Card(
            modifier = modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = white.copy(alpha = 0.5f)
            )
        ) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp)
            ) {
                // A null data list is treated as empty, so no rows are emitted.
                val list = wearList ?: emptyList()
                itemsIndexed(list) { index, item ->
                    WearListItemRow(
                        item = WearListItem(
                            date = item.date ?: "",
                            count = item.count ?: 0,
                            onClick = {}
                        ),
                        showDivider = index < (wearList?.size ?: 0) - 1
                    )
                }
            }
        }
    }
    
    @Composable
    private fun WearListItemRow(item: WearListItem, showDivider: Boolean) {
        // The colors are remembered, so the alpha copies are not rebuilt on every recomposition of
        // a row.
        val primaryColor = remember { black.copy(alpha = 0.8f) }
        val dividerColor = remember { black.copy(alpha = 0.2f) }
        
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each row keeps its own interaction source, and indication = null turns off the
            // ripple when the row is tapped.
            val interactionSource = remember { MutableInteractionSource() }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) {
                        item.onClick()
                    }
                    .padding(vertical = 12.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = formatWearTime(item.date),
                        color = primaryColor,
                        fontSize = 14.sp
                    )
                    Text(
                        text = if (item.count > 0) "佩戴" else "未佩戴",
                        color = primaryColor,
                        fontSize = 14.sp
                    )
                }
            }
            
            if (showDivider) {
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 0.dp),
                    thickness = 0.5.dp,
                    color = dividerColor
                )
            }
        }
    }
    
    private fun formatLatestTime(latestTime: String?): String {
        // Null or empty input shows the placeholder text instead of attempting a parse.
        if (latestTime.isNullOrEmpty()) return "暂无数据"
        // latestTime 是时间戳字符串，需要转换为日期格式
        return try {
            // The string is taken as epoch milliseconds for Date and formatted in the device's
            // default time zone. Non-numeric text throws NumberFormatException, and the catch
            // below handles it.
            val timestamp = latestTime.toLong()
            val date = Date(timestamp)
            val formatter = SimpleDateFormat("M月dd日 HH:mm", Locale.getDefault())
            formatter.format(date)
        } catch (e: Exception) {
            latestTime // 无法解析时原样显示
        }
    }
    
    private fun formatWearTime(wearTime: String?): String {
        if (wearTime.isNullOrEmpty()) return "暂无数据"
        // 将日期格式转换为显示格式：6月10日 09:00-10:00
        return try {
            // The input must match "yyyy-MM-dd HH:mm:ss". For example, "2024-06-10 09:30:00" gives
            // hour 9, endHour 10 and minute 30, so the result is "6月10日 09:30-10:30". An
            // unparseable string throws ParseException and falls through to the catch.
            val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(wearTime)
                ?: return "暂无数据"
            // The Calendar uses the same default time zone as the parser, so the fields it reads
            // back match the digits in the input string.
            val calendar = Calendar.getInstance()
            calendar.time = date
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            // The end is always one hour after the start and keeps the same minute. For example,
            // 23:15 becomes "23:15-00:15" while the date label stays on the starting day.
            val endHour = (hour + 1) % 24 // 循环到 00
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val minute = calendar.get(Calendar.MINUTE)
            val start = String.format("%02d:%02d", hour, minute)
            val end = String.format("%02d:%02d", endHour, minute)
            "${month}月${day}日 $start-$end"
        } catch (e: Exception) {
            wearTime // 无法解析时原样显示
        }
    }
    
    /**
     * Holds one row's display inputs. The date is still the raw string and is formatted only when
     * the row is drawn.
     */
    data class WearListItem(
        val date: String,
        val count: Int,
        val onClick: () -> Unit
    )

    /**
     * The top bar shows a logo, a back button and a fixed title, and tapping back finishes this
     * activity.
     */
    override fun getTopBarConfig(): TopBarConfig {
        return TopBarConfig(
            showLogo = true,
            showBackButton = true,
            title = "佩戴详情",
            onBackClick = { finish() }
        )
    }

}
