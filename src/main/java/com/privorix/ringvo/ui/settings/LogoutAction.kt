/*
 * Wraps the activity's suspending logout, so callers must invoke it from a coroutine and pass in
 * the Context it uses.
 */
package com.privorix.ringvo.ui.settings

import android.content.Context

internal class LogoutAction(
    private val activity: PersonalSettingsActivity,
    private val context: Context
) {
    suspend operator fun invoke() {
        activity.performLogout(context)
    }
}
