/*
 * Shows a sign-in screen where the user types an 11-digit phone number, ticks an agreement
 * checkbox and asks for a verification code through RequestManager. All screen state lives in
 * remembered Compose state inside Content: the phone text, the checkbox, a loading flag and two
 * privacy-dialog flags. The send button is enabled only when the number matches the pattern, the
 * box is ticked and no request is running. A press launches getCaptcha on lifecycleScope; on
 * success it opens VerificationCodeActivity with the number under the "phone_number" extra, and on
 * failure or exception it shows a Toast. The button rides above the soft keyboard using the IME
 * inset, and a privacy dialog covers the screen until it is accepted, while declining kills the
 * process.
 */
package com.privorix.ringvo.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope

import com.privorix.ringvo.R
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.components.PhoneInputField
import com.privorix.ringvo.ui.components.PhoneInputStyle
import com.privorix.ringvo.ui.components.PrivacyPolicyDialog
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.theme.black
import com.privorix.ringvo.ui.theme.buttonDisabled
import com.privorix.ringvo.ui.theme.buttonEnabled
import com.privorix.ringvo.ui.theme.subtitleGray
import com.privorix.ringvo.ui.theme.white

import java.util.regex.Pattern

import kotlinx.coroutines.launch

/**
 * @title: 手机号输入Activity
 * @description: 登录页面，支持键盘高度检测
 */
class PhoneInputActivity : BaseActivity() {

    /**
     * Answers false to the BaseActivity hook of this name; the effect of that answer is decided in
     * the base class.
     */
    override fun shouldMonitorPairingInvites(): Boolean = false

    /**
     * Assigned in onCreate and read only inside the send button's coroutine, so a click always
     * comes after it is set; composition itself never reads it.
     */
    private lateinit var requestManager: RequestManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is passed as the Context for getInstance, and the returned manager is kept
        // for the captcha request.
        requestManager = RequestManager.getInstance(this)
    }

    /**
     * Asks the base activity's top bar for a back button and the sign-up/sign-in title.
     */
    override fun getTopBarConfig(): TopBarConfig {
        return TopBarConfig(
            showBackButton = true,
            title = "注册/登录"
        )
    }

    @Composable
    override fun Content() {
        // Each value here is held with remember, so it survives recomposition but starts fresh
        // whenever Content enters composition again, for example after the activity is recreated.
        var phoneNumber by remember { mutableStateOf("") }
        var isAgreed by remember { mutableStateOf(false) }
        // True from the button press until the request coroutine's finally block; while set, it
        // disables the input, the checkbox and the button and swaps the label for a spinner.
        var isLoading by remember { mutableStateOf(false) }
        // 首次进入显示隐私弹窗，用户接受后不再显示
        var showPrivacyDialog by remember { mutableStateOf(true) }
        // The dialog is visible only while showPrivacyDialog is true and privacyAccepted is false;
        // onAgree flips both, though either flag alone would hide it.
        var privacyAccepted by remember { mutableStateOf(false) }

        val context = LocalContext.current
        val density = LocalDensity.current
        // Reading the IME insets here makes Content recompose as the keyboard opens, closes or
        // animates, so imeHeight and the button padding follow it.
        val imeInsets = WindowInsets.ime
        // 键盘高度
        val imeHeight = with(density) { imeInsets.getBottom(this).toDp() }

        // 计算键盘弹起时，按钮应该显示的位置（距离键盘30dp）
        // 当键盘高度为0时，使用默认底部边距
        val keyboardBottomPadding = if (imeHeight > 0.dp) {
            // The button sits 30dp above the keyboard but never lower than its resting 148dp: a
            // 300dp keyboard gives max(330dp, 148dp) = 330dp, while a 100dp inset gives max(130dp,
            // 148dp) = 148dp.
            maxOf(imeHeight + 30.dp, 30.dp + 118.dp)
        } else {
            // With no keyboard the button rests 148dp above the bottom edge, the 30dp gap plus
            // 118dp.
            30.dp + 118.dp
        }

        // 验证手机号格式
        val isPhoneValid = remember(phoneNumber) {
            // The length check skips the regex for anything not exactly 11 characters, and
            // remember keyed on phoneNumber reruns this block only when the text changes.
            if (phoneNumber.length == 11) {
                // Accepts a 1, then a digit from 3 to 9, then nine more digits, so an 11-digit
                // entry whose second digit is 0, 1 or 2 stays invalid, as does any entry holding a
                // non-digit.
                val pattern = Pattern.compile("^1[3-9]\\d{9}$")
                pattern.matcher(phoneNumber).matches()
            } else {
                false
            }
        }

        // 按钮是否可用
        val isButtonEnabled = isPhoneValid && isAgreed && !isLoading

        // The Box lets the top-aligned form column and the bottom-aligned button be placed
        // independently, so the button can move with the keyboard without shifting the form.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The 31dp side padding matches the button's own 31dp inset so both line up; the input
            // field adds a further 30dp inside it.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 31.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 顶部距离 TopBar 29dp
                Spacer(modifier = Modifier.height(29.dp))

                // 标题
                Text(
                    text = "登录后，开启爱的旅程",
                    modifier = Modifier.height(36.dp),
                    color = black,
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center
                )

                // 标题和副标题间距 4dp
                Spacer(modifier = Modifier.height(4.dp))

                // 副标题
                Text(
                    text = "请输入手机号，验证通过后自动注册\n如为已注册账户，将自动为您匹配历史账户信息",
                    color = subtitleGray,
                    fontSize = 11.sp,
                    lineHeight = 15.sp,
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center
                )

                // 副标题与输入框间距 37dp
                Spacer(modifier = Modifier.height(37.dp))

                // 手机号输入框容器 - 左右30dp边距
                PhoneInputField(
                    phoneNumber = phoneNumber,
                    onPhoneNumberChange = { newValue ->
                        phoneNumber = newValue
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 30.dp),
                    enabled = !isLoading,
                    style = PhoneInputStyle.Light
                )

                // 手机号输入框与选择框间距 15dp
                Spacer(modifier = Modifier.height(15.dp))

                // 隐私政策选择行 - 24dp高度
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(24.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // 勾选图标
                    Image(
                        painter = painterResource(
                            id = if (isAgreed) R.drawable.checked else R.drawable.check
                        ),
                        contentDescription = if (isAgreed) "已同意" else "未同意",
                        modifier = Modifier
                            .size(16.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                enabled = !isLoading
                            ) { isAgreed = !isAgreed }
                    )

                    // 勾选图标 16dp 和 协议文本 4dp
                    Spacer(modifier = Modifier.width(4.dp))

                    // 协议文本 - 高度24dp，内容垂直居中
                    Row(
                        modifier = Modifier.height(24.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        Text(
                            text = "我已阅读并同意",
                            color = black.copy(alpha = 0.8f),
                            fontSize = 10.sp
                        )

                        // Unlike the checkbox, both agreement links stay clickable while loading;
                        // each opens its page through a helper called on ImageViewActivity with
                        // the current context.
                        Text(
                            text = "《用户协议》",
                            modifier = Modifier.clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                com.privorix.ringvo.ui.settings.ImageViewActivity.startTermsOfUse(context)
                            },
                            color = black,
                            fontSize = 10.sp
                        )

                        Text(
                            text = "《隐私政策》",
                            modifier = Modifier.clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                com.privorix.ringvo.ui.settings.ImageViewActivity.startPrivacyPolicy(context)
                            },
                            color = black,
                            fontSize = 10.sp
                        )
                    }
                }
            }

            // 发送验证码按钮 - 绝对定位，距离底部至少148dp，键盘弹起时位于键盘上方30dp

            Button(
                onClick = {
                    if (!isButtonEnabled) return@Button
                    isLoading = true
                    lifecycleScope.launch {
                        // The try covers both the call and the fold, so an exception from
                        // getCaptcha, or from the Toast or navigation inside the callbacks, ends
                        // in the network-error Toast.
                        try {
                            // Runs inside the lifecycleScope coroutine, which is cancelled when
                            // the activity is destroyed.
                            val result = requestManager.getCaptcha(
                                phone = phoneNumber
                            )
                            // Result.fold takes exactly one branch; in the failure branch a
                            // throwable without a message is printed as "null" by the string
                            // template.
                            result.fold(
                                onSuccess = {
                                    Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show()
                                    // 跳转到验证码输入页面，传递手机号
                                    val intent = Intent(context, VerificationCodeActivity::class.java).apply {
                                        // The number travels as a String extra under the key
                                        // "phone_number", so any screen reading it must use the
                                        // same key.
                                        putExtra("phone_number", phoneNumber)
                                    }
                                    context.startActivity(intent)
                                },
                                onFailure = { error ->
                                    Toast.makeText(context, "验证码发送失败: ${error.message}", Toast.LENGTH_SHORT).show()
                                }
                            )
                        } catch (e: Exception) {
                            Toast.makeText(context, "网络错误: ${e.message}", Toast.LENGTH_SHORT).show()
                        } finally {
                            // Runs after success, failure and exception alike, so the button
                            // enables again; after a success this happens once startActivity has
                            // returned, leaving the form ready if the user comes back.
                            isLoading = false
                        }
                    }
                },
                enabled = isButtonEnabled,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 31.dp)
                    .padding(bottom = keyboardBottomPadding)
                    .fillMaxWidth()
                    .height(38.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isButtonEnabled) buttonEnabled else buttonDisabled,
                    disabledContainerColor = buttonDisabled
                ),
                shape = RoundedCornerShape(11.dp)
            ) {
                // Loading also disables the button, so the spinner is drawn on the disabled
                // container colour.
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = white
                    )
                } else {
                    Text(
                        text = "发送验证码",
                        color = white,
                        fontSize = 15.sp
                    )
                }
            }
        }

        // 隐私政策弹窗（首次进入时显示）
        PrivacyPolicyDialog(
            visible = showPrivacyDialog && !privacyAccepted,
            onAgree = {
                privacyAccepted = true
                showPrivacyDialog = false
            },
            onDisagree = {
                // 用户不同意隐私，退出应用
                android.os.Process.killProcess(android.os.Process.myPid())
            }
        )
    }
}
