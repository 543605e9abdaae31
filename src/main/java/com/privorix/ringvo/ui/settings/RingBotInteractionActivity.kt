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

class RingBotInteractionActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, RingBotInteractionActivity::class.java)
            context.startActivity(intent)
        }

        // Push switch types shown on this screen
        private val RING_BOT_SWITCH_TYPES = listOf(11, 12, 13)
    }

    private lateinit var requestManager: RequestManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestManager = RequestManager.getInstance(this)
    }

    override fun getTopBarConfig(): TopBarConfig {
        return TopBarConfig(
            false,
            true,
            "Ring宝AI互动",
            onBackClick = { finish() }
        )
    }

    @Composable
    override fun Content() {
        var switches by remember { mutableStateOf<List<PushSwitchInfo>>(emptyList()) }
        var isLoading by remember { mutableStateOf(false) }

        // The Unit key makes this load run once when Content enters composition, not again on
        // recomposition.
        LaunchedEffect(Unit) {
            loadSwitches { switches = it }
        }

        SwitchListComponent(
            switches = switches,
            onSwitchChanged = { switchId, newStatus ->
                isLoading = true
                updateSwitch(switchId, newStatus) { success ->
                    isLoading = false
                    if (success) {
                        // The list changes only after the server confirms, so on failure the
                        // switch keeps its previous state.
                        switches = switches.map {
                            // Matches by switchId, so only the toggled entry is replaced and every
                            // other entry is kept as is.
                            if (it.switchId == switchId) {
                                it.copy(switchStatus = newStatus)
                            } else it
                        }
                    }
                }
            },
            isLoading = isLoading,
            getHintForSwitch = { switch ->
                when (switch.type) {
                    12 -> "开启后，只会共享概述信息，不涉及细节数据"
                    13 -> "开启后，对方可通过Ring宝获知我的实时位置信息"
                    else -> null
                }
            }
        )
    }

    private fun loadSwitches(onResult: (List<PushSwitchInfo>) -> Unit) {
        // lifecycleScope cancels this when the activity is destroyed, so onResult is then not
        // called.
        lifecycleScope.launch {
            try {
                val result = requestManager.getPushSwitchList()
                if (result.isSuccess) {
                    // getOrThrow() cannot throw here because isSuccess was checked. Types other
                    // than 11, 12 and 13 are dropped.
                    val onlyRingBot = result.getOrThrow()
                        .filter { it.type in RING_BOT_SWITCH_TYPES }
                    onResult(onlyRingBot)
                }
                // exceptionOrNull() is non-null only on failure, so exactly one of this block and
                // the success branch runs.
                result.exceptionOrNull()?.let { error ->
                    Toast.makeText(
                        this@RingBotInteractionActivity,
                        "获取开关列表失败: ${error.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                    // On failure the screen shows an empty list rather than keeping earlier
                    // results.
                    onResult(emptyList())
                }
            } catch (e: Exception) {
                Toast.makeText(
                    this@RingBotInteractionActivity,
                    "网络错误: ${e.message}",
                    Toast.LENGTH_SHORT
                ).show()
                onResult(emptyList())
            }
        }
    }

    private fun updateSwitch(
        switchId: String,
        newStatus: Boolean,
        onResult: (Boolean) -> Unit
    ) {
        lifecycleScope.launch {
            try {
                val result = requestManager.updatePushSwitch(switchId, newStatus)
                if (result.isSuccess) {
                    onResult(true)
                }
                // Like the load path, this calls onResult(false) only on failure, never together
                // with onResult(true).
                result.exceptionOrNull()?.let { error ->
                    Toast.makeText(
                        this@RingBotInteractionActivity,
                        "更新失败: ${error.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                    onResult(false)
                }
            } catch (e: Exception) {
                Toast.makeText(
                    this@RingBotInteractionActivity,
                    "网络错误: ${e.message}",
                    Toast.LENGTH_SHORT
                ).show()
                onResult(false)
            }
        }
    }
}
