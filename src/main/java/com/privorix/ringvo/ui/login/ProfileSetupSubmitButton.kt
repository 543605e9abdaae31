/*
 * Draws the submit button that saves the profile with an empty avatar URL and then moves on to
 * device binding. A click closes the avatar dialog, raises isUploading, and runs updateUserInfo in
 * the activity's lifecycle scope, whose coroutines run on the main thread, so the toasts and state
 * writes happen there. Success starts DeviceBindingActivity in a fresh task and finishes this
 * activity. Failure or an exception only shows a toast, and isUploading is lowered on every path.
 */
package com.privorix.ringvo.ui.login

import android.widget.Toast
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.lifecycleScope
import com.privorix.ringvo.ui.device.DeviceBindingActivity
import kotlinx.coroutines.launch

class ProfileSetupSubmitButton(
    private val activity: ProfileSetupActivity,
    private val selectedGender: Int,
    private val selectedHeight: Int,
    private val selectedWeight: Int,
    private val formattedBirthday: String,
    private val context: android.content.Context,
    private val showDefaultAvatarDialog: androidx.compose.runtime.MutableState<Boolean>,
    private val isUploading: androidx.compose.runtime.MutableState<Boolean>,
    private val nickname: androidx.compose.runtime.MutableState<String>
) {
    
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = remember(
                activity,
                selectedGender,
                selectedHeight,
                selectedWeight,
                formattedBirthday,
                context
            ) {
                {
                    showDefaultAvatarDialog.value = false
                    // Raised before launching so the flag is already up when the coroutine starts;
                    // the finally block lowers it again.
                    isUploading.value = true
                    
                    activity.lifecycleScope.launch {
                        try {
                            activity.requestManager.updateUserInfo(
                                nickname = nickname.value,
                                avatarUrl = "",
                                gender = selectedGender.toString(),
                                birthday = formattedBirthday,
                                height = selectedHeight.toString(),
                                weight = selectedWeight.toString()
                            ).let { success ->
                                if (success) {
                                    Toast.makeText(context, "信息设置成功", Toast.LENGTH_SHORT).show()
                                    
                                    // 跳转到设备绑定页面
                                    val intent = android.content.Intent(context, DeviceBindingActivity::class.java)
                                    // NEW_TASK with CLEAR_TASK empties the current task, so Back
                                    // from device binding cannot return to profile setup.
                                    intent.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    context.startActivity(intent)
                                    activity.finish()
                                } else {
                                    Toast.makeText(context, "信息设置失败，请重试", Toast.LENGTH_SHORT).show()
                                }
                            }
                        } catch (e: Exception) {
                            // Catches any exception from the request; if e.message is null, the
                            // string template prints the text null.
                            Toast.makeText(context, "网络错误: ${e.message}", Toast.LENGTH_SHORT).show()
                        } finally {
                            isUploading.value = false
                        }
                    }
                }
            }
        ) {
            Text(text = "提交")
        }
    }
}
