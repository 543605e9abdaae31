package com.privorix.ringvo.managers

import android.content.Context

/**
 * 头像缓存管理器
 */
class AvatarCacheManager private constructor(private val context: Context) {

    companion object {
        @Volatile
        private var INSTANCE: AvatarCacheManager? = null

        fun getInstance(context: Context): AvatarCacheManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AvatarCacheManager(context.applicationContext).also { INSTANCE = it }
            }
        }
    }
}
