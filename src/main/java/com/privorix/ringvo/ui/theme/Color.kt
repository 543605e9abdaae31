/*
 * Holds the app's shared Compose color constants. The 80 and 40 Material seed colors feed the dark
 * and light schemes in Theme.kt, while the other values stand alone. Several names are plain
 * aliases of others, so both spellings resolve to the same Color object.
 */
package com.privorix.ringvo.ui.theme

import androidx.compose.ui.graphics.Color

// Material Design 默认颜色（保留用于系统主题）
val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

/**
 * The 40 variants seed LightColorScheme and the 80 variants seed DarkColorScheme in Theme.kt.
 */
val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)

// 新设计稿颜色
val BlueGradientStart = Color(0xFF4A90E2)  // #4a90e2
val BlueGradientEnd = Color(0xFF9B5DE5)    // #9b5de5
val BackgroundGradientStart = Color(0xFF4A90E2)  // #4a90e2
val BackgroundGradientEnd = Color(0xFFB19CD9)     // #b19cd9

// 文字颜色
val TextPrimary = Color(0xFF333333)        // #333333 - 主要文本
val TextSecondary = Color(0xFF666666)      // #666666 - 次要文本
val TextHint = Color(0xFF999999)           // #999999 - 提示文本

// 按钮颜色
val ButtonDisabled = Color(0xFF6B6B6B)     // #6b6b6b - 禁用状态
val ButtonEnabled = Color(0xFF000000)      // #000000 - 启用状态
val InputBorder = Color(0xFFE0E0E0)         // #e0e0e0 - 输入框和标签边框
val White = Color(0xFFFFFFFF)              // #ffffff
val Black = Color(0xFF000000)

// 链接颜色
val LinkBlue = Color(0xFF4A90E2)           // #4a90e2 - 与渐变起始色统一

// 副标题颜色
val SubtitleGray = Color(0xFF424242)       // #424242 - 副标题文本

// 其他页面使用的颜色名（小写名与上面的大写名同值；JvmName 避免 getter 重名）
@get:JvmName("white")
val white = White
@get:JvmName("black")
val black = Black
@get:JvmName("buttonEnabled")
val buttonEnabled = ButtonEnabled
@get:JvmName("buttonDisabled")
val buttonDisabled = ButtonDisabled
@get:JvmName("subtitleGray")
val subtitleGray = SubtitleGray
@get:JvmName("linkBlue")
val linkBlue = LinkBlue
/**
 * Same ARGB as TextHint but a separate literal, not an alias, so changing TextHint leaves this
 * unchanged.
 */
val textGra = Color(0xFF999999)            // #999999 - 灰色文字
/**
 * These two alias TextPrimary and TextSecondary, so any change to those carries over here.
 */
val PrimaryTextColor = TextPrimary
val DescriptionTextColor = TextSecondary
/**
 * Same value as InputBorder but defined on its own, so the two can drift apart if only one is
 * edited.
 */
val DocBg = Color(0xFFE0E0E0)              // #e0e0e0 - 进度条底色
val Red = Color(0xFFFF0000)
val GreenWeb = Color(0xFF008000)           // web green #008000
