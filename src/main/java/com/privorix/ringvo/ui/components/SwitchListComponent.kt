/*
 * Renders a scrollable list of on/off settings built from PushSwitchInfo entries, one card row per
 * entry with its title and a Switch, plus an optional hint under each row and one more after the
 * list. Rows hold no state of their own: toggling reports the switch id and the requested value
 * through onSwitchChanged, so a switch only changes once the caller passes in an updated list.
 * While isLoading is true, every switch is disabled. SwitchListComponent lays out the list and
 * hands each row to SwitchSettingRow.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.network.PushSwitchInfo
import com.privorix.ringvo.ui.theme.black
import com.privorix.ringvo.ui.theme.white

/**
 * Items come from itemsIndexed without keys, so Compose tracks each row by its position in the
 * switches list rather than by switchId.
 */
@Composable
fun SwitchListComponent(
    switches: List<PushSwitchInfo>,
    onSwitchChanged: (String, Boolean) -> Unit,
    hintText: String? = null,
    isLoading: Boolean = false,
    getHintForSwitch: ((PushSwitchInfo) -> String?)? = null
) {
    // The list fills the available space with 31dp side padding and holds a top spacer, one item
    // per switch and, optionally, a trailing hint item.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 31.dp)
    ) {
        // The 20dp top gap is its own lazy item, so it scrolls away with the list instead of
        // staying fixed.
        item {
            //列表顶部布局处理
            Spacer(modifier = Modifier.height(20.dp))
        }
        
        // 动态创建开关设置列表
        itemsIndexed(switches) { index, pushSwitch ->
            Column(
                verticalArrangement = Arrangement.Top, 
                horizontalAlignment = Alignment.Start
            ) {
                // The remember call is keyed on onSwitchChanged and pushSwitch, so the wrapped
                // lambda is rebuilt only when either key compares unequal to its previous value,
                // not on every recomposition of the item.
                SwitchSettingRow(
                    title = pushSwitch.switchName,
                    checked = pushSwitch.switchStatus,
                    onCheckedChange = remember(onSwitchChanged, pushSwitch) {
                        { checked -> onSwitchChanged(pushSwitch.switchId, checked) }
                    },
                    enabled = !isLoading,
                )
                
                // 如果有自定义提示文本，则显示
                val customHint = getHintForSwitch?.invoke(pushSwitch)
                // A hint shows only when getHintForSwitch is supplied and returns non-null for
                // this entry; otherwise neither the text nor its spacer is added.
                if (customHint != null) {
                    Spacer(modifier = Modifier.height(4.dp))
                    // The 8dp start padding indents the hint slightly relative to the card above
                    // it.
                    Text(
                        text = customHint,
                        color = Color(0xFF424242),
                        fontSize = 11.sp,
                        modifier = Modifier.padding(start = 8.dp)
                    )
                }
            }

            // 在开关项之间添加间距（最后一个除外）
            if (index < switches.size - 1) {
                // For three switches, indices 0 and 1 get this 15dp gap and index 2 does not,
                // since 2 < 2 is false; an empty list produces no items here at all.
                Spacer(modifier = Modifier.height(15.dp))
            }
        }
        
        // 添加底部提示文本
        if (hintText != null) {
            // An empty hintText is still non-null, so it adds this item with its 3dp spacer.
            item {
                Spacer(modifier = Modifier.height(3.dp))
                Text(
                    text = hintText,
                    color = Color(0xFF424242),
                    fontSize = 11.sp
                )
            }
        }
    }
}

/**
 * 单行设置项组件
 *
 * @param title 设置项标题
 * @param checked 开关状态
 * @param onCheckedChange 开关状态变化回调
 */
@Composable
internal fun SwitchSettingRow(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean = true
) {
    // Each row is a fixed 48dp tall card on a half-transparent white background.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = white.copy(alpha = 0.5f)
        )
    ) {
        // The title takes weight(1f), so it gets the width left over after the Switch and is cut
        // to one line with an ellipsis when too long.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 设置项标题文本
            Text(
                text = title,
                color = black,
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            
            // 开关组件
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                modifier = Modifier.height(22.dp),
                enabled = enabled,
                colors = androidx.compose.material3.SwitchDefaults.colors(
                    // 启用状态
                    checkedThumbColor = white,
                    checkedTrackColor = Color(0xFF2A86F9),
                    checkedBorderColor = Color.Transparent,
                    uncheckedThumbColor = white,
                    uncheckedTrackColor = Color(0xFF888888),
                    uncheckedBorderColor = Color.Transparent,
                    // 禁用状态
                    disabledCheckedThumbColor = white.copy(alpha = 0.6f),
                    disabledCheckedTrackColor = Color(0xFF2A86F9).copy(alpha = 0.6f),
                    disabledUncheckedThumbColor = white.copy(alpha = 0.6f),
                    disabledUncheckedTrackColor = Color(0xFF888888).copy(alpha = 0.6f)
                )
            )
        }
    }
}
