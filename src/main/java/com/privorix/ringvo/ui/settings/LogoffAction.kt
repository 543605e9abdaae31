/*
 * Runs the activity's suspending logoff with the stored context; must be called from a coroutine.
 */
package com.privorix.ringvo.ui.settings

import android.content.Context

/**
 * 执行注销的 suspend 调用
 */
internal class LogoffAction(
    private val activity: PersonalSettingsActivity,
    private val context: Context,
) {
    suspend operator fun invoke() {
        activity.performLogoff(context)
    }
}
