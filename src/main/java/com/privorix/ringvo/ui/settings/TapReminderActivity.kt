/*
 * Shows a screen of push-notification switches, keeping only the types in
 * TAP_REMINDER_SWITCH_TYPES, and loads them once when Content first enters composition. Content
 * holds the list and a loading flag in Compose state. loadSwitches fetches and filters the list
 * through RequestManager, and updateSwitch sends one change. Both run on lifecycleScope and report
 * back through callbacks. A switch's local status changes only after the server accepts the
 * change, so a failed update leaves the list as it was and shows a toast.
 */
package com.privorix.ringvo.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.network.PushSwitchInfo
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.components.SwitchListComponent
import com.privorix.ringvo.ui.components.TopBarConfig
import kotlinx.coroutines.launch

class TapReminderActivity : BaseActivity() {

    private lateinit var requestManager: RequestManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // loadSwitches and updateSwitch both read this lateinit field, so it must be set before
        // either runs.
        requestManager = RequestManager.getInstance(this)
    }

    override fun getTopBarConfig(): TopBarConfig = TopBarConfig(
        false,
        true,
        "拍一拍提醒",
        onBackClick = { finish() }
    )

    @Composable
    override fun Content() {
        var switches by remember { mutableStateOf<List<PushSwitchInfo>>(emptyList()) }
        var isLoading by remember { mutableStateOf(false) }

        // The Unit key makes the load run once per entry into composition, not on every
        // recomposition.
        LaunchedEffect(Unit) { loadSwitches { switches = it } }

        SwitchListComponent(
            switches = switches,
            onSwitchChanged = { switchId, newStatus ->
                isLoading = true
                updateSwitch(switchId, newStatus) { success ->
                    isLoading = false
                    // On failure the list keeps the old status; updateSwitch has already shown the
                    // error toast.
                    if (success) {
                        // Only entries with a matching switchId are replaced, so switching "a" to
                        // true leaves every other entry as it was.
                        switches = switches.map { s ->
                            if (s.switchId == switchId) s.copy(switchStatus = newStatus) else s
                        }
                    }
                }
            },
            hintText = "当Ta连拍三下手时（戴戒），说明Ta在想你",
            isLoading = isLoading,
        )
    }

    private fun loadSwitches(onResult: (List<PushSwitchInfo>) -> Unit) {
        lifecycleScope.launch {
            try {
                // A fetched list with types 1 and 4 reaches onResult as just the type-4 entries.
                requestManager.getPushSwitchList()
                    .onSuccess { list -> onResult(list.filter { s -> s.type in TAP_REMINDER_SWITCH_TYPES }) }
                    .onFailure {
                        Toast.makeText(this@TapReminderActivity, "获取开关列表失败: ${it.message}", Toast.LENGTH_SHORT).show()
                        onResult(emptyList())
                    }
            } catch (e: Exception) {
                // This catches exceptions thrown by the call itself rather than returned in its
                // Result, and the screen then shows an empty list.
                Toast.makeText(this@TapReminderActivity, "网络错误: ${e.message}", Toast.LENGTH_SHORT).show()
                onResult(emptyList())
            }
        }
    }

    private fun updateSwitch(switchId: String, newStatus: Boolean, onResult: (Boolean) -> Unit) {
        lifecycleScope.launch {
            try {
                requestManager.updatePushSwitch(switchId, newStatus)
                    .onSuccess { onResult(true) }
                    .onFailure {
                        Toast.makeText(this@TapReminderActivity, "更新失败: ${it.message}", Toast.LENGTH_SHORT).show()
                        onResult(false)
                    }
            } catch (e: Exception) {
                Toast.makeText(this@TapReminderActivity, "网络错误: ${e.message}", Toast.LENGTH_SHORT).show()
                // Reporting false here still lets Content clear its loading flag.
                onResult(false)
            }
        }
    }

    companion object {
        /** 拍一拍提醒页面显示的开关类型 */
        private val TAP_REMINDER_SWITCH_TYPES = listOf(4)

        fun start(context: Context) {
            context.startActivity(Intent(context, TapReminderActivity::class.java))
        }
    }
}
