/*
 * Fetches the daily proverb and stores its constellation and text in holders the caller owns, then
 * clears the loading flag.
 */
package com.privorix.ringvo.ui.pages

import android.util.Log

import androidx.compose.runtime.MutableState

import com.privorix.ringvo.network.RequestManager

import kotlin.jvm.internal.Ref

suspend fun loadDailyProverb(
    requestManager: RequestManager,
    constellation: Ref.ObjectRef<ConstellationInfo?>,
    dailyProverb: MutableState<String>,
    isLoading: MutableState<Boolean>
) {
    requestManager.getDailyProverbsConstellation()
        .onSuccess { proverb ->
            constellation.element = getConstellationByProverbsConstellationResponse(proverb.constellation)
            dailyProverb.value = proverb.text
            isLoading.value = false
        }
        .onFailure {
            // Failure only logs and clears isLoading, so the earlier proverb and constellation
            // values stay in place.
            Log.e("ConstellationCard", "获取每日箴言失败: ${it.message}")
            isLoading.value = false
        }
}
