/*
 * Keeps one boolean per permission in a private SharedPreferences file, so the app remembers that
 * location, camera or notification permission was denied. Each setter and getter pair shares one
 * key. Getters default to false when nothing is stored, and clearAll resets every flag at once.
 */
package com.privorix.ringvo.utils

import android.content.Context
import android.content.SharedPreferences

object PermissionPreferences {

    private const val PREF_NAME = "permission_preferences"
    private const val KEY_LOCATION_PERMISSION_DENIED = "location_permission_denied"
    private const val KEY_CAMERA_PERMISSION_DENIED = "camera_permission_denied"
    private const val KEY_NOTIFICATION_PERMISSION_DENIED = "notification_permission_denied"

    /**
     * Opens the file by name on every call; no instance is cached in this object.
     */
    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    // 定位权限记录
    fun setLocationPermissionDenied(context: Context, denied: Boolean) {
        // apply() updates the in-memory copy at once and writes to disk later, so a read right
        // after sees the new value.
        getPreferences(context).edit().putBoolean(KEY_LOCATION_PERMISSION_DENIED, denied).apply()
    }

    fun isLocationPermissionDenied(context: Context): Boolean {
        // Returns false if the key was never written, so "never recorded" and "not denied" read
        // the same.
        return getPreferences(context).getBoolean(KEY_LOCATION_PERMISSION_DENIED, false)
    }

    // 相机权限记录
    fun setCameraPermissionDenied(context: Context, denied: Boolean) {
        getPreferences(context).edit().putBoolean(KEY_CAMERA_PERMISSION_DENIED, denied).apply()
    }

    fun isCameraPermissionDenied(context: Context): Boolean {
        return getPreferences(context).getBoolean(KEY_CAMERA_PERMISSION_DENIED, false)
    }

    // 通知权限记录
    fun setNotificationPermissionDenied(context: Context, denied: Boolean) {
        getPreferences(context).edit().putBoolean(KEY_NOTIFICATION_PERMISSION_DENIED, denied).apply()
    }

    fun isNotificationPermissionDenied(context: Context): Boolean {
        return getPreferences(context).getBoolean(KEY_NOTIFICATION_PERMISSION_DENIED, false)
    }

    // 清除所有记录
    fun clearAll(context: Context) {
        // clear() removes every key in this file, after which all three getters return false.
        getPreferences(context).edit().clear().apply()
    }
}
