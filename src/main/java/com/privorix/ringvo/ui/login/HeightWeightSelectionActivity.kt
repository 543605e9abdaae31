/*
 * Collects a height in centimetres and a weight in kilograms on one screen, then forwards them to
 * ProfileSetupActivity together with the gender and birth date received from the previous screen.
 * Each value lives in a remembered state in Content and is edited through HorizontalScalePicker.
 * The picker keeps its own pixel scroll offset, turns drags into the nearest tick value and
 * reports that value through onValueChange. The parent writes the value back into its state, and
 * the picker's LaunchedEffect then re-aligns the offset to the tick for the new value.
 * drawScaleRuler only paints: it turns the offset into tick positions around the canvas centre,
 * where a fixed indicator marks the selection.
 */
package com.privorix.ringvo.ui.login

import android.content.Intent
import android.graphics.Paint
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.theme.black
import com.privorix.ringvo.ui.theme.buttonEnabled
import com.privorix.ringvo.ui.theme.white
import kotlin.math.round

// 高度体重选择页面
// 页面包含：
// 1. 选择您的身高（一行带刻度的水平滑动选择器）
// 2. 选择您的体重（同样一行带刻度的水平滑动选择器）
// 3. 底部上一个 / 下一个 按钮
class HeightWeightSelectionActivity : BaseActivity() {

    /**
     * Both this back arrow and the "上一步" button only finish the activity, so no selection is
     * passed back to the previous screen.
     */
    override fun getTopBarConfig(): TopBarConfig = TopBarConfig(
        showBackButton = true,
        title = null,
        onBackClick = { finish() }   // 返回
    )

    @Composable
    override fun Content() {
        // The context is used to build the next-screen Intent and is one of the keys of
        // nextAction's remember below.
        val context = LocalContext.current

        // 默认身高体重
        var selectedHeight by remember { mutableStateOf(170) }   // 单位：公分
        var selectedWeight by remember { mutableStateOf(60) }     // 单位：公斤

        // 上一页选择值
        val gender = intent.getIntExtra("selected_gender", 1)
        // These extras are read from the activity intent on every recomposition. When they are
        // absent, the defaults give gender 1 and a birth date of 1 January 1990. The values are
        // only forwarded, never displayed.
        val year = intent.getIntExtra("selected_year", 1990)
        val month = intent.getIntExtra("selected_month", 1)
        val day = intent.getIntExtra("selected_day", 1)

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 31.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(40.dp))

            // 标题：选择您的身高
            Text(
                text = "请选择您的身高",
                color = Color.Black,
                fontSize = 20.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )

            // The height picker below spans 120 to 220 cm in steps of 1, which is 101 ticks. The
            // default of 170 starts at tick index 50.
            Spacer(modifier = Modifier.height(40.dp))

            // 身高滑动选择器
            HorizontalScalePicker(
                value = selectedHeight,
                onValueChange = { selectedHeight = it },
                minValue = 120,
                maxValue = 220,
                step = 1,
                majorStep = 10,
                modifier = Modifier.padding(horizontal = 71.dp)
            )

            Spacer(modifier = Modifier.height(16.dp))

            // 身高数值显示
            Text(
                text = "${selectedHeight}厘米",
                color = Color.Black,
                fontSize = 15.sp,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(80.dp))

            // 标题：选择您的体重
            Text(
                text = "选择您的体重",
                color = Color.Black,
                fontSize = 20.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )

            // The weight picker spans 30 to 150 kg, which is 121 ticks. The default of 60 is tick
            // index 30.
            Spacer(modifier = Modifier.height(40.dp))

            // 体重滑动选择器
            HorizontalScalePicker(
                value = selectedWeight,
                onValueChange = { selectedWeight = it },
                minValue = 30,
                maxValue = 150,
                step = 1,
                majorStep = 10,
                modifier = Modifier.padding(horizontal = 71.dp)
            )

            Spacer(modifier = Modifier.height(16.dp))

            // 体重数值显示
            Text(
                text = "${selectedWeight}公斤",
                color = Color.Black,
                fontSize = 15.sp,
                textAlign = TextAlign.Center
            )

            // This weighted spacer takes all leftover column height and pushes the button row
            // down, while the fixed 148dp spacer at the end keeps the row off the bottom edge.
            Spacer(modifier = Modifier.weight(1f))

            // 底部：上一个 / 下一个 按钮
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Outlined button with a transparent fill and a 1dp black border.
                Button(
                    onClick = { finish() },
                    modifier = Modifier
                        .weight(1f)
                        .height(37.5.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent,
                        contentColor = white
                    ),
                    shape = RoundedCornerShape(11.dp),
                    border = BorderStroke(1.dp, black)
                ) {
                    Text(
                        text = "上一步",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal,
                        color = white
                    )
                }

                // The remember is keyed on the context and the four forwarded extras, so the same
                // lambda is kept until one of them changes. Height and weight need not be keys:
                // the lambda reads them through their state delegates when clicked, so it sends
                // whatever values are current at that moment.
                val nextAction = remember(context, gender, year, month, day) {
                    {
                        val intent = Intent(context, ProfileSetupActivity::class.java)
                        intent.putExtra("selected_gender", gender)
                        intent.putExtra("selected_year", year)
                        intent.putExtra("selected_month", month)
                        intent.putExtra("selected_day", day)
                        // At click time this reads the live state; for example, it sends 171 after
                        // the height ruler has been dragged one tick up from 170.
                        intent.putExtra("selected_height", selectedHeight)
                        intent.putExtra("selected_weight", selectedWeight)
                        // Starts ProfileSetupActivity without finishing this one, so this screen
                        // stays on the back stack.
                        context.startActivity(intent)
                    }
                }
                // There is no disabled state here; any height and weight pair within the pickers'
                // ranges can be sent.
                Button(
                    onClick = nextAction,
                    modifier = Modifier
                        .weight(1f)
                        .height(37.5.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = buttonEnabled),
                    shape = RoundedCornerShape(11.dp)
                ) {
                    Text(
                        text = "下一步",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal,
                        color = white
                    )
                }
            }

            Spacer(modifier = Modifier.height(148.dp))
        }
    }
}

/**
 * 水平标尺选择器
 *
 * @param value 当前值
 * @param onValueChange 值变化回调
 * @param minValue 最小值
 * @param maxValue 最大值
 * @param step 步长
 * @param majorStep 主要刻度间隔
 * @param modifier 修饰符
 */
@Composable
private fun HorizontalScalePicker(
    value: Int,
    onValueChange: (Int) -> Unit,
    minValue: Int,
    maxValue: Int,
    step: Int = 1,
    majorStep: Int = 10,
    modifier: Modifier = Modifier,
) {
    // The picker's geometry is in pixels. Ticks are 12dp apart, converted with the current
    // density, for example 24px at density 2.
    val density = LocalDensity.current
    // Horizontal ruler offset in pixels. An offset of 0 puts minValue under the centre, and
    // -(totalItems - 1) * itemWidthPx puts maxValue there; drags clamp the offset to that range.
    val scrollState = remember { mutableStateOf(0f) }
    val itemWidthPx = with(density) { 12.dp.toPx() } // 每个刻度的宽度
    // Counts the ticks including both ends, e.g. (220 - 120) / 1 + 1 = 101. Integer division drops
    // any partial last step.
    val totalItems = (maxValue - minValue) / step + 1

    // 计算当前值对应的位置
    val currentItemIndex = (value - minValue) / step

    // 初始化滚动位置
    LaunchedEffect(value) {
        // Runs on first composition and again after every value change, putting the tick for value
        // under the centre. At density 1, 170 cm gives index 50 and an offset of -600px.
        scrollState.value = -currentItemIndex * itemWidthPx
    }

    // The caller's modifier, with 71dp side padding, sets the width. The canvas and the indicator
    // share this 80dp-tall box, so their horizontal centres coincide.
    Box(
        modifier = modifier
            .height(80.dp),
        contentAlignment = Alignment.Center
    ) {
        // 背景标尺
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(80.dp)
                .pointerInput(Unit) {
                    // A drag moves the offset by its x delta, clamped to the ruler's ends, so
                    // dragging left raises the value. Each move reports the tick nearest the
                    // centre: with 12px ticks, an offset of -610 gives round(50.83) = 51, which is
                    // 171 cm. Exact halves round to the even index. On release the same rounding
                    // is repeated and the offset snaps onto that tick. Because it is keyed on
                    // Unit, this handler is not restarted on recomposition and keeps the minValue,
                    // step, totalItems and onValueChange it first captured.
                    detectDragGestures(
                        onDragEnd = {
                            // 对齐到最近的刻度
                            val nearestIndex = round(-scrollState.value / itemWidthPx).toInt()
                                .coerceIn(0, totalItems - 1)
                            val alignedValue = minValue + nearestIndex * step
                            onValueChange(alignedValue.coerceIn(minValue, maxValue))
                            // 自动对齐
                            scrollState.value = -nearestIndex * itemWidthPx
                        },
                        onDrag = { _, dragAmount ->
                            // 更新滚动状态
                            scrollState.value = (scrollState.value + dragAmount.x)
                                .coerceIn(-(totalItems - 1) * itemWidthPx, 0f)
                            // 实时更新值
                            val nearestIndex = round(-scrollState.value / itemWidthPx).toInt()
                                .coerceIn(0, totalItems - 1)
                            val currentValue = minValue + nearestIndex * step
                            onValueChange(currentValue.coerceIn(minValue, maxValue))
                        }
                    )
                }
        ) {
            // The draw block reads scrollState.value, so every change to the offset redraws the
            // ruler.
            drawScaleRuler(
                offsetX = scrollState.value,
                itemWidth = itemWidthPx,
                minValue = minValue,
                maxValue = maxValue,
                step = step,
                majorStep = majorStep,
                canvasWidth = size.width,
                canvasHeight = size.height,
                density = density
            )
        }

        // 中间指示器(固定在中心)
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The box's 12dp bottom padding and bottom-centre alignment make this 30dp indicator
            // end 68dp down the 80dp canvas. That is the same 0.85 line the ticks stand on, and
            // the indicator is as tall as a major tick.
            Box(
                modifier = Modifier
                    .width(2.dp)
                    .height(30.dp)
                    .background(Color(0xFF2A86F9))
                    .align(Alignment.BottomCenter)
            )
        }
    }
}

/**
 * Holds no state and recomputes every tick position from offsetX on each draw.
 */
private fun DrawScope.drawScaleRuler(
    offsetX: Float,
    itemWidth: Float,
    minValue: Int,
    maxValue: Int,
    step: Int,
    majorStep: Int,
    canvasWidth: Float,
    canvasHeight: Float,
    density: Density
) {
    val centerX = canvasWidth / 2

    val totalItems = (maxValue - minValue) / step + 1

    // A new Paint is built on each draw. Its text size is converted from sp with the passed
    // density because the native canvas works in pixels.
    val paint = Paint().apply {
        color = android.graphics.Color.BLACK
        textSize = with(density) { 14.sp.toPx() }
        textAlign = Paint.Align.CENTER
        isAntiAlias = true
    }

    for (i in 0 until totalItems) {
        // Tick i sits at centre + offsetX + i * itemWidth, so the tick whose index equals -offsetX
        // / itemWidth lands under the indicator. Ticks more than 50px beyond either edge are
        // skipped.
        val x = centerX + offsetX + i * itemWidth

        // 只绘制可见範围内的项目
        if (x < -50 || x > canvasWidth + 50) continue

        val value = minValue + i * step
        // The tick class depends on the value itself, not its index. Multiples of 10 get a 30dp
        // line, a thicker stroke and a label; other multiples of 5 get a 25dp line; the rest get
        // 20dp. For example, 170 is major, 175 is middle and 171 is minor.
        val isMainScale = value % 10 == 0
        val isMiddleScale = value % 5 == 0

        val lineHeight = when {
            isMainScale -> with(density) { 30.dp.toPx() }
            isMiddleScale -> with(density) { 25.dp.toPx() }
            else -> with(density) { 20.dp.toPx() }
        }

        // 绘制从下方到上方的刻度线
        val bottomY = canvasHeight * 0.85f
        // Lines rise from 85% of the canvas height. On an 80dp canvas a major tick runs from 68dp
        // up to 38dp.
        val topY = bottomY - lineHeight

        // Stroke widths are raw pixels, so they do not scale with density.
        drawLine(
            color = Color.Black,
            start = Offset(x, topY),
            end = Offset(x, bottomY),
            strokeWidth = if (isMainScale) 2f else 1f
        )

        // 绘制刻度数值
        if (isMainScale) {
            // The y passed to drawText is the text baseline, so labels sit at a quarter of the
            // canvas height, 20dp on 80dp, above the tallest tick tops at 38dp.
            drawContext.canvas.nativeCanvas.drawText(
                value.toString(),
                x,
                canvasHeight * 0.25f,
                paint
            )
        }
    }
}
