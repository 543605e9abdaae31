package com.privorix.ringvo.ui.settings

import android.content.Intent
import android.os.Bundle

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

/**
 * 感应佩戴页面
 * 包含佩戴变更类开关
 */
class WearingDetectionActivity : BaseActivity() {

    companion object {
        /**
         * 佩戴变更类开关
         */
        private val WEARING_DETECTION_SWITCH_TYPES = listOf(3)

        fun start(context: android.content.Context) {
            val intent = Intent(context, WearingDetectionActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var requestManager: RequestManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both network helpers read this field, so it must be set before either runs.
        requestManager = RequestManager.getInstance(this)
    }

    override fun getTopBarConfig(): TopBarConfig {
        return TopBarConfig(
            false,
            true,
            "感应佩戴",
            onBackClick = { finish() }
        )
    }

    @androidx.compose.runtime.Composable
    override fun Content() {
        val context = androidx.compose.ui.platform.LocalContext.current
        val switchList = remember { mutableStateOf<List<PushSwitchInfo>>(emptyList()) }
        val isChecking = remember { mutableStateOf(false) }

        // 加载开关列表
        LaunchedEffect(Unit) {
            // Keyed on Unit, so the list loads once when Content enters composition, not on every
            // recomposition.
            loadSwitches { switches ->
                switchList.value = switches
            }
        }

        SwitchListComponent(
            switches = switchList.value,
            onSwitchChanged = remember(this, context) {
                { switchId, newStatus ->
                    isChecking.value = true
                    updateSwitch(switchId, newStatus) { success ->
                        isChecking.value = false
                        if (success) {
                            // Local state changes only after the server confirms, and a new list
                            // is assigned rather than mutated so Compose sees the change. Only the
                            // entry whose switchId matches takes newStatus.
                            switchList.value = switchList.value.map { switch ->
                                if (switch.switchId == switchId) {
                                    switch.copy(switchStatus = newStatus)
                                } else {
                                    switch
                                }
                            }
                        }
                    }
                }
            },
            isLoading = isChecking.value
        )
    }

    private fun loadSwitches(onResult: (List<PushSwitchInfo>) -> Unit) {
        // lifecycleScope cancels this request when the activity is destroyed, so onResult never
        // runs after that.
        lifecycleScope.launch {
            try {
                val result = requestManager.getPushSwitchList()
                // A failed Result and a thrown exception both end in an empty list, so a load
                // failure clears any shown switches instead of keeping stale ones.
                result.onSuccess { switches ->
                    // 过滤出佩戴变更类开关（type=3）
                    val filteredSwitches = switches.filter { it.type in WEARING_DETECTION_SWITCH_TYPES }
                    onResult(filteredSwitches)
                }.onFailure { error ->
                    android.widget.Toast.makeText(
                        this@WearingDetectionActivity,
                        "获取开关列表失败: ${error.message}",
                        android.widget.Toast.LENGTH_SHORT
                    ).show()
                    onResult(emptyList())
                }
            } catch (e: Exception) {
                android.widget.Toast.makeText(
                    this@WearingDetectionActivity,
                    "网络错误: ${e.message}",
                    android.widget.Toast.LENGTH_SHORT
                ).show()
                onResult(emptyList())
            }
        }
    }

    private fun updateSwitch(switchId: String, newStatus: Boolean, onResult: (Boolean) -> Unit) {
        // Every path calls onResult exactly once: true only on onSuccess, false on a failed Result
        // or an exception.
        lifecycleScope.launch {
            try {
                val result = requestManager.updatePushSwitch(switchId, newStatus)
                result.onSuccess {
                    onResult(true)
                }.onFailure { error ->
                    android.widget.Toast.makeText(
                        this@WearingDetectionActivity,
                        "更新失败: ${error.message}",
                        android.widget.Toast.LENGTH_SHORT
                    ).show()
                    onResult(false)
                }
            } catch (e: Exception) {
                android.widget.Toast.makeText(
                    this@WearingDetectionActivity,
                    "网络错误: ${e.message}",
                    android.widget.Toast.LENGTH_SHORT
                ).show()
                onResult(false)
            }
        }
    }
}
