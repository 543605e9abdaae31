/*
 * Holds two composable lambdas that render fixed 14 sp medium-weight labels; their RowScope
 * receiver lets them serve as the content of Row-based slots such as Material 3 button content.
 */
package com.privorix.ringvo.managers

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object ComposableSingletons {

    object AppUpdateManagerKt {
        /**
         * Because this is a var field, reassigning it changes the label for every later
         * composition that reads it.
         */
        @JvmField
        var remindLaterButtonLabel: @Composable() (RowScope.() -> Unit) = {
            Text(
                text = "稍后提醒",
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }

        /**
         * Keep the 14 sp medium style matching remindLaterButtonLabel so both buttons look alike.
         */
        @JvmField
        var updateNowButtonLabel: @Composable() (RowScope.() -> Unit) = {
            Text(
                text = "立即更新",
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
