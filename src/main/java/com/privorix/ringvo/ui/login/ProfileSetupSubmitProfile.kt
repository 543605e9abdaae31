/*
 * Sends the current form values, with the avatar URL read from uploadedAvatarUrl, to the request
 * manager in the activity's lifecycle scope and reports the result with toasts; the function
 * returns at once, before the request ends.
 */
package com.privorix.ringvo.ui.login

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import com.privorix.ringvo.ui.device.DeviceBindingActivity
import kotlinx.coroutines.launch

// Sends the profile with the uploaded avatar and opens device binding on success
internal fun submitProfile(
    activity: ProfileSetupActivity,
    selectedGender: Int,
    selectedHeight: Int,
    selectedWeight: Int,
    formattedBirthday: String,
    context: Context,
    nickname: MutableState<String>,
    uploadedAvatarUrl: MutableState<String>,
    isUploading: MutableState<Boolean>
) {
    // The coroutine is cancelled if the activity is destroyed; this function never sets
    // isUploading to true and only lowers it in finally.
    activity.lifecycleScope.launch {
        try {
            val success = activity.requestManager.updateUserInfo(
                nickname = nickname.value,
                avatarUrl = uploadedAvatarUrl.value,
                gender = selectedGender.toString(),
                birthday = formattedBirthday,
                height = selectedHeight.toString(),
                weight = selectedWeight.toString()
            )
            if (success) {
                Toast.makeText(context, "信息设置成功", Toast.LENGTH_SHORT).show()

                // 跳转到设备绑定页面
                val intent = Intent(context, DeviceBindingActivity::class.java)
                // NEW_TASK with CLEAR_TASK clears the task so profile setup is not left under
                // device binding.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                context.startActivity(intent)
                activity.finish()
            } else {
                Toast.makeText(context, "信息设置失败，请重试", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Toast.makeText(context, "网络错误: ${e.message}", Toast.LENGTH_SHORT).show()
        } finally {
            // Runs after success, failure or an exception, so the uploading flag never stays up.
            isUploading.value = false
        }
    }
}
