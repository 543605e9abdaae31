/*
 * Shows a settings screen with two fixed cards that open system settings pages, followed by a list
 * of push switches loaded from the server. The list is fetched once through loadSwitches, filtered
 * by type and kept in Compose state. Toggling a switch calls updateSwitch, and local state changes
 * only when the server reports success. A shared isUpdating flag disables every switch while a
 * request is in flight. requestManager is assigned in onCreate and both network methods read it.
 */
package com.privorix.ringvo.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import com.privorix.ringvo.base.BaseActivity
import com.privorix.ringvo.network.PushSwitchInfo
import com.privorix.ringvo.network.RequestManager
import com.privorix.ringvo.ui.components.TopBarConfig
import com.privorix.ringvo.ui.theme.White
import kotlinx.coroutines.launch

/**
 * 权限设置页。
 */
class PermissionSettingsActivity : BaseActivity() {

    /**
     * Assigned in onCreate and read by loadSwitches and updateSwitch from coroutines, so a call
     * that reaches either method first would throw UninitializedPropertyAccessException.
     */
    private lateinit var requestManager: RequestManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestManager = RequestManager.getInstance(this)
    }

    /**
     * Pressing back in the top bar finishes this activity.
     */
    override fun getTopBarConfig(): TopBarConfig = TopBarConfig(
        false,
        true,
        "\u6743\u9650\u8bbe\u7f6e",
        onBackClick = { finish() }
    )

    @Composable
    override fun Content() {
        val context = LocalContext.current
        // Holds the filtered switch list. It starts empty, so only the two fixed cards render
        // until loadSwitches reports back, and it stays empty after any load failure.
        var switches by remember { mutableStateOf<List<PushSwitchInfo>>(emptyList()) }
        // Shared by every dynamic row. While it is true, all switches are disabled and further
        // toggles are ignored, so at most one updatePushSwitch request is pending at a time.
        var isUpdating by remember { mutableStateOf(false) }

        // Keyed on Unit, so the fetch runs once when Content enters composition; recompositions
        // caused by state changes do not fetch again.
        LaunchedEffect(Unit) {
            loadSwitches { list -> switches = list }
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 31.dp)
        ) {
            Spacer(modifier = Modifier.height(56.dp))

            // 卡片 1：开启实时定位更新（静态说明，跳转设置）
            FixedPermissionRow(
                title = "\u5f00\u542f\u5b9e\u65f6\u5b9a\u4f4d\u66f4\u65b0",
                description = "\u9700\u5728\u8bbe\u7f6e\u4e2d\u5c06\u4f4d\u7f6e\u4fe1\u606f\u8bbe\u4e3a\u59cb\u7ec8\u5141\u8bb8\u8bbf\u95ee\uff0c\u5e76\u5141\u8bb8\u4f7f\u7528\u7cbe\u786e\u4f4d\u7f6e",
                onClick = {
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    context.startActivity(intent)
                }
            )
            Spacer(modifier = Modifier.height(15.dp))

            // 卡片 2：开启后台APP刷新（静态说明，跳转设置）
            FixedPermissionRow(
                title = "\u5f00\u542f\u540e\u53f0APP\u5237\u65b0",
                description = "\u5141\u8bb8\u540e\u53f0\u5237\u65b0,\u53ca\u65f6\u66f4\u65b0\u6570\u636e",
                onClick = {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        // Builds the package URI from this activity's packageName so the system
                        // opens this app's own details page rather than a generic list.
                        data = Uri.parse("package:$packageName")
                    }
                    context.startActivity(intent)
                }
            )
            Spacer(modifier = Modifier.height(15.dp))

            // 卡片 3..N：从 API 动态加载的通知开关
            switches.forEachIndexed { index, item ->
                DynamicPermissionRow(
                    title = item.switchName,
                    checked = item.switchStatus,
                    description = "\u5141\u8bb8\u63a8\u9001\u6d88\u606f\u901a\u77e5",
                    onCheckedChange = { newStatus ->
                        if (!isUpdating) {
                            // Set synchronously before the request starts, so a second tap
                            // arriving before the coroutine runs already reads true and is
                            // rejected by the check above.
                            isUpdating = true
                            // The Switch is controlled by item.switchStatus, so it keeps its old
                            // position until this callback confirms success. On failure nothing
                            // changes and the switch stays where it was.
                            updateSwitch(
                                switchId = item.switchId,
                                newStatus = newStatus,
                                onResult = { success ->
                                    isUpdating = false
                                    if (success) {
                                        // Builds a new list instead of mutating the old one, which
                                        // lets Compose see the change. Only the entry with the
                                        // matching switchId gets the new status: toggling "b" to
                                        // true in [a:false, b:false] yields [a:false, b:true].
                                        switches = switches.map { s ->
                                            if (s.switchId == item.switchId) s.copy(switchStatus = newStatus) else s
                                        }
                                    }
                                }
                            )
                        }
                    },
                    enabled = !isUpdating
                )
                // Spacing goes only between rows. With three switches, spacers follow indices 0
                // and 1 but not 2.
                if (index < switches.size - 1) {
                    Spacer(modifier = Modifier.height(25.dp))
                }
            }
        }
    }

    // ─── 静态可点击行（跳转系统设置） ─────────────────
    @Composable
    private fun FixedPermissionRow(title: String, description: String, onClick: () -> Unit) {
        Column {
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
                    Text(text = title, fontSize = 15.sp, modifier = Modifier.weight(1f))
                    // The chevron carries the same onClick as the card, so tapping either one
                    // opens the same settings page.
                    Text(text = "\u203a", fontSize = 18.sp, modifier = Modifier.clickable(onClick = onClick))
                }
            }
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = description,
                color = Color(0xFF424242),
                fontSize = 11.sp,
                modifier = Modifier.padding(start = 8.dp)
            )
        }
    }

    // ─── 动态 Switch 行 ──────────────────────────────
    @Composable
    private fun DynamicPermissionRow(
        title: String,
        checked: Boolean,
        description: String,
        onCheckedChange: (Boolean) -> Unit,
        enabled: Boolean = true
    ) {
        // Uses the same layout as FixedPermissionRow, but the card itself is not clickable.
        // Interaction goes only through the Switch, which honours enabled.
        Column {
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
                    Text(text = title, fontSize = 15.sp, modifier = Modifier.weight(1f))
                    Switch(checked = checked, onCheckedChange = onCheckedChange, enabled = enabled)
                }
            }
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = description,
                color = Color(0xFF424242),
                fontSize = 11.sp,
                modifier = Modifier.padding(start = 8.dp)
            )
        }
    }

    /**
     * Runs on lifecycleScope, so the work is cancelled if the activity is destroyed. A successful
     * Result is filtered by NOTIFICATION_SWITCH_TYPES before it is delivered. A failed Result or a
     * thrown exception shows a toast and delivers an empty list. A Result is either success or
     * failure, so a normal run calls onResult once.
     */
    private fun loadSwitches(onResult: (List<PushSwitchInfo>) -> Unit) {
        lifecycleScope.launch {
            try {
                val result = requestManager.getPushSwitchList()
                if (result.isSuccess) {
                    val list = result.getOrThrow()
                    val filtered = list.filter { NOTIFICATION_SWITCH_TYPES.contains(it.type) }
                    onResult(filtered)
                }
                // Reached only for a failed Result, because exceptionOrNull is null after the
                // success branch above.
                result.exceptionOrNull()?.let { error ->
                    Toast.makeText(this@PermissionSettingsActivity, "\u83b7\u53d6\u5f00\u5173\u5217\u8868\u5931\u8d25: ${error.message}", Toast.LENGTH_SHORT).show()
                    onResult(emptyList())
                }
            } catch (e: Exception) {
                Toast.makeText(this@PermissionSettingsActivity, "\u7f51\u7edc\u9519\u8bef: ${e.message}", Toast.LENGTH_SHORT).show()
                onResult(emptyList())
            }
        }
    }

    /**
     * Mirrors loadSwitches. A successful Result leads to onResult(true), while a failed Result or
     * a thrown exception shows a toast and then onResult(false). Content clears isUpdating in this
     * callback, and both the failure branch and the catch branch call it, so the switches are
     * enabled again however the request ends.
     */
    private fun updateSwitch(switchId: String, newStatus: Boolean, onResult: (Boolean) -> Unit) {
        lifecycleScope.launch {
            try {
                val result = requestManager.updatePushSwitch(switchId, newStatus)
                if (result.isSuccess) {
                    onResult(true)
                }
                result.exceptionOrNull()?.let { error ->
                    Toast.makeText(this@PermissionSettingsActivity, "\u66f4\u65b0\u5931\u8d25: ${error.message}", Toast.LENGTH_SHORT).show()
                    onResult(false)
                }
            } catch (e: Exception) {
                Toast.makeText(this@PermissionSettingsActivity, "\u7f51\u7edc\u9519\u8bef: ${e.message}", Toast.LENGTH_SHORT).show()
                onResult(false)
            }
        }
    }

    companion object {
        // 仅展示通知类开关（type=14）。
        private val NOTIFICATION_SWITCH_TYPES = listOf(14)

        /**
         * Launches this screen, so callers need only a Context and never build the Intent
         * themselves.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, PermissionSettingsActivity::class.java))
        }
    }
}
