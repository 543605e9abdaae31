/*
 * Renders the profile header of a lazy list as a Function3 object over a LazyItemScope, a Composer
 * and change flags. Six State objects and a Context are supplied by the caller. Each invoke reads
 * all six states through property delegation and builds six navigation callbacks bound to the
 * stored Context. It then passes the values and callbacks into MyProfileHeaderView, so any change
 * to a state reaches the header on the next recomposition.
 */
package com.privorix.ringvo.ui.pages

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember

import com.privorix.ringvo.ui.device.ManageRingActivity
import com.privorix.ringvo.ui.health.HealthDataManagementActivity
import com.privorix.ringvo.ui.settings.PersonalSettingsActivity
import com.privorix.ringvo.ui.settings.RingBotInteractionActivity
import com.privorix.ringvo.ui.settings.TapReminderActivity
import com.privorix.ringvo.ui.settings.WearingDetectionActivity

/**
 * 个人页项内容实现类
 *
 * 替代 MyProfilePage 中的 lambda。
 * 
 * @param context 启动页面所用的 Context
 * @param deviceConnectionStatusDelegate 设备连接状态委托
 * @param deviceBatteryLevelDelegate 设备电量委托
 * @param deviceFirmwareVersionDelegate 设备固件版本委托
 * @param hasUpdateAvailableDelegate 是否有可用更新委托
 * @param avatarInfoDelegate 头像信息委托
 * @param displayNameDelegate 显示名称委托
 */
internal class MyProfileItemContent(
    private val context: Context,
    private val deviceConnectionStatusDelegate: State<String>,
    private val deviceBatteryLevelDelegate: State<String>,
    private val deviceFirmwareVersionDelegate: State<String>,
    private val hasUpdateAvailableDelegate: State<Boolean>,
    private val avatarInfoDelegate: State<Pair<String, Int>>,
    private val displayNameDelegate: State<String>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    /**
     * The State values are read inside this call, so the composition running it observes them and
     * re-runs when any of them changes.
     */
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int): Unit {
        // Connection status, battery level and firmware version are strings that are passed
        // straight to the header unchanged.
        val deviceConnectionStatus by deviceConnectionStatusDelegate
        val deviceBatteryLevel by deviceBatteryLevelDelegate
        val deviceFirmwareVersion by deviceFirmwareVersionDelegate
        // The update flag is a plain Boolean forwarded as is.
        val hasUpdateAvailable by hasUpdateAvailableDelegate
        // The avatar pair holds a path as its first element and a colour Int as its second; the
        // two are split apart when the header is called.
        val avatarInfo by avatarInfoDelegate
        val displayName by displayNameDelegate
        
        // The context is copied to a local so each remember below can use it as its key. The field
        // is a val, so one instance always supplies the same key and each lambda is built once per
        // composition slot.
        val currentContext = context
        
        // 使用 remember 缓存每个导航回调
        // 当 currentContext 变化时会触发重新创建
        val onOpenPersonalSettings = remember(currentContext) {
            { PersonalSettingsActivity.start(context = currentContext) }
        }
        // Like the personal-settings callback, this lambda is recreated only when the context key
        // changes.
        val onOpenRingBotInteraction = remember(currentContext) {
            { RingBotInteractionActivity.start(context = currentContext) }
        }
        // Opens the wearing-detection screen with the same remembered context.
        val onOpenWearingDetection = remember(currentContext) {
            { WearingDetectionActivity.start(context = currentContext) }
        }
        // Opens the tap-reminder screen and follows the same keying rule.
        val onOpenTapReminder = remember(currentContext) {
            { TapReminderActivity.start(context = currentContext) }
        }
        // Opens the health-data screen and is recreated only with a new context.
        val onOpenHealthDataManagement = remember(currentContext) {
            { HealthDataManagementActivity.start(context = currentContext) }
        }
        // The ring-management callback is the last of the six passed to the header.
        val onOpenManageRing = remember(currentContext) {
            { ManageRingActivity.start(context = currentContext) }
        }
        
        // Because the callbacks are remembered, recompositions caused by state changes hand the
        // header the same lambda instances instead of new ones on every pass.
        MyProfileHeaderView(
            deviceConnectionStatus = deviceConnectionStatus,
            deviceBatteryLevel = deviceBatteryLevel,
            deviceFirmwareVersion = deviceFirmwareVersion,
            hasUpdateAvailable = hasUpdateAvailable,
            userAvatarPath = avatarInfo.first,
            userAvatarColor = avatarInfo.second,
            userDisplayName = displayName,
            onOpenPersonalSettings = onOpenPersonalSettings,
            onOpenRingBotInteraction = onOpenRingBotInteraction,
            onOpenWearingDetection = onOpenWearingDetection,
            onOpenTapReminder = onOpenTapReminder,
            onOpenHealthDataManagement = onOpenHealthDataManagement,
            onOpenManageRing = onOpenManageRing
        )
    }
    
}
