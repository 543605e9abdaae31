/*
 * Draws the home screen's bottom tab bar from the three-item bottomNavItems list, highlights the
 * tab whose position equals selectedIndex, and reports each tap back as that position. The bar
 * keeps no selection of its own. The caller passes selectedIndex in and must update it from
 * onItemSelected, or a tap changes nothing on screen. A selectedIndex outside 0..2 draws every tab
 * as unselected.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.R
import com.privorix.ringvo.ui.theme.Black
import com.privorix.ringvo.ui.theme.White

// 首页三个页签：0 一起（TogetherPage）、1 Ring宝（RingBotPage）、2 我的（MyProfilePage）
private val bottomNavItems = listOf(
    BottomNavItem("一起", R.drawable.nav_together_selected, R.drawable.nav_together_unselected),
    BottomNavItem("Ring宝", R.drawable.nav_ringbot_selected, R.drawable.nav_ringbot_unselected),
    BottomNavItem("我的", R.drawable.nav_profile_selected, R.drawable.nav_profile_unselected)
)

/**
 * 底部导航栏：图标 + 标题，点击回传页签下标。
 */
@Composable
fun CustomBottomNavigation(
    selectedIndex: Int,
    onItemSelected: (Int) -> Unit
) {
    // The background runs under the system navigation bar; the items sit above it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(White)
            .navigationBarsPadding()
            .height(60.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Tab indices are list positions, so reordering bottomNavItems changes which page each
        // index means to the caller. Each item remembers its own interaction source by position
        // and passes indication = null, so a tap shows no ripple.
        bottomNavItems.forEachIndexed { index, item ->
            val selected = index == selectedIndex
            // Each item takes an equal share of the bar, and its whole column is the tap target.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { onItemSelected(index) },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Example: with selectedIndex = 1 only Ring宝 gets its selected icon and a
                // full-black Medium title. The other two get their unselected icons and black at
                // 40% alpha in Normal weight.
                Image(
                    painter = painterResource(if (selected) item.selectedIcon else item.unselectedIcon),
                    contentDescription = item.title,
                    modifier = Modifier.size(24.dp)
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The 24dp icon, the 4dp gap and this 11sp line are centred as one block inside
                // the 60dp bar by the Row's CenterVertically alignment.
                Text(
                    text = item.title,
                    color = if (selected) Black else Black.copy(alpha = 0.4f),
                    fontSize = 11.sp,
                    fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal
                )
            }
        }
    }
}
