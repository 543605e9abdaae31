/*
 * Single-line phone number field built on BasicTextField. Its rounded box, placeholder and clear
 * button are drawn in decorationBox, and every colour comes from a PhoneInputStyle. The field is
 * controlled: it shows phoneNumber and only proposes new text through onPhoneNumberChange. The
 * caller must store the value, or typed characters never appear.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 手机号输入框：只接受数字，最多11位；颜色取自 [style]。
 */
@Composable
fun PhoneInputField(
    phoneNumber: String,
    onPhoneNumberChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: PhoneInputStyle = PhoneInputStyle.Light
) {
    // One shape is shared by the background and the border, so the fill and the 1dp outline follow
    // the same 11dp corners.
    val shape = RoundedCornerShape(11.dp)
    // Example: pasting "+86 138 0013 8000" gives "8613800138000" after the digit filter and
    // "86138001380" after take(11). A country prefix is kept and the tail is lost.
    BasicTextField(
        value = phoneNumber,
        // Non-digits (spaces or dashes in a pasted number) are dropped, then the rest is cut to 11.
        onValueChange = { input -> onPhoneNumberChange(input.filter { it.isDigit() }.take(11)) },
        modifier = modifier,
        enabled = enabled,
        singleLine = true,
        textStyle = TextStyle(color = style.textColor, fontSize = 16.sp),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
        cursorBrush = SolidColor(style.textColor),
        decorationBox = { innerTextField ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .background(style.backgroundColor, shape)
                    .border(1.dp, style.borderColor, shape)
                    .padding(start = 14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the text area all the width the clear button doesn't use. The
                // Box stacks the placeholder and the text at the start edge.
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                    // The placeholder tests the caller's phoneNumber rather than the field's
                    // internal text. It sits under innerTextField in the same Box, so the cursor
                    // draws over it.
                    if (phoneNumber.isEmpty()) {
                        Text(text = "请输入手机号", color = style.placeholderColor, fontSize = 16.sp)
                    }
                    // decorationBox has to call innerTextField exactly once. Leaving it out would
                    // hide the editable text and its cursor.
                    innerTextField()
                }
                // 清空按钮：有内容且可编辑时显示
                if (phoneNumber.isNotEmpty() && enabled) {
                    // Clearing passes "" straight to the caller without going through the digit
                    // filter. The button is omitted while disabled, so a read-only field can't be
                    // emptied.
                    IconButton(onClick = { onPhoneNumberChange("") }) {
                        Icon(
                            imageVector = Icons.Filled.Clear,
                            contentDescription = "清空",
                            tint = style.iconColor,
                            modifier = Modifier.size(18.dp)
                        )
                    }
                }
            }
        }
    )
}
