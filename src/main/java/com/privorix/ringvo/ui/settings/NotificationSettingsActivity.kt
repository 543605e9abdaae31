/*
 * Shows the push switches fetched from RequestManager, keeping only those whose type is in
 * NOTIFICATION_TYPES, and lets the user toggle each one. Content holds the list and a loading flag
 * as Compose state, loads the list once through loadSwitches, and sends each toggle through
 * updateSwitch. The shown list changes only after the server accepts a change. Both network
 * helpers run on lifecycleScope, show a toast on any failure and still call their callback, so the
 * screen state always settles.
 */
package com.privorix.ringvo.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.lifecycleScope
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.network.PushSwitchInfo
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.components.SwitchListComponent
import com.privorix.ringvo.ui.components.TopBarConfig
import kotlinx.coroutines.launch

class NotificationSettingsActivity : BaseActivity() {

    /**
     * Assigned in onCreate and used by both network helpers.
     */
    private lateinit var requestManager: RequestManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestManager = RequestManager.getInstance(this)
    }

    override fun getTopBarConfig(): TopBarConfig {
        return TopBarConfig(
            showBackButton = true,
            title = "消息通知",
            onBackClick = { finish() }
        )
    }

    @Composable
    override fun Content() {
        // Starts empty and is replaced by whatever list loadSwitches passes back, including an
        // empty list on error.
        val switches = remember { mutableStateOf(listOf<PushSwitchInfo>()) }
        // Set before an update request and cleared in its callback whether the update succeeded or
        // failed.
        val isLoading = remember { mutableStateOf(false) }

        // With the constant Unit key the load runs once when Content enters composition, not on
        // every recomposition.
        LaunchedEffect(Unit) {
            loadSwitches { list ->
                switches.value = list
            }
        }

        SwitchListComponent(
            switches = switches.value,
            onSwitchChanged = { switchId, newValue ->
                isLoading.value = true
                updateSwitch(switchId, newValue) { success ->
                    isLoading.value = false
                    // On failure the list is left as is, so the switch keeps showing its old
                    // status.
                    if (success) {
                        // Only the entry with the matching id is copied with the new status. For
                        // example, [a:false, b:true] with a set to true becomes [a:true, b:true].
                        switches.value = switches.value.map {
                            if (it.switchId == switchId) it.copy(switchStatus = newValue) else it
                        }
                    }
                }
            },
            isLoading = isLoading.value
        )
    }

    private fun loadSwitches(onResult: (List<PushSwitchInfo>) -> Unit) {
        lifecycleScope.launch {
            try {
                val result = requestManager.getPushSwitchList()
                result.onSuccess { allSwitches ->
                    val filtered = allSwitches.filter { switch -> switch.type in NOTIFICATION_TYPES }
                    onResult(filtered)
                }.onFailure { error ->
                    android.widget.Toast.makeText(
                        this@NotificationSettingsActivity,
                        "获取开关列表失败: ${error.message}",
                        android.widget.Toast.LENGTH_SHORT
                    ).show()
                    onResult(emptyList())
                }
            } catch (e: Exception) {
                android.widget.Toast.makeText(
                    this@NotificationSettingsActivity,
                    "网络错误: ${e.message}",
                    android.widget.Toast.LENGTH_SHORT
                ).show()
                onResult(emptyList())
            }
        }
    }

    private fun updateSwitch(switchId: String, newStatus: Boolean, onResult: (Boolean) -> Unit) {
        lifecycleScope.launch {
            try {
                val result = requestManager.updatePushSwitch(switchId, newStatus)
                result.onSuccess {
                    onResult(true)
                }.onFailure { error ->
                    android.widget.Toast.makeText(
                        this@NotificationSettingsActivity,
                        "更新失败: ${error.message}",
                        android.widget.Toast.LENGTH_SHORT
                    ).show()
                    onResult(false)
                }
            } catch (e: Exception) {
                android.widget.Toast.makeText(
                    this@NotificationSettingsActivity,
                    "网络错误: ${e.message}",
                    android.widget.Toast.LENGTH_SHORT
                ).show()
                onResult(false)
            }
        }
    }

    companion object {
        private val NOTIFICATION_TYPES = listOf(5, 6, 7)
        
        fun start(context: Context) {
            context.startActivity(Intent(context, NotificationSettingsActivity::class.java))
        }
    }
}
