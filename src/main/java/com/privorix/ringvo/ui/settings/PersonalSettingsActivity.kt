/*
 * Profile settings screen: Content builds a Compose list whose form states are refilled from the
 * observed currentUser of UserManager, and each edit is sent as one field through updateUserInfo,
 * which toasts the result and runs an optional rollback on failure. Gender and birthday change in
 * the form first and are put back only if the request fails. A new avatar goes from the gallery
 * result to uploadAvatar, which copies the image to a cache file, uploads it with RequestManager
 * and saves the returned URL. Logout and account deletion each wait for a confirm dialog, then run
 * in lifecycleScope. onCreate must assign both managers before Content or any helper reads them.
 */
package com.privorix.ringvo.ui.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.lifecycleScope
import com.privorix.ringvo.MainActivity
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.managers.ManagerFactory
import com.privorix.ringvo.managers.UserManager
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.components.ConfirmDialog
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.components.picker.SimpleDatePicker
import com.privorix.ringvo.ui.theme.ButtonEnabled
import com.privorix.ringvo.ui.theme.White
import com.privorix.ringvo.ui.theme.black
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 个人设置页面：头像、昵称、性别、生日、身高、体重，以及退出登录和注销账号
 */
class PersonalSettingsActivity : BaseActivity() {

    /**
     * Opens the screen with a plain intent carrying no extras, so everything shown comes from
     * UserManager.
     */
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PersonalSettingsActivity::class.java))
        }
    }

    /**
     * Both are lateinit: reading either before onCreate assigns it throws
     * UninitializedPropertyAccessException, and Content, updateUserInfo, uploadAvatar and the
     * logout methods all read them.
     */
    private lateinit var userManager: UserManager
    private lateinit var requestManager: RequestManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned right after super.onCreate, so the fields are set by the time the screen's
        // callbacks can run.
        userManager = ManagerFactory.getUserManager(this)
        requestManager = RequestManager.getInstance(this)
    }

    /**
     * The back arrow only finishes the activity; edits still pending in a field are not committed
     * by it.
     */
    override fun getTopBarConfig(): TopBarConfig = TopBarConfig(
        showBackButton = true,
        title = "个人设置",
        onBackClick = { finish() }
    )

    @Composable
    override fun Content() {
        val context = LocalContext.current
        // Holds null until the LiveData has its first value, so the form starts from the defaults
        // below.
        val currentUser = userManager.currentUser.observeAsState()
        val nickname = remember { mutableStateOf("") }
        // Starts at 1, so until the user loads, the default avatar is the one for gender 1.
        val selectedGender = remember { mutableStateOf(1) }
        // Holds the raw birthday string; the picker below parses it as ISO yyyy-MM-dd and
        // formatBirthday formats it for display.
        val selectedDate = remember { mutableStateOf("") }
        val avatarUrl = remember { mutableStateOf("") }
        val height = remember { mutableStateOf("") }
        val weight = remember { mutableStateOf("") }
        val showDatePicker = remember { mutableStateOf(false) }
        val showGenderDialog = remember { mutableStateOf(false) }
        val showImagePickerDialog = remember { mutableStateOf(false) }
        // True from the start of uploadAvatar until its finally block, whatever the outcome.
        val isUploading = remember { mutableStateOf(false) }
        val showLogoutDialog = remember { mutableStateOf(false) }
        val showLogoffDialog = remember { mutableStateOf(false) }
        // derivedStateOf re-reads selectedGender, so changing the gender also swaps the
        // placeholder avatar.
        val defaultAvatarRes = remember { derivedStateOf { UserManager.getDefaultAvatarRes(selectedGender.value) } }

        // 用户信息变化（首次加载或修改后重新获取）时重新填充表单
        LaunchedEffect(currentUser.value) {
            // Keyed on currentUser.value: each new user value restarts the effect, so a refreshed
            // user after a successful update overwrites the form states passed here.
            PopulateFormState(currentUser, nickname, selectedGender, selectedDate, avatarUrl, height, weight).populate()
        }

        // 相册选择头像，选中后上传并更新用户信息
        val galleryLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val uri = result.data?.data
            // A cancelled pick or a result with no data URI uploads nothing and leaves isUploading
            // false.
            if (result.resultCode == Activity.RESULT_OK && uri != null) {
                uploadAvatar(uri, avatarUrl, isUploading)
            }
        }

        // The rows share one vertical rhythm: 15 dp between items, 31 dp side padding.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 31.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(15.dp)
        ) {
            item { Spacer(modifier = Modifier.height(5.dp)) }
            // Each row helper is built with the states it reads or writes, then invoked with this
            // item's LazyItemScope as its argument.
            item { AvatarItemContent(avatarUrl, isUploading, showImagePickerDialog, defaultAvatarRes)(this) }
            item { NicknameItem(this@PersonalSettingsActivity, currentUser, nickname)(this) }
            item { GenderItem(this@PersonalSettingsActivity, selectedGender, showGenderDialog)(this) }
            item { BirthdayItem(this@PersonalSettingsActivity, selectedDate, showDatePicker)(this) }
            item { HeightItem(this@PersonalSettingsActivity, currentUser, context, height)(this) }
            item { WeightItem(this@PersonalSettingsActivity, currentUser, context, weight)(this) }
            // The button only raises the flag; the logout itself runs from the ConfirmDialog
            // below.
            item {
                Spacer(modifier = Modifier.height(25.dp))
                Button(
                    onClick = { showLogoutDialog.value = true },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(37.5.dp),
                    shape = RoundedCornerShape(11.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = ButtonEnabled)
                ) {
                    Text(text = "退出登录", color = White, fontSize = 15.sp)
                }
            }
            item {
                // As with logout, this only opens the confirmation; nothing is sent until the user
                // confirms.
                TextButton(onClick = { showLogoffDialog.value = true }) {
                    Text(text = "注销账号", color = Color(0xFF424242), fontSize = 13.sp)
                }
            }
        }

        // 更换头像
        if (showImagePickerDialog.value) {
            // confirmButton is left empty; the single action is the gallery choice in the text
            // slot, which closes the dialog before launching the picker.
            AlertDialog(
                onDismissRequest = { showImagePickerDialog.value = false },
                confirmButton = {},
                dismissButton = {
                    TextButton(onClick = { showImagePickerDialog.value = false }) { Text("取消") }
                },
                title = { Text(text = "更换头像") },
                text = {
                    TextButton(
                        onClick = {
                            showImagePickerDialog.value = false
                            galleryLauncher.launch(Intent(Intent.ACTION_PICK).apply { type = "image/*" })
                        }
                    ) { Text("从相册选择") }
                },
                containerColor = White
            )
        }

        // 选择性别：1 男，2 女，3 其他
        if (showGenderDialog.value) {
            AlertDialog(
                onDismissRequest = { showGenderDialog.value = false },
                confirmButton = {},
                dismissButton = {
                    TextButton(onClick = { showGenderDialog.value = false }) { Text("取消") }
                },
                title = { Text(text = "选择性别") },
                text = {
                    Column {
                        // The values 1, 2 and 3 are what updateUserInfo sends as sex, and
                        // getGenderText gives each its label.
                        listOf(1, 2, 3).forEach { gender ->
                            TextButton(
                                onClick = {
                                    showGenderDialog.value = false
                                    if (gender != selectedGender.value) {
                                        // Saved so a failed request can restore it.
                                        val previous = selectedGender.value
                                        // Set before the request so the row changes at once.
                                        selectedGender.value = gender
                                        updateUserInfo("sex", gender.toString()) {
                                            // Reverts only if the state still holds this request's
                                            // value: for example, with 1→2 pending the user picks
                                            // 3, then the first request fails; the state is 3, not
                                            // 2, so the later choice is kept.
                                            if (selectedGender.value == gender) selectedGender.value = previous
                                        }
                                    }
                                }
                            ) { Text(getGenderText(gender)) }
                        }
                    }
                },
                containerColor = White
            )
        }

        // 选择生日
        if (showDatePicker.value) {
            // Remembered inside the if block, so it is created again each time the dialog opens;
            // an empty or unparseable birthday starts the wheel at 1990-01-01.
            val pickedDate = remember {
                mutableStateOf(runCatching { LocalDate.parse(selectedDate.value) }.getOrDefault(LocalDate.of(1990, 1, 1)))
            }
            Dialog(onDismissRequest = { showDatePicker.value = false }) {
                Card(
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = White)
                ) {
                    Column(
                        modifier = Modifier.padding(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(text = "选择生日", color = black, fontSize = 16.sp)
                        Spacer(modifier = Modifier.height(12.dp))
                        // Scrolling changes only pickedDate; selectedDate and the server change
                        // only on confirm.
                        SimpleDatePicker(
                            initialDate = pickedDate.value,
                            onDateChanged = { pickedDate.value = it },
                            visibleItems = 3
                        )
                        Row {
                            TextButton(onClick = { showDatePicker.value = false }) { Text("取消") }
                            // LocalDate.toString gives ISO yyyy-MM-dd, the same form parsed at the
                            // top of this block, so a date equal to the current one sends no
                            // request.
                            TextButton(
                                onClick = {
                                    showDatePicker.value = false
                                    val birthday = pickedDate.value.toString()
                                    if (birthday != selectedDate.value) {
                                        val previous = selectedDate.value
                                        selectedDate.value = birthday
                                        updateUserInfo("birthday", birthday) {
                                            // Same rule as for gender: only this request's own
                                            // value is put back.
                                            if (selectedDate.value == birthday) selectedDate.value = previous
                                        }
                                    }
                                }
                            ) { Text("确定") }
                        }
                    }
                }
            }
        }

        // onConfirm launches in lifecycleScope, so the logout coroutine is cancelled if the
        // activity is destroyed before it ends.
        ConfirmDialog(
            visible = showLogoutDialog.value,
            title = "退出登录",
            message = "确定要退出登录吗？",
            onConfirm = {
                showLogoutDialog.value = false
                lifecycleScope.launch { LogoutAction(this@PersonalSettingsActivity, context)() }
            },
            onCancel = { showLogoutDialog.value = false }
        )

        // Same pattern as logout, with a taller dialog for the longer warning.
        ConfirmDialog(
            visible = showLogoffDialog.value,
            title = "注销账号",
            message = "注销后账号及数据将被删除且无法恢复，确定要注销吗？",
            confirmText = "注销",
            onConfirm = {
                showLogoffDialog.value = false
                lifecycleScope.launch { LogoffAction(this@PersonalSettingsActivity, context)() }
            },
            onCancel = { showLogoffDialog.value = false },
            height = 150
        )
    }

    /**
     * 可点击的设置行：左侧标题，右侧当前值和箭头
     */
    @Composable
    internal fun SettingsClickableItem(title: String, value: String, onClick: () -> Unit) {
        // The whole card is the touch target, not just the value text.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = White.copy(alpha = 0.5f))
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = title, color = black, fontSize = 15.sp, modifier = Modifier.weight(1f))
                Text(text = value, color = Color(0xFF424242), fontSize = 14.sp)
                Spacer(modifier = Modifier.width(6.dp))
                Text(text = "\u203a", color = black, fontSize = 18.sp)
            }
        }
    }

    /**
     * 可输入的设置行：输入框失去焦点（或按下完成）时调用 onValueCommit 提交
     */
    @Composable
    internal fun SettingsInputItem(
        title: String,
        value: String,
        onValueChange: (String) -> Unit,
        onValueCommit: () -> Unit,
        placeholder: String = "请输入$title",
        suffix: String = ""
    ) {
        // Used by the Done action: clearing focus makes the field lose focus, which commits
        // through the same path as tapping elsewhere.
        val focusManager = LocalFocusManager.current
        // 只有获得过焦点后的失焦才提交，首次组合时的失焦回调不提交
        val hadFocus = remember { mutableStateOf(false) }
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = White.copy(alpha = 0.5f))
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = title, color = black, fontSize = 15.sp)
                Spacer(modifier = Modifier.width(16.dp))
                // A controlled field: it always shows value, so typing has an effect only if the
                // caller's onValueChange writes the new text back.
                BasicTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier
                        .weight(1f)
                        .onFocusChanged { state ->
                            if (state.isFocused) {
                                // Marks that the user entered the field; only a blur after this
                                // commits.
                                hadFocus.value = true
                            } else if (hadFocus.value) {
                                // Reset before committing so a repeated unfocused callback cannot
                                // commit the same edit twice.
                                hadFocus.value = false
                                onValueCommit()
                            }
                        },
                    singleLine = true,
                    textStyle = TextStyle(color = Color(0xFF424242), fontSize = 14.sp, textAlign = TextAlign.End),
                    // 带单位的是数值（身高、体重），使用数字键盘
                    keyboardOptions = KeyboardOptions(
                        keyboardType = if (suffix.isEmpty()) KeyboardType.Text else KeyboardType.Number,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                    decorationBox = { innerTextField ->
                        Box(contentAlignment = Alignment.CenterEnd) {
                            // The placeholder is drawn under the inner field only while the text
                            // is empty.
                            if (value.isEmpty()) {
                                Text(text = placeholder, color = Color.Gray, fontSize = 14.sp)
                            }
                            innerTextField()
                        }
                    }
                )
                // With a suffix the field is also numeric, as chosen in keyboardOptions above.
                if (suffix.isNotEmpty()) {
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(text = suffix, color = Color(0xFF424242), fontSize = 14.sp)
                }
            }
        }
    }

    /**
     * 生日显示：yyyy-MM-dd 显示为 yyyy年M月d日，空值显示"未设置"
     */
    fun formatBirthday(raw: String): String {
        // For example "2024-05-04" becomes 2024年5月4日; a string LocalDate cannot parse is shown as
        // it is.
        if (raw.isEmpty()) return "未设置"
        return runCatching { LocalDate.parse(raw).let { "${it.year}年${it.monthValue}月${it.dayOfMonth}日" } }.getOrDefault(raw)
    }

    /**
     * Null and any value other than 1, 2 or 3 fall to 未设置.
     */
    fun getGenderText(gender: Int?): String = when (gender) {
        1 -> "男"
        2 -> "女"
        3 -> "其他"
        else -> "未设置"
    }

    /**
     * 修改一项用户信息：field 为 nickname / sex / birthday / height / weight / avatar
     * 成功后 UserManager 重新获取用户信息，表单随之刷新
     */
    fun updateUserInfo(field: String, value: String, onFailure: () -> Unit = {}) {
        // Shared by every field: it toasts either way and runs onFailure only on false; the
        // default no-op means a failed save is not rolled back.
        val callback: (Boolean) -> Unit = { success ->
            Toast.makeText(this, if (success) "修改成功" else "修改失败，请重试", Toast.LENGTH_SHORT).show()
            if (!success) onFailure()
        }
        // An unknown field name matches no branch, so nothing is sent, no toast appears and the
        // callback never runs.
        when (field) {
            "nickname" -> userManager.updateUserInfo(name = value, callback = callback)
            "sex" -> userManager.updateUserInfo(sex = value, callback = callback)
            "birthday" -> userManager.updateUserInfo(birthday = value, callback = callback)
            "height" -> userManager.updateUserInfo(height = value, callback = callback)
            "weight" -> userManager.updateUserInfo(weight = value, callback = callback)
            "avatar" -> userManager.updateUserInfo(avatar = value, callback = callback)
        }
    }

    /**
     * 把选中的图片复制到缓存文件后上传，上传成功后把地址保存为头像
     */
    private fun uploadAvatar(uri: Uri, avatarUrl: MutableState<String>, isUploading: MutableState<Boolean>) {
        // Set before launching so the avatar row shows the upload state at once.
        isUploading.value = true
        lifecycleScope.launch {
            // Named by the current millisecond so each pick gets its own cache file; the .jpg name
            // is used whatever the picked type.
            val file = File(cacheDir, "avatar_${System.currentTimeMillis()}.jpg")
            try {
                withContext(Dispatchers.IO) {
                    // Copying runs on the IO dispatcher; a null stream from openInputStream makes
                    // !! throw, which the catch below turns into a failure toast.
                    contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
                }
                // A failed upload is reported through onFailure, while anything thrown on the way
                // lands in the catch below.
                requestManager.uploadFile(file)
                    .onSuccess { response ->
                        avatarUrl.value = response.fileUrl
                        updateUserInfo("avatar", response.fileUrl)
                    }
                    .onFailure {
                        Toast.makeText(this@PersonalSettingsActivity, "头像上传失败: ${it.message}", Toast.LENGTH_SHORT).show()
                    }
            } catch (e: Exception) {
                Toast.makeText(this@PersonalSettingsActivity, "头像上传失败: ${e.message}", Toast.LENGTH_SHORT).show()
            } finally {
                // Runs after success, failure or an exception, so the spinner always stops and the
                // temporary copy is removed even if it was only partly written.
                isUploading.value = false
                file.delete()
            }
        }
    }

    /**
     * 退出登录：通知服务器（结果不影响本地退出）后走应用的本地退出流程（清除登录状态并回到登录页）
     */
    suspend fun performLogout(context: Context) {
        // The result is not checked, so the local logout below runs even when the server call
        // fails.
        requestManager.userLogout()
        MainActivity.logout(context)
    }

    /**
     * 注销账号：服务器注销成功后同样走本地退出流程
     */
    suspend fun performLogoff(context: Context) {
        // Only a successful deletion logs out locally; on failure the session stays and the error
        // message is shown.
        requestManager.userLogoff()
            .onSuccess {
                Toast.makeText(context, "账号已注销", Toast.LENGTH_SHORT).show()
                MainActivity.logout(context)
            }
            .onFailure {
                Toast.makeText(context, "注销失败: ${it.message}", Toast.LENGTH_SHORT).show()
            }
    }
}
