package com.privorix.ringvo.network

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.alibaba.sdk.android.push.MessageReceiver
import com.alibaba.sdk.android.push.notification.CPushMessage
import com.privorix.ringvo.managers.ManagerFactory
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Receives push callbacks; every path that shows UI first checks the server-side message switch,
 * and every failure is logged rather than thrown.
 */
class AliPushService : MessageReceiver() {
    
    
    companion object {
        private const val TAG = "AliPushService"
        private const val MESSAGE_PUSH_SWITCH_TYPE = 14 // 消息推送开关类型
        private val coroutineScope = CoroutineScope(Dispatchers.IO)
    }
    
    /**
     * 推送通知的回调
     */
    override fun onNotification(context: Context?, title: String?, summary: String?, extraMap: Map<String, String>?) {
        Log.d(TAG, "=== 接收到推送通知 ===")
        Log.d(TAG, "标题: $title")
        Log.d(TAG, "内容: $summary")
        Log.d(TAG, "额外参数: $extraMap")
        Log.d(TAG, "===================")
        
        if (context == null) {
            Log.w(TAG, "Context为空，无法处理推送")
            return
        }
        
        // Exceptions are logged and swallowed so none reaches the push SDK.
        try {
            // 1. 检查消息推送开关是否开启
            val isMessagePushEnabled = checkMessagePushSwitchEnabled(context)
            Log.d(TAG, "消息推送开关状态: $isMessagePushEnabled")
            
            if (!isMessagePushEnabled) {
                Log.d(TAG, "消息推送开关已关闭，不显示推送通知")
                return
            }
            
            // 2. 检查应用是否在前台
            val isAppInForeground = isAppInForeground(context)
            Log.d(TAG, "应用是否在前台: $isAppInForeground")
            
            // In the foreground both the dialog and a Toast are shown.
            if (isAppInForeground) {

                
                // 如果应用在前台，显示自定义弹框
                showCustomDialog(context, title, summary, extraMap)
                
                // 显示Toast提示
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(context, "收到新消息: $title", Toast.LENGTH_LONG).show()
                }
            } else {
                // No UI is posted here; only the tap_miss type gets further handling.
                Log.d(TAG, "应用在后台，系统应该显示通知")
                
                // 检查是否是拍一拍想念推送
                if (extraMap?.get("type") == "tap_miss") {
                    // A missing sender becomes an empty string; a missing or non-numeric timestamp
                    // falls back to the current time in milliseconds.
                    val fromUserPhone = extraMap["fromUserPhone"] ?: ""
                    val timestamp = extraMap["timestamp"]?.toLongOrNull() ?: System.currentTimeMillis()
                    Log.d(TAG, "收到拍一拍想念推送，来自: $fromUserPhone")
                    
                    // 使用 PushNotificationManager 处理拍一拍逻辑
                    val pushNotificationManager = ManagerFactory.getPushNotificationManager(context)
                    pushNotificationManager.handleReceivedTapMiss(fromUserPhone, timestamp)
                }
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "处理推送通知异常", e)
        }
    }
    
    override fun onMessage(context: Context?, cPushMessage: CPushMessage?) {
        Log.d(TAG, "=== 接收到推送消息 ===")
        Log.d(TAG, "消息内容: ${cPushMessage?.content}")
        Log.d(TAG, "消息标题: ${cPushMessage?.title}")
        Log.d(TAG, "消息ID: ${cPushMessage?.messageId}")
        Log.d(TAG, "===================")
        
        if (context == null || cPushMessage == null) {
            Log.w(TAG, "Context或消息为空，无法处理推送")
            return
        }
        
        try {
            // 1. 检查消息推送开关是否开启
            val isMessagePushEnabled = checkMessagePushSwitchEnabled(context)
            Log.d(TAG, "消息推送开关状态: $isMessagePushEnabled")
            
            if (!isMessagePushEnabled) {
                Log.d(TAG, "消息推送开关已关闭，不显示推送通知")
                return
            }
            
            // 2. 检查应用是否在前台
            val isAppInForeground = isAppInForeground(context)
            Log.d(TAG, "应用是否在前台: $isAppInForeground")
            
            if (isAppInForeground) {
                // 如果应用在前台，显示自定义弹框

                showCustomDialog(context, cPushMessage.title, cPushMessage.content, null)
                // 显示Toast提示
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(context, "收到新消息: ${cPushMessage.title}", Toast.LENGTH_LONG).show()
                }
            } else {
                Log.d(TAG, "应用在后台，系统应该显示通知")
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "处理推送消息异常", e)
        }
    }
    
    override fun onNotificationOpened(context: Context?, title: String?, summary: String?, extraMap: String?) {
        Log.d(TAG, "用户点击通知 - 标题: $title")
    }
    
    override fun onNotificationClickedWithNoAction(context: Context?, title: String?, summary: String?, extraMap: String?) {
        Log.d(TAG, "用户点击无动作通知 - 标题: $title")
    }
    
    override fun onNotificationRemoved(context: Context?, messageId: String?) {
        Log.d(TAG, "通知被删除: $messageId")
    }
    
    override fun onNotificationReceivedInApp(
        context: Context?, 
        title: String?, 
        summary: String?, 
        extraMap: Map<String, String>?, 
        openType: Int, 
        openActivity: String?, 
        openUrl: String?
    ) {
        Log.d(TAG, "应用前台收到通知 - 标题: $title, 内容: $summary")
        
        if (context == null) return
        
        // There is no foreground check on this path; only the switch decides whether the dialog
        // opens.
        try {
            // 1. 检查消息推送开关是否开启
            val isMessagePushEnabled = checkMessagePushSwitchEnabled(context)
            Log.d(TAG, "消息推送开关状态: $isMessagePushEnabled")
            
            if (!isMessagePushEnabled) {
                Log.d(TAG, "消息推送开关已关闭，不显示推送通知")
                return
            }
            
            // 应用在前台，直接显示自定义弹框
            showCustomDialog(context,title,summary,extraMap)
            
        } catch (e: Exception) {
            Log.e(TAG, "处理前台通知异常", e)
        }
    }
    
    /**
     * 检查消息推送开关状态
     */
    private fun checkMessagePushSwitchEnabled(context: Context): Boolean {
        // Returns false only when the server list has a type 14 entry whose switchStatus is false;
        // a missing entry, a failed result or any exception all count as enabled.
        return try {
            Log.d(TAG, "检查消息推送开关状态")
            
            // runBlocking holds the calling callback thread until the switch list request
            // completes.
            val requestManager = RequestManager.getInstance(context)
            
            // 使用 runBlocking 来获取开关列表
            val result = runBlocking { requestManager.getPushSwitchList() }
            
            if (result.isSuccess) {
                val pushSwitchList = result.getOrNull() ?: emptyList()
                // If several entries share type 14, find returns the first one.
                val messagePushSwitch = pushSwitchList.find { it.type == MESSAGE_PUSH_SWITCH_TYPE }
                
                if (messagePushSwitch != null) {
                    Log.d(TAG, "消息推送开关状态: ${messagePushSwitch.switchStatus}")
                    messagePushSwitch.switchStatus
                } else {
                    Log.w(TAG, "未找到消息推送开关配置")
                    true // 默认开启
                }
            } else {
                Log.e(TAG, "获取开关列表失败")
                true // 默认开启
            }
        } catch (e: Exception) {
            Log.e(TAG, "检查消息推送开关异常", e)
            true // 异常时默认开启
        }
    }
    
    /**
     * 检查应用是否在前台
     */
    private fun isAppInForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val packageName = context.packageName
        
        // A null process list counts as background.
        val runningAppProcesses = activityManager.runningAppProcesses ?: return false
        
        for (processInfo in runningAppProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // Requires both foreground importance and the exact package name, so a secondary
                // process such as "pkg:remote" never counts.
                if (processInfo.processName == packageName) {
                    return true
                }
            }
        }
        return false
    }

    
    /**
     * 显示自定义弹框
     */
    private fun showCustomDialog(
        context: Context, 
        title: String?, 
        message: String?,
         extraMap: Map<String, String>?
    ) {
        try {
            Log.d(TAG, "尝试显示自定义弹框 - 标题: $title, 内容: $message")
            

            
            // 使用Intent来启动弹框Activity
            val intent = android.content.Intent().apply {
                action = "com.privorix.ringvo.ACTION_SHOW_PUSH_DIALOG"
                putExtra("title", title ?: "新消息")
                putExtra("message", message ?: "")
                // A HashMap copy is put in the intent because the Map interface is not
                // Serializable; a null map stays null through the cast.
                putExtra("extraMap", extraMap?.let { HashMap(it) } as Serializable?)
                // NEW_TASK is required to start an activity from a non-Activity context; CLEAR_TOP
                // with SINGLE_TOP reuses an existing dialog activity on top instead of stacking
                // another.
                addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // The implicit action only resolves to an activity in this package, which must
                // declare a filter for it.
                setPackage(context.packageName) // 确保在同一个应用包内
            }
            
            // If no activity matches, the exception is caught below and a Toast is shown instead.
            context.startActivity(intent)
            Log.d(TAG, "已启动弹框Activity")
            
        } catch (e: Exception) {
            Log.e(TAG, "启动弹框Activity失败", e)
            
            // 如果启动Activity失败，尝试显示Toast作为备用方案
            try {
                // Toasts are posted to the main looper so they show whichever thread runs this
                // callback.
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(context, "${title}: ${message}", Toast.LENGTH_LONG).show()
                }
                Log.d(TAG, "显示Toast作为备用")
            } catch (toastException: Exception) {
                Log.e(TAG, "显示Toast也失败了", toastException)
            }
        }
    }
}
