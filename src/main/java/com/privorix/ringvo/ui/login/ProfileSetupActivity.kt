package com.privorix.ringvo.ui.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import coil.compose.AsyncImage
import com.privorix.ringvo.R
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.managers.UserManager
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.components.PermissionRationaleDialog
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.theme.Black
import com.privorix.ringvo.ui.theme.ButtonEnabled
import com.privorix.ringvo.ui.theme.White
import java.io.File
import kotlinx.coroutines.launch

/**
 * 用户资料设置页面
 * 头像和昵称设置界面
 */
class ProfileSetupActivity : BaseActivity() {

    /**
     * This is assigned in onCreate and read only inside submit callbacks, which run after onCreate
     * has returned.
     */
    internal lateinit var requestManager: RequestManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestManager = RequestManager.getInstance(this)
    }

    /**
     * Back closes the page without submitting anything.
     */
    override fun getTopBarConfig(): TopBarConfig {
        return TopBarConfig(
            showBackButton = true,
            onBackClick = { finish() }
        )
    }

    /**
     * 把选中的头像（content URI）复制到缓存文件，返回可上传的文件路径；失败返回 null
     */
    private fun copyAvatarToCache(uri: Uri): String? = runCatching {
        val file = File(cacheDir, "upload_avatar_${System.currentTimeMillis()}.jpg")
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        file.absolutePath
    }.getOrNull()

    @Composable
    override fun Content() {
        val context = LocalContext.current
        val density = LocalDensity.current

        // 从 Intent 获取参数
        val selectedGender = intent.getIntExtra("selected_gender", 1)
        // Missing extras fall back to gender 1, 1990-01-01, 170 and 60.
        val selectedYear = intent.getIntExtra("selected_year", 1990)
        val selectedMonth = intent.getIntExtra("selected_month", 1)
        val selectedDay = intent.getIntExtra("selected_day", 1)
        // 体征参数
        val selectedHeight = intent.getIntExtra("selected_height", 170)
        val selectedWeight = intent.getIntExtra("selected_weight", 60)
        // Month and day are zero-padded to two digits and the year is printed as-is. For example,
        // year 1990, month 3 and day 7 give "1990-03-07", and missing extras give "1990-01-01".
        val birthday = "${selectedYear}-${if(selectedMonth < 10) "0$selectedMonth" else selectedMonth}-${if(selectedDay < 10) "0$selectedDay" else selectedDay}"

        // 页面状态
        var nickname by remember { mutableStateOf("") }
        var avatarUri by remember { mutableStateOf<Uri?>(null) }
        var isSubmitting by remember { mutableStateOf(false) }
        var avatarPath by remember { mutableStateOf<String?>(null) }
        var showMissingAvatarDialog by remember { mutableStateOf(false) }
        var showAvatarSheet by remember { mutableStateOf(false) }
        var showPermissionRationale by remember { mutableStateOf(false) }
        var cameraUri by remember { mutableStateOf<Uri?>(null) }
        
        // 从 UserManager 获取默认头像
        val defaultAvatarRes by remember {
            derivedStateOf {
                // The default picture depends only on the gender extra, which does not change
                // while this page is shown.
                UserManager.getDefaultAvatarRes(selectedGender)
            }
        }
        
        // 使用 WindowInsets 检测键盘高度
        val imeInsets = WindowInsets.ime
        // The keyboard inset is in pixels and is turned into dp here. For example, a 300dp
        // keyboard gives 330dp of bottom padding. A 100dp keyboard gives 130dp, which is raised to
        // the 148dp floor, so the buttons never sit lower than when the keyboard is closed.
        val imeBottom = with(density) { imeInsets.getBottom(this).toDp() }
        
        // 计算底部间距：键盘弹出时取 键盘高度 + 30dp 与 148dp 的较大值，未弹出时 = 148dp
        val bottomPadding = if (imeBottom > 0.dp) {
            (imeBottom + 30.dp).coerceAtLeast(148.dp)
        } else {
            148.dp
        }
        
        // 创建临时 URI 用于相机拍照
        val createTempUri: () -> Uri = remember(context) {
            {
                // The timestamp gives each capture its own file name, so a new photo never
                // overwrites an earlier one. The file is not created here; TakePicture writes into
                // it through the returned URI.
                val tempFile = File(context.cacheDir, "temp_avatar_${System.currentTimeMillis()}.jpg")
                // The authority must match a FileProvider declared for this package. getUriForFile
                // throws if the file is outside that provider's configured paths, which is why the
                // caller wraps it in try/catch.
                FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.fileprovider",
                    tempFile
                )
            }
        }
        
        // 相册选择器
        val galleryLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The picked image comes back as a content URI in the result data. A cancelled
                // pick or a missing URI leaves the current avatar unchanged.
                val uri = result.data?.data
                if (uri != null) {
                    avatarUri = uri
                    avatarPath = copyAvatarToCache(uri)
                }
            }
        }
        
        // 相机拍照
        val cameraLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.TakePicture()
        ) { success ->
            if (success) {
                // A failed or cancelled capture leaves the previously chosen avatar in place.
                avatarUri = cameraUri
                avatarPath = cameraUri?.let { copyAvatarToCache(it) }
            }
        }

        // 权限请求
        val permissionLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                // Reaching here means the user agreed in the rationale dialog and the system
                // granted camera access. The photo is taken only after this point.
                try {
                    val uri = createTempUri()
                    // TakePicture reports only success or failure, not the URI, so the target URI
                    // is kept in state before launch for the result callback to read.
                    cameraUri = uri
                    cameraLauncher.launch(uri)
                } catch (e: Exception) {
                    // On failure the camera is not opened, and the existing avatar and cameraUri
                    // stay as they were.
                    Toast.makeText(context, "创建临时文件失败: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            } else {
                // A denial only shows a notice. The user can tap the avatar again to repeat the
                // rationale and the request.
                Toast.makeText(context, "需要相机权限才能拍照", Toast.LENGTH_SHORT).show()
            }
        }

        // 提交函数
        fun submitProfile() {
            // Checks run in order: nickname first, then avatar. No request is sent unless the
            // nickname has a non-whitespace character and an avatar is present or the user
            // confirms going on without one.
            if (nickname.isBlank()) {
                Toast.makeText(context, "请输入昵称", Toast.LENGTH_SHORT).show()
            } else if (avatarUri == null && avatarPath == null) {
                // 先校验头像是否为空：未上传则弹出提示，不发起请求
                showMissingAvatarDialog = true
            } else {
                // While this flag is true, the text field, the avatar picker and both buttons are
                // disabled, so a second submit cannot start before the first one ends. Only the
                // error callback resets it before leaving the page.
                isSubmitting = true
                // lifecycleScope cancels this work if the activity is destroyed before the request
                // finishes.
                lifecycleScope.launch {
                    UserManager.submitUserProfile(
                        context = this@ProfileSetupActivity,
                        nickname = nickname,
                        avatarPath = avatarPath,
                        selectedGender = selectedGender,
                        birthday = birthday,
                        height = selectedHeight,
                        weight = selectedWeight,
                        requestManager = requestManager,
                        onSuccess = {
                            lifecycleScope.launch {
                                // The page waits 200 ms after success before leaving, and the
                                // buttons stay disabled during that wait.
                                kotlinx.coroutines.delay(200)

                                // CLEAR_TOP with NEW_TASK drops any activities above an existing
                                // MainActivity in its task, and finish() removes this page, so
                                // back does not return to setup.
                                val intent = Intent(this@ProfileSetupActivity, com.privorix.ringvo.MainActivity::class.java).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            startActivity(intent)
                            finish()
                                // 最后恢复按钮状态
                                isSubmitting = false
                            }
                        },
                        onError = { error ->
                            Toast.makeText(context, "提交失败: $error", Toast.LENGTH_SHORT).show()
                            isSubmitting = false
                        }
                    )
                }
            }
        }

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // 内容（头像和昵称设置）
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 31.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(40.dp))

                // 标题1：请自定义您的昵称
                Text(
                    text = "请自定义您的昵称",
                    modifier = Modifier.height(36.dp),
                    color = Black,
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(10.dp))

                // 昵称输入框
                Box(
                    modifier = Modifier
                        .height(48.dp)
                        .background(White.copy(alpha = 0.5f), RoundedCornerShape(24.dp))
                        .padding(horizontal = 19.dp)
                ) {
                    BasicTextField(
                        value = nickname,
                        onValueChange = { nickname = it },
                        modifier = Modifier.fillMaxSize(),
                        enabled = !isSubmitting,
                        singleLine = true,
                        textStyle = androidx.compose.ui.text.TextStyle(
                            color = Color(0xFF424242),
                            fontSize = 13.sp
                        ),
                        cursorBrush = androidx.compose.ui.graphics.SolidColor(Color(0xFF424242)),
                        decorationBox = { innerTextField ->
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.CenterStart
                            ) {
                                // 输入为空时显示占位提示
                                if (nickname.isEmpty()) {
                                    // The placeholder shows only while the field is empty. It is
                                    // drawn before the text field so the text and cursor sit on
                                    // top of it.
                                    Text(
                                        text = "请输入昵称",
                                        color = Color.Gray,
                                        fontSize = 13.sp
                                    )
                                }
                                innerTextField()
                            }
                        }
                    )
                }

                Spacer(modifier = Modifier.height(45.dp))

                // 标题2：请自定义您的头像
                Text(
                    text = "请自定义您的头像",
                    modifier = Modifier.height(36.dp),
                    color = Black,
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(10.dp))

                // 头像选择区域
                Box(
                    modifier = Modifier
                        .size(120.dp)
                        .clip(CircleShape)
                        .clickable {
                            // Taps on the avatar are ignored while a submit is in progress.
                            if (!isSubmitting) showAvatarSheet = true
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // 头像显示
                    if (avatarUri != null) {
                        // The parent's circle clip together with Crop fills the whole 120dp
                        // circle, whatever the image's aspect ratio.
                        AsyncImage(
                            model = avatarUri,
                            contentDescription = "选中的头像",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        // 显示默认头像
                        Image(
                            painter = painterResource(id = defaultAvatarRes),
                            contentDescription = "默认头像",
                            modifier = Modifier.size(120.dp),
                            contentScale = ContentScale.Crop
                        )
                    }

                    // 半透明遮罩，用于添加文字
                    if (avatarUri == null) {
                        // The hint overlay shows only over the default picture. Once an image is
                        // chosen it disappears, but the circle can still be tapped to change the
                        // image.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color.Black.copy(alpha = 0.5f)),
                            contentAlignment = Alignment.Center
                        ) {
                            Column(
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // 添加相机图标
                                Image(
                                    painter = painterResource(id = R.drawable.photo_camera),
                                    contentDescription = "选择头像",
                                    modifier = Modifier.size(34.dp)
                                )

                                Spacer(modifier = Modifier.height(8.dp))

                                Text(
                                    text = "更换头像",
                                    color = White,
                                    fontSize = 12.5.sp,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }
                }
            }

            // 底部按钮区域：等权重，水平间距16dp，左右留白31dp，高度37.5dp
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 31.dp)
                    .padding(bottom = bottomPadding)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                // 取消按钮 - 透明背景，黑色边线
                OutlinedButton(
                    onClick = { finish() },
                    modifier = Modifier
                        .weight(1f)
                        .height(37.5.dp),
                    enabled = !isSubmitting,
                    shape = RoundedCornerShape(11.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent,
                        contentColor = White
                    ),
                    border = androidx.compose.foundation.BorderStroke(
                        width = 1.dp,
                        color = Black // 边线颜色
                    )
                ) {
                    Text("取消")
                }

                // 提交按钮
                Button(
                    onClick = { submitProfile() },
                    modifier = Modifier
                        .weight(1f)
                        .height(37.5.dp),
                    enabled = !isSubmitting,
                    shape = RoundedCornerShape(11.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = ButtonEnabled
                    )
                ) {
                    // The label shows progress for as long as the buttons are disabled.
                    Text(if (isSubmitting) "提交中..." else "提交")
                }
            }
        }
        
        // 权限说明弹窗
        PermissionRationaleDialog(
            show = showPermissionRationale,
            title = "需要相机权限",
            message = "为了拍摄照片作为头像，需要您授予相机权限：\n\n• 相机权限：用于拍摄照片并设置为您的个人头像\n\n我们不会在未经您同意的情况下使用相机，仅在您主动点击拍照时使用。",
            confirmText = "同意",
            cancelText = "拒绝",
            onConfirm = {
                showPermissionRationale = false
                permissionLauncher.launch(Manifest.permission.CAMERA)
            },
            onCancel = {
                showPermissionRationale = false
                Toast.makeText(context, "需要相机权限才能拍照", Toast.LENGTH_SHORT).show()
            }
        )

        // 头像来源选择弹窗
        if (showAvatarSheet) {
            // The confirm slot is left empty on purpose. Both choices are buttons in the body, and
            // each one closes this dialog before it starts its own flow.
            AlertDialog(
                onDismissRequest = { showAvatarSheet = false },
                confirmButton = {},
                dismissButton = {
                    TextButton(onClick = { showAvatarSheet = false }) { Text("取消") }
                },
                title = { Text(text = "选择头像") },
                text = {
                    Column {
                        // 拍照：先展示权限说明
                        TextButton(
                            onClick = {
                                showAvatarSheet = false
                                showPermissionRationale = true
                            }
                        ) { Text("拍照") }
                        // 从相册选择
                        TextButton(
                            onClick = {
                                showAvatarSheet = false
                                galleryLauncher.launch(Intent(Intent.ACTION_PICK).apply { type = "image/*" })
                            }
                        ) { Text("从相册选择") }
                    }
                },
                containerColor = White
            )
        }

        // 缺少头像提示弹窗
        if (showMissingAvatarDialog) {
            // This path submits with avatarPath forced to null and moves to MainActivity straight
            // away, without the 200 ms wait used by the normal submit.
            androidx.compose.material3.AlertDialog(
                onDismissRequest = { showMissingAvatarDialog = false },
                confirmButton = {
                    Button(
                        onClick = {
                            // 不设置头像，直接提交资料
                            showMissingAvatarDialog = false
                            isSubmitting = true
                            lifecycleScope.launch {
                                // These are the same profile fields as the normal submit, so a
                                // change to one call should be made to the other too.
                                UserManager.submitUserProfile(
                                    context = this@ProfileSetupActivity,
                                    nickname = nickname,
                                    avatarPath = null,
                                    selectedGender = selectedGender,
                                    birthday = birthday,
                                    height = selectedHeight,
                                    weight = selectedWeight,
                                    requestManager = requestManager,
                                    onSuccess = {
                                        val intent = Intent(this@ProfileSetupActivity, com.privorix.ringvo.MainActivity::class.java).apply {
                                            // These are the same navigation flags as the normal
                                            // success path; this page is finished after
                                            // MainActivity starts.
                                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                                        }
                                        startActivity(intent)
                                        finish()
                                        isSubmitting = false
                                    },
                                    onError = { error ->
                                        Toast.makeText(context, "提交失败: $error", Toast.LENGTH_SHORT).show()
                                        isSubmitting = false
                                    }
                                )
                            }
                        }
                    ) { Text("继续提交") }
                },
                dismissButton = {
                    OutlinedButton(onClick = { showMissingAvatarDialog = false }) { Text("取消") }
                },
                title = { Text(text = "提示") },
                text = { Text(text = "您还没有设置头像") },
                containerColor = White
            )
        }
    }
}
