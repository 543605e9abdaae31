/*
 * Two fixed color sets for a phone-number input: Light has an opaque white background with gray
 * border and text, Dark a transparent background with white content.
 */
package com.privorix.ringvo.ui.components

import androidx.compose.ui.graphics.Color

data class PhoneInputStyle(
    val textColor: Color,           //  数字
    val backgroundColor: Color,     // 背景色
    val borderColor: Color,       // 边框颜色
    val placeholderColor: Color,
    val iconColor: Color,
) {
    companion object {
        val Light = PhoneInputStyle(
            textColor = Color(0xFF1D1D1D),
            backgroundColor = Color(0xFFFFFFFF),
            borderColor = Color(0xFFDDDDDD),
            placeholderColor = Color(0xFF999999),
            iconColor = Color(0xFF666666)
        )

        /**
         * Border and placeholder are white at 60% alpha over a transparent background, so the
         * field shows whatever surface lies beneath it.
         */
        val Dark = PhoneInputStyle(
            textColor = Color(0xFFFFFFFF),
            backgroundColor = Color.Transparent,
            borderColor = Color.White.copy(alpha = 0.6f),
            placeholderColor = Color.White.copy(alpha = 0.60f),
            iconColor = Color.White
         )
    }
}
