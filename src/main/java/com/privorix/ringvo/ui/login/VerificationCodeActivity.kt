package com.privorix.ringvo.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.managers.ManagerFactory
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.HomeActivity
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.theme.black
import com.privorix.ringvo.ui.theme.buttonDisabled
import com.privorix.ringvo.ui.theme.buttonEnabled
import com.privorix.ringvo.ui.theme.linkBlue
import com.privorix.ringvo.ui.theme.white

/**
 * 验证码输入页面
 */
class VerificationCodeActivity : BaseActivity() {
    
    /**
     * Returns false so this screen opts out of the base class's pairing-invite monitoring.
     */
    override fun shouldMonitorPairingInvites(): Boolean = false
    
    lateinit var requestManager: RequestManager
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Click handlers read this lateinit property, so it must be assigned before any handler
        // can run.
        requestManager = RequestManager.getInstance(this)
    }
    
    override fun getTopBarConfig(): TopBarConfig {
        return TopBarConfig(
            showBackButton = true,
            title = null,
            onBackClick = { finish() }
        )
    }
    
    @Composable
    override fun Content() {
        var verificationCode by remember { mutableStateOf("") }
        // Starts active at 60, so resend stays blocked for the first 60 seconds after the screen
        // opens. Each tick is one second, so 60 ticks means 60 seconds.
        var countdownTime by remember { mutableStateOf(60) }
        var isCountdownActive by remember { mutableStateOf(true) }
        var isLoading by remember { mutableStateOf(false) }
        val context = LocalContext.current
        val density = LocalDensity.current
        
        // 传入的手机号
        val phoneNumber = intent.getStringExtra("phone_number") ?: "100****0000"
        // An 11-character number such as 13812345678 shows as 138****5678. Longer input keeps its
        // first 3 and last 4 characters, and shorter input is shown unmasked.
        val maskedPhoneNumber = if (phoneNumber.length >= 11) {
            "${phoneNumber.take(3)}****${phoneNumber.takeLast(4)}"
        } else {
            phoneNumber
        }
        
        // 计算键盘高度
        val keyboardHeight = with(density) {
            // The IME inset is reported in pixels and converted to dp here. It is 0 while the
            // keyboard is hidden, which selects the fixed padding.
            WindowInsets.ime.getBottom(density).toDp()
        }
        
        // 确定按钮位置：键盘收起时距离底部148dp，键盘弹出时距离键盘上方30dp
        val keyboardPadding = 148.dp
        // The button sits 30dp above the keyboard but never below 148dp. A 300dp keyboard gives
        // 330dp, while a 100dp keyboard still gives 148dp.
        val buttonBottomPadding = if (keyboardHeight > 0.dp) {
            // 键盘弹出时：键盘高度 + 30dp，但至少保持148dp的最小距离
            maxOf(keyboardHeight + 30.dp, keyboardPadding)
        } else {
            // 键盘收起时：距离底部148dp
            keyboardPadding
        }
        
        // 验证码是否完整输入（4位）且当前未在加载
        val isVerificationCodeComplete = verificationCode.length == 4 && !isLoading
        
        // 倒计时逻辑
        LaunchedEffect(isCountdownActive) {
            // The effect is keyed on isCountdownActive, so it restarts only when that flag
            // changes. Resend is allowed only after it turns false, and then sets it true again,
            // which relaunches the loop. Resetting countdownTime without toggling the flag would
            // not restart the countdown.
            if (isCountdownActive) {
                while (countdownTime > 0) {
                    delay(1000)
                    countdownTime--
                }
                isCountdownActive = false
            }
        }
        
        // The button is aligned to BottomCenter on top of the column, so its position depends only
        // on the bottom padding and not on the column's content.
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // 主要内容区域
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 31.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 顶部间距
                Spacer(modifier = Modifier.height(35.dp))
                
                // 标题 - "请输入验证码"
                Text(
                    text = "请输入验证码",
                    modifier = Modifier.height(36.dp),
                    color = black,
                    fontSize = 20.sp,
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center
                )
                
                // 标题和验证码消息之间的间距
                Spacer(modifier = Modifier.height(1.dp))
                
                // 验证码发送消息
                Text(
                    text = "验证码已发送至 $maskedPhoneNumber",
                    modifier = Modifier.height(24.dp),
                    color = Color(0xFF424242),
                    fontSize = 13.sp,
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center
                )
                
                // 验证码消息和验证码输入框之间的间距
                Spacer(modifier = Modifier.height(23.dp))
                
                // 验证码输入框
            VerificationCodeInputField(
                value = verificationCode,
                onValueChange = { newValue ->
                    // 只允许输入数字，最多4位
                    if (newValue.length <= 4 && newValue.all { it.isDigit() }) {
                        // Edits that exceed 4 characters or contain a non-digit are dropped whole
                        // rather than trimmed, so a pasted "12a4" leaves the field unchanged.
                        // Char.isDigit also accepts non-ASCII Unicode digits.
                        verificationCode = newValue
                    }
                },
                onResendClick = {
                    if (!isCountdownActive && !isLoading) {
                        // The same isLoading flag guards resend and login, so the two requests can
                        // never run at the same time.
                        isLoading = true
                        lifecycleScope.launch {
                            try {
                                // phoneNumber falls back to the placeholder when the extra is
                                // missing, and that value is sent to the server as-is.
                                val result = requestManager.getCaptcha(phoneNumber)
                                result.fold(
                                    onSuccess = {
                                        // 显示Toast提示
                                        android.widget.Toast.makeText(
                                            context,
                                            "验证码重新发送成功",
                                            android.widget.Toast.LENGTH_SHORT
                                        ).show()
                                        // 重新启动倒计时
                                        countdownTime = 60
                                        isCountdownActive = true
                                        // 清空验证码输入
                                        verificationCode = ""
                                    },
                                    onFailure = { error ->
                                        android.widget.Toast.makeText(
                                            context,
                                            "验证码发送失败: ${error.message}",
                                            android.widget.Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                )
                            } catch (e: Exception) {
                                // This covers exceptions thrown by the call itself, which are
                                // separate from failures wrapped in the returned Result.
                                android.widget.Toast.makeText(
                                    context,
                                    "网络错误: ${e.message}",
                                    android.widget.Toast.LENGTH_SHORT
                                ).show()
                            } finally {
                                // Runs on success, failure and exception alike, so the inputs are
                                // always re-enabled when the request ends.
                                isLoading = false
                            }
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isLoading,
                counting = isCountdownActive,
                seconds = countdownTime
            )
            }
            
            // 确定按钮 - 动态位置
            Button(
                onClick = { 
                    if (isVerificationCodeComplete) {
                        // Setting isLoading makes isVerificationCodeComplete false, which disables
                        // this button and blocks a second submit while the request runs.
                        isLoading = true
                        lifecycleScope.launch {
                            try {
                                // This reads the code as it is when the coroutine runs, and the
                                // input is disabled while loading, so it cannot change
                                // mid-request.
                                val result = requestManager.userLogin(phoneNumber, verificationCode)
                                result.fold(
                                    onSuccess = {
                                        // 登录成功，处理登录成功逻辑
                                        ManagerFactory.getLoginStatusManager(context).handleUserLoginSuccess {
                                            // 获取用户信息后决定跳转页面
                                            lifecycleScope.launch {
                                                val userInfoResult = requestManager.getUserInfo()
                                                // Navigation needs both a success flag and a
                                                // non-null user object. Any failure, including a
                                                // null payload, falls back to gender selection, so
                                                // the login never dead-ends on this screen.
                                                if (userInfoResult.first && userInfoResult.second != null) {
                                                    // 如果性别字段存在，跳转到首页；否则跳转到性别选择页面
                                                    val userInfo = userInfoResult.second!!
                                                    // A null sex field counts as an unfinished profile.
                                                    // Any non-null value, even an empty one, goes
                                                    // straight to the home screen.
                                                    if (userInfo.sex != null) {
                                                        // 性别字段存在，跳转到首页
                                                        val intent = Intent(context, HomeActivity::class.java).apply {
                                                            // NEW_TASK plus CLEAR_TASK empties the back stack,
                                                            // so pressing back on the home screen cannot return
                                                            // to the login flow. The finish() after the start is
                                                            // then redundant but harmless.
                                                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                        }
                                                        context.startActivity(intent)
                                                        finish()
                                                    } else {
                                                        // 性别字段不存在，跳转到性别选择页面
                                                        val intent = Intent(context, GenderSelectionActivity::class.java).apply {
                                                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                        }
                                                        context.startActivity(intent)
                                                        finish()
                                                    }
                                                } else {
                                                    // 获取用户信息失败，默认跳转到性别选择页面
                                                    val intent = Intent(context, GenderSelectionActivity::class.java).apply {
                                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                    }
                                                    context.startActivity(intent)
                                                    finish()
                                                }
                                            }
                                        }
                                    },
                                    onFailure = { error ->
                                        // 登录失败，显示错误信息
                                        android.widget.Toast.makeText(
                                            context,
                                            "登录失败: ${error.message}",
                                            android.widget.Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                )
                            } catch (e: Exception) {
                                android.widget.Toast.makeText(
                                    context,
                                    "网络错误: ${e.message}",
                                    android.widget.Toast.LENGTH_SHORT
                                ).show()
                            } finally {
                                // This clears isLoading as soon as login returns. The user-info
                                // request started in the success callback runs after that.
                                isLoading = false
                            }
                        }
                    }
                },
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 31.dp)
                    .padding(
                        start = 0.dp, // 横向padding已经在上面设置了
                        end = 0.dp,   // 横向padding已经在上面设置了
                        top = 0.dp,   // 不需要上padding，用align控制位置
                        bottom = buttonBottomPadding  // 动态底部间距
                    )
                    .fillMaxWidth()
                    .height(38.dp),
                enabled = isVerificationCodeComplete,     // 根据验证码完整性启用按钮
                shape = RoundedCornerShape(11.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isVerificationCodeComplete) buttonEnabled else buttonDisabled,    // 根据验证码状态显示颜色
                    disabledContainerColor = buttonDisabled
                )
            ) {
                // The spinner also shows during a resend, because both actions share isLoading.
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = white
                    )
                } else {
                    Text(
                        text = "确定",
                        color = white,
                        fontSize = 15.sp
                    )
                }
            }
        }
    }
}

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
