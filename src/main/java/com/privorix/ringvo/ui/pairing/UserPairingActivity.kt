/*
 * Lets the user enter another person's phone number and send them a pairing invitation, or skip
 * straight to the home screen. onCreate sets up the RequestManager, which the Compose content
 * later uses only from the send button's coroutine. Content keeps the typed number and a loading
 * flag as remembered state, derives phone validity and button enablement from them, and lifts the
 * bottom buttons above the on-screen keyboard. A successful send opens PairingSuccessActivity and
 * closes this screen, a failure shows a toast, and the skip button clears the task and opens
 * HomeActivity.
 */
package com.privorix.ringvo.ui.pairing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.HomeActivity
import com.privorix.ringvo.ui.components.PhoneInputField
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.theme.black
import com.privorix.ringvo.ui.theme.buttonDisabled
import com.privorix.ringvo.ui.theme.buttonEnabled
import com.privorix.ringvo.ui.theme.textGra
import com.privorix.ringvo.ui.theme.white
import java.util.regex.Pattern
import kotlinx.coroutines.launch

/**
 * 用户配对独立Activity
 */
class UserPairingActivity : BaseActivity() {
    
    /**
     * Assigned in onCreate and read only inside the send coroutine; reading it before assignment
     * would throw UninitializedPropertyAccessException.
     */
    lateinit var requestManager: RequestManager
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Passes this activity as the Context for the network layer that pairingSend goes through.
        requestManager = RequestManager.getInstance(this)
    }
    
    /**
     * Title is the pairing screen name, and the back action just finishes this activity, with no
     * confirmation and no request cancelled beyond what lifecycleScope does on destroy.
     */
    override fun getTopBarConfig(): TopBarConfig {
        return TopBarConfig(
            true,
            true,
            "爱的配对",
            onBackClick = { finish() }
        )
    }
    
    @Composable
    override fun Content() {
        // 获取Context
        val context = LocalContext.current
        // Needed to convert the keyboard inset from pixels to dp.
        val density = LocalDensity.current
        
        // 手机号输入状态
        val phoneNumber = remember { mutableStateOf("") }
        // True while a pairing request is in flight; it disables the phone field and the button
        // and swaps the button label for a spinner.
        val isLoading = remember { mutableStateOf(false) }
        
        // 获取键盘高度并转换为dp
        val imeHeight = WindowInsets.ime.getBottom(density)
        // Reading the IME inset during composition makes this block recompose as the keyboard
        // opens, closes or animates, so the padding follows it.
        val imeHeightDp = with(density) { imeHeight.toDp() }
        
        // 计算按钮距离底部的间距
        val bottomPadding = if (imeHeightDp > 0.dp) {
            // With the keyboard up, the gap is keyboard height plus 30dp, e.g. a 300dp keyboard
            // gives 330dp; the 40dp floor only applies below a 10dp inset, e.g. 5dp gives 40dp
            // instead of 35dp.
            maxOf(imeHeightDp + 30.dp, 40.dp) // 键盘高度 + 30dp间距，但不小于原距离
        } else {
            // Keyboard hidden (inset 0) keeps the buttons 40dp above the bottom edge.
            40.dp // 键盘隐藏时显示初始距离
        }
        
        // 直接验证手机号码
        val isValidPhone = remember(phoneNumber.value) {
            // Recomputed only when the text changes; it passes only for exactly 11 digits whose
            // first digit is 1 and second is 3 to 9, so 12 followed by nine digits fails.
            phoneNumber.value.length == 11 && Pattern.compile("^1[3-9]\\d{9}$").matcher(phoneNumber.value).matches()
        }
        
        // Also checked at the top of onClick, so a click can never start a second request while
        // one is running or send an invalid number.
        val isButtonEnabled = isValidPhone && !isLoading.value
        
        Box(modifier = Modifier.fillMaxSize()) {
            // 主内容区域
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 31.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 顶部间距
                Spacer(modifier = Modifier.height(48.dp))
                
                // 标题
                Text(
                    text = "输入TA的手机号邀请配对",
                    color = black,
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center
                )
                
                // 标题和输入框之间的间距
                Spacer(modifier = Modifier.height(25.dp))
                
                // 手机号输入框
                PhoneInputField(
                    phoneNumber = phoneNumber.value,
                    onPhoneNumberChange = { phoneNumber.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 21.dp),
                    enabled = !isLoading.value
                )
            }
            
            // 底部按钮区域
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 31.dp)
                    .padding(bottom = bottomPadding),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 发送配对邀请按钮
                Button(
                    onClick = {
                        if (!isButtonEnabled) return@Button
                        
                        if (phoneNumber.value.isEmpty()) {
                            Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show()
                            return@Button
                        }
                        
                        if (!isValidPhone) {
                            Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                            return@Button
                        }
                        
                        isLoading.value = true
                        
                        // 发送配对邀请网络请求
                        lifecycleScope.launch {
                            // lifecycleScope ties the request to this activity, so it is cancelled
                            // if the activity is destroyed mid-request.
                            try {
                                // The number is read when the coroutine runs; the field is
                                // disabled while loading, so it matches what was validated.
                                val result = requestManager.pairingSend(phoneNumber.value)
                                
                                // Failures can arrive two ways, as a failed Result here or as a
                                // thrown exception in the catch below, and both end in a toast.
                                if (result.isSuccess) {
                                    Toast.makeText(context, "配对邀请发送成功", Toast.LENGTH_SHORT).show()
                                    
                                    // 跳转到配对成功页面
                                    val intent = Intent(context, PairingSuccessActivity::class.java)
                                    // Uses the composition's Context, which is this activity, so
                                    // no new-task flag is needed.
                                    context.startActivity(intent)
                                    // Finishing means pressing back on the success screen does not
                                    // return to this form.
                                    finish() // 关闭当前配对页面
                                } else {
                                    // Falls back to a generic message when the Result carries no
                                    // exception or the exception has no message.
                                    val error = result.exceptionOrNull()?.message ?: "未知错误"
                                    Toast.makeText(context, "发送失败: $error", Toast.LENGTH_SHORT).show()
                                }
                            } catch (e: Exception) {
                                // The toast may show "null" when the exception has no message,
                                // unlike the Result branch.
                                Toast.makeText(context, "发送失败: ${e.message}", Toast.LENGTH_SHORT).show()
                            } finally {
                                // Runs on every outcome, so the button and field become usable
                                // again after a failure; on success it runs just after finish.
                                isLoading.value = false
                            }
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp),
                    enabled = isButtonEnabled,
                    shape = RoundedCornerShape(11.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isButtonEnabled) buttonEnabled else buttonDisabled,
                        disabledContainerColor = buttonDisabled
                    )
                ) {
                    // The spinner replaces the label rather than sitting next to it, keeping the
                    // button the same 50dp height.
                    if (isLoading.value) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = white
                        )
                    } else {
                        Text(
                            text = "发送配对邀请",
                            color = white,
                            fontSize = 16.sp,
                            fontWeight = androidx.compose.ui.text.font.FontWeight.Medium
                        )
                    }
                }
                
                // 按钮之间间距16dp
                Spacer(modifier = Modifier.height(16.dp))
                
                // 跳过按钮
                TextButton(
                    onClick = {
                        // 跳转到主页
                        val intent = Intent(context, HomeActivity::class.java)
                        intent.flags = android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK or android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                        finish()
                    }
                ) {
                    // Clicking this starts HomeActivity with CLEAR_TASK and NEW_TASK, so this
                    // screen and everything below it are removed and back cannot return here.
                    Text(
                        text = "跳过，以后再说",
                        color = textGra,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
