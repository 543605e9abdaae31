/*
 * Holds ready-made composable content for a heart-rate screen: two spacers for lazy list items, a
 * button label and a header row. It uses the same layout as the blood-oxygen content but a
 * heart-rate icon and a BPM reading. Each value is a stateless lambda with no parameters, so every
 * caller reuses one instance. The header row `lambda-4` passes `lambda-3` as its button's content,
 * so editing that label changes the header's button.
 */
package com.privorix.ringvo.ui.health

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.R
import com.privorix.ringvo.ui.theme.buttonEnabled
import com.privorix.ringvo.ui.theme.white

object ComposableSingletonsHeartRateDataActivity {
    /**
     * Runs with a LazyItemScope receiver, so it is meant as an item in a lazy list. Only a height
     * is set, so it adds 20dp of vertical gap and no width.
     */
    internal val `lambda-1`: @Composable LazyItemScope.() -> Unit = @Composable {
        Spacer(modifier = Modifier.height(20.dp))
    }
    /**
     * Same content as `lambda-1` but a separate value, so either gap can change without touching
     * the other.
     */
    internal val `lambda-2`: @Composable LazyItemScope.() -> Unit = @Composable {
        Spacer(modifier = Modifier.height(20.dp))
    }
    /**
     * Uses a RowScope receiver because Button lays out its content in a Row, which allows passing
     * it directly as `content`.
     */
    internal val `lambda-3`: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = "测量",
            color = white,
            fontSize = 14.sp,
        )
    }
    /**
     * Runs with a ColumnScope receiver, so it expects a Column-style parent.
     */
    internal val `lambda-4`: @Composable (ColumnScope.() -> Unit) = @Composable {
        // With fillMaxWidth, SpaceBetween pins the icon group to the left and the button to the
        // right. The padding, applied afterwards, insets both by 20dp.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Wraps the icon, gap and reading as one child, so SpaceBetween splits only two
            // children. Without it, the reading would sit in the middle.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Clip follows size, so the 40dp square is cut to a circle.
                Image(
                    painter = painterResource(id = R.drawable.heart_rate),
                    contentDescription = "心率图标",
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = "0BPM",
                    color = white,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
            // A 20dp radius on a 40dp height rounds the ends completely.
            Button(
                onClick = {
                },
                modifier = Modifier
                    .height(40.dp),
                shape = RoundedCornerShape(20.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = buttonEnabled,
                ),
                content = `lambda-3`
            )
        }
    }
}
