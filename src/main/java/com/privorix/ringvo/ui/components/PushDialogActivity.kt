/*
 * Shows a push message as a Compose dialog inside its own activity, then either forwards the user
 * to HomeActivity or just closes. onCreate and onNewIntent read the same three extras (title,
 * message, extraMap) and hand them to PushNotificationDialog, which picks the title, body and
 * button labels from the "type" entry of extraMap. The confirm button calls handleViewAction,
 * which maps the same type to an "action" extra on a HomeActivity intent and always finishes this
 * activity afterwards. Cancel, back press and tapping outside only finish the activity.
 */
package com.privorix.ringvo.ui.components

import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.privorix.ringvo.ui.theme.RingVOTheme

/**
 * 私有推送弹框Activity
 * 专门用于处理推送消息的弹框显示
 */
class PushDialogActivity : ComponentActivity() {
    
    companion object {
        /**
         * Log tag shared by every log call in this activity, including those inside the dialog's
         * button handlers.
         */
        private const val TAG = "PushDialogActivity"
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Nothing here depends on savedInstanceState; the dialog is rebuilt entirely from the
        // launching intent's extras.
        Log.d(TAG, "推送弹框Activity启动")
        
        // 检查Intent中的数据
        val title = intent.getStringExtra("title") ?: "新消息"
        // 注意：message字段可以是空字符串（比如用于显示"XXX想念你了"，由extraMap中的用户名组合生成）
        val message = intent.getStringExtra("message") ?: ""
        // From API 33 (TIRAMISU) the typed overload is used, and older versions fall back to the
        // untyped call. In both branches the `as?` cast checks only that the object is a HashMap,
        // not its key and value types, and gives null for a missing or non-map extra.
        val extraMap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("extraMap", HashMap::class.java) as? HashMap<String, String>
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("extraMap") as? HashMap<String, String>
        }
        
        // The extraMap contents are not logged, only the title and message.
        Log.d(TAG, "显示推送弹框 - 标题: $title, 内容: $message")
        
        // onConfirm captures this extraMap, so the confirm action always follows the type that the
        // dialog's text was built from.
        setContent {
            RingVOTheme {
                PushNotificationDialog(
                    title = title,
                    content = message,
                    extraMap = extraMap,
                    onConfirm = { 
                        handleViewAction(extraMap)
                    },
                    onCancel = { finish() },
                    onDismiss = { finish() }
                )
            }
        }
    }
    
    /**
     * 推送弹框组件
     */
    @Composable
    fun PushNotificationDialog(
        title: String,
        content: String,
        extraMap: HashMap<String, String>?,
        onConfirm: () -> Unit,
        onCancel: () -> Unit,
        onDismiss: () -> Unit
    ) {
        // 根据推送类型生成文案
        val notificationType = extraMap?.get("type") ?: "default"
        // The four-way destructuring takes PushDialogConfig's values in declaration order: title,
        // content, confirmText, cancelText. A null extraMap or a missing "type" gives "default",
        // which no branch matches, so it falls to else.
        val (dialogTitle, dialogContent, confirmText, cancelText) = when (notificationType) {
            "friend_request" -> {
                // Friend requests ignore the intent title but keep the intent message as the body.
                PushDialogConfig(
                    title = "好友请求",
                    content = content,
                    confirmText = "接受",
                    cancelText = "拒绝"
                )
            }
            "tap_miss" -> {
                // The intent message is ignored here and the body is built from extraMap. For
                // example, with no fromUserName but a fromUserPhone of P, the body becomes
                // "P想念你了", and with neither it becomes "朋友想念你了".
                val userName = extraMap?.get("fromUserName") ?: extraMap?.get("fromUserPhone") ?: "朋友"
                PushDialogConfig(
                    title = "拍一拍想念",
                    content = "${userName}想念你了",
                    confirmText = "查看",
                    cancelText = "忽略"
                )
            }
            "call" -> {
                // Unlike tap_miss there is no fallback to fromUserPhone, so a call push without
                // fromUserName reads "朋友正在呼叫你".
                val userName = extraMap?.get("fromUserName") ?: "朋友"
                PushDialogConfig(
                    title = "来电",
                    content = "${userName}正在呼叫你",
                    confirmText = "接听",
                    cancelText = "拒绝"
                )
            }
            "message" -> {
                PushDialogConfig(
                    title = "新消息",
                    content = content,
                    confirmText = "查看",
                    cancelText = "忽略"
                )
            }
            else -> {
                // Only this branch shows the title carried by the intent, so unknown types keep
                // the sender's wording.
                PushDialogConfig(
                    title = title,
                    content = content,
                    confirmText = "查看",
                    cancelText = "取消"
                )
            }
        }
        
        // Back press and an outside tap both go to onDismiss, which finishes the activity like the
        // cancel button, so no HomeActivity intent is sent.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = true
            )
        ) {
            // 0.85f makes the card 85% of the width the dialog window offers.
            Card(
                modifier = Modifier.fillMaxWidth(0.85f),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = androidx.compose.ui.graphics.Color.White
                )
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = 24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The top 24dp spacer and the bottom one at 176 keep the text block evenly
                    // padded above the divider.
                    Spacer(Modifier.height(24.dp))

                    // 标题
                    Text(
                        text = dialogTitle,
                        color = androidx.compose.ui.graphics.Color.Black,
                        fontSize = 16.5.sp,
                        fontWeight = FontWeight.Bold
                    )

                    // 内容(content)
                    if (dialogContent.isNotBlank()) {
                        // The spacer is inside the isNotBlank check so that an empty or
                        // whitespace-only message leaves no gap under the title.
                        Spacer(Modifier.height(8.dp))
                        Text(
                            text = dialogContent,
                            color = androidx.compose.ui.graphics.Color.Black,
                            fontSize = 15.sp
                        )
                    }
                    Spacer(Modifier.height(24.dp))

                    // 按钮区域（横向两个按钮）
                    HorizontalDivider(thickness = 0.5.dp, color = androidx.compose.ui.graphics.Color.Black.copy(alpha = 0.2f))
                    // Both buttons use weight 1f, so they split the width left after the 1dp
                    // divider equally, with cancel on the left and confirm on the right.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The cancel label varies by type ("拒绝", "忽略", "取消"), but the handler is
                        // always onCancel, which just finishes the activity.
                        Button(
                            onClick = {
                                Log.d(TAG, "用户点击了 $cancelText 按钮")
                                onCancel()
                            },
                            modifier = Modifier.weight(1f),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = androidx.compose.ui.graphics.Color.Transparent
                            )
                        ) {
                            Text(
                                text = cancelText,
                                color = androidx.compose.ui.graphics.Color(0xFF0A77FF)
                            )
                        }

                        // The 1dp by 45dp box draws the vertical separator between the two
                        // buttons, centered against the row height.
                        Box(
                            modifier = Modifier
                                .width(1.dp)
                                .height(45.dp)
                                .background(androidx.compose.ui.graphics.Color.Black.copy(alpha = 0.2f))
                                .align(Alignment.CenterVertically)
                        )

                        // Confirm hands off to handleViewAction, which finishes the activity once
                        // it is done.
                        Button(
                            onClick = {
                                Log.d(TAG, "用户点击了 $confirmText 按钮")
                                onConfirm()
                            },
                            modifier = Modifier.weight(1f),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = androidx.compose.ui.graphics.Color.Transparent
                            )
                        ) {
                            Text(
                                text = confirmText,
                                color = androidx.compose.ui.graphics.Color(0xFF0A77FF)
                            )
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 处理查看按钮点击
     */
    fun handleViewAction(extraMap: HashMap<String, String>?) {
        try {
            // The branches match the same type strings as PushNotificationDialog, so the button
            // label and the action it triggers stay paired. A null map or a missing type takes the
            // else branch.
            when (extraMap?.get("type")) {
                "friend_request" -> {
                    // 跳转到内部HomeActivity
                    Log.d(TAG, "处理好友请求推送")
                    val intent = android.content.Intent(this, com.privorix.ringvo.ui.HomeActivity::class.java)
                    // CLEAR_TOP together with SINGLE_TOP means that if HomeActivity is already in
                    // the task, the activities above it are removed and the existing instance gets
                    // the extras through onNewIntent rather than a second copy being created.
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("action", "friend_request")
                    // putExtra with a null value still adds the key, so HomeActivity sees
                    // "fromUserPhone" present but null when the map lacks it.
                    intent.putExtra("fromUserPhone", extraMap?.get("fromUserPhone"))
                    startActivity(intent)
                }
                "tap_miss" -> {
                    // 跳转到内部HomeActivity
                    Log.d(TAG, "处理拍一拍想念推送")
                    val intent = android.content.Intent(this, com.privorix.ringvo.ui.HomeActivity::class.java)
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("action", "tap_miss")
                    intent.putExtra("fromUserPhone", extraMap?.get("fromUserPhone"))
                    startActivity(intent)
                }
                "call" -> {
                    // 跳转到内部HomeActivity
                    Log.d(TAG, "处理通话推送")
                    val intent = android.content.Intent(this, com.privorix.ringvo.ui.HomeActivity::class.java)
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("action", "call")
                    intent.putExtra("fromUserPhone", extraMap?.get("fromUserPhone"))
                    // Only the call action forwards callType; HomeActivity receives it as given,
                    // including null.
                    intent.putExtra("callType", extraMap?.get("callType"))
                    startActivity(intent)
                }
                "message" -> {
                    // 跳转到内部HomeActivity
                    Log.d(TAG, "处理消息推送")
                    val intent = android.content.Intent(this, com.privorix.ringvo.ui.HomeActivity::class.java)
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("action", "message")
                    // Only the message action forwards chatId, alongside fromUserPhone.
                    intent.putExtra("chatId", extraMap?.get("chatId"))
                    intent.putExtra("fromUserPhone", extraMap?.get("fromUserPhone"))
                    startActivity(intent)
                }
                else -> {
                    // 跳转到首页
                    Log.d(TAG, "处理默认推送")
                    val intent = android.content.Intent(this, com.privorix.ringvo.ui.HomeActivity::class.java)
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    // The default route sends no "action" extra, so HomeActivity opens without a
                    // target.
                    startActivity(intent)
                }
            }
        } catch (e: Exception) {
            // A failure to start HomeActivity is only logged; the user gets no on-screen notice.
            Log.e(TAG, "处理查看动作失败", e)
        } finally {
            // Finishing in finally closes the dialog whether or not the navigation succeeded.
            finish()
        }
    }
    
    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this newest push instead of the one that
        // first launched the activity.
        setIntent(intent)
        Log.d(TAG, "收到新的Intent")
        
        // 更新弹框内容
        val title = intent.getStringExtra("title") ?: "新消息"
        // 注意：message字段可以是空字符串（比如用于显示"XXX想念你了"，由extraMap中的用户名组合生成）
        val message = intent.getStringExtra("message") ?: ""
        // The same extraction as in onCreate, so a new intent without extraMap falls back to the
        // default texts.
        val extraMap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("extraMap", HashMap::class.java) as? HashMap<String, String>
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("extraMap") as? HashMap<String, String>
        }
        
        // Calling setContent again replaces the whole composition, so the new push fully replaces
        // the dialog on screen, and its confirm action uses the new extraMap.
        setContent {
            RingVOTheme {
                PushNotificationDialog(
                    title = title,
                    content = message,
                    extraMap = extraMap,
                    onConfirm = { 
                        handleViewAction(extraMap)
                    },
                    onCancel = { finish() },
                    onDismiss = { finish() }
                )
            }
        }
    }
}
