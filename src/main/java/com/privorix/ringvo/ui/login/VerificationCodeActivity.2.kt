package com.privorix.ringvo.ui.login

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.ui.theme.linkBlue
import com.privorix.ringvo.ui.theme.white

/**
 * A hoisted verification-code field. The caller holds value and the resend countdown state.
 */
@Composable
fun VerificationCodeInputField(
    value: String,
    onValueChange: (String) -> Unit,
    onResendClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    placeholder: String = "请输入验证码",
    counting: Boolean = false,
    seconds: Int = 0,
) {
    // A 24dp radius on a 48dp height gives fully rounded pill ends.
    Box(
        modifier = modifier
            .height(48.dp)
            .background(color = white, shape = RoundedCornerShape(24.dp))
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 23.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // KeyboardType.Number only requests a numeric keyboard. Pasted or other text still
            // reaches onValueChange, so the caller must filter it.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                enabled = enabled,
                readOnly = false,
                textStyle = TextStyle(
                    color = Color(0xFF424242),
                    fontSize = 13.sp,
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                ),
                singleLine = true,
                cursorBrush = SolidColor(white),
                decorationBox = { inner ->
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.CenterStart,
                    ) {
                        // The placeholder is shown only while value is empty and disappears with
                        // the first character.
                        if (value.isEmpty()) {
                            Text(
                                text = placeholder,
                                color = Color(0xFF424242),
                                fontSize = 13.sp,
                            )
                        }
                        // inner() draws the editable text and cursor, so it must be called exactly
                        // once. Calling it after the placeholder layers it on top.
                        inner()
                    }
                },
            )

            // Resend is clickable and blue only when the field is enabled and no countdown runs.
            // The caller owns the countdown, so counting=true with seconds=42 shows "重新发送42s".
            // indication=null removes the press ripple.
            Text(
                text = if (counting) "重新发送${seconds}s" else "重新发送",
                modifier = Modifier.clickable(
                    enabled = enabled && !counting,
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() }
                ) {
                    onResendClick()
                },
                color = if (enabled && !counting) linkBlue else Color(0xFF424242),
                fontSize = 14.sp,
            )
        }
    }
}
