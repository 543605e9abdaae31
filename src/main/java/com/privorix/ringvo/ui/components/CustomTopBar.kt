/*
 * Draws a top bar as a vertical column driven by a TopBarConfig: an optional full-width logo, then
 * an optional row holding a back button and a centered title. The title's measured width is
 * written into a shared state holder, and an animated copy of that width sizes a thin underline
 * under the title.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.privorix.ringvo.R
import com.privorix.ringvo.ui.theme.black

@Composable
fun CustomTopBar(config: TopBarConfig, modifier: Modifier = Modifier) {
    // Written by the title's measure callback below and read by the animation on the next line, so
    // a new title width re-targets the underline.
    val underlineWidth = rememberAnimatedTextWidth()
    // Eases toward the latest measured width over 300 ms instead of jumping, so the underline
    // grows or shrinks when the title changes.
    val underlineAnimated by animateDpAsState(underlineWidth.value, tween(300), label = "underline_width")

    Column(
        modifier = modifier.fillMaxWidth().background(config.backgroundColor).padding(horizontal = 20.dp, vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (config.showLogo) {
            Image(
                painterResource(R.drawable.logo),
                "logo",
                Modifier
                    .fillMaxWidth()
                    .height(28.dp)
            )
            Spacer(Modifier.height(16.dp))
        }
        // With no back button and a null or empty title the whole row is skipped, leaving only the
        // logo, if shown.
        if (config.showBackButton || !config.title.isNullOrEmpty()) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                if (config.showBackButton) {
                    // onBackClick may be null, in which case the button still shows but a tap does
                    // nothing.
                    IconButton({ config.onBackClick?.invoke() }, modifier = Modifier
                        .width(14.dp)
                        .height(24.dp),
                        content = {
                            Icon(painterResource(R.drawable.arrow_left), "back", tint = black)
                        })
                    // The 14 dp button plus this 6 dp gap gives a 20 dp start inset, equal to the
                    // spacer used when there is no button.
                    Spacer(Modifier.width(6.dp))
                } else {
                    Spacer(Modifier.width(20.dp))
                }
                if (!config.title.isNullOrEmpty()) {
                    Column(
                        Modifier
                            .weight(1f)
                            .padding(end = 20.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            config.title,
                            Modifier.measureTextWidth { underlineWidth.value = it },
                            color = black,
                            fontSize = 17.5.sp
                        )
                        Spacer(Modifier.height(5.dp))
                        HorizontalDivider(Modifier.width(underlineAnimated), 1.dp, color = black)
                    }
                } else {
                    // Fills the row when there is no title, keeping the back button at the start.
                    Spacer(Modifier.weight(1f))
                }

            }
        }
    }
}
