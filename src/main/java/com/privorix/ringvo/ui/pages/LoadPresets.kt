/*
 * Fetches preset questions and, when the callback delivers them, replaces the quick-button list
 * and clears the preset loading flag.
 */
package com.privorix.ringvo.ui.pages

import androidx.compose.runtime.MutableState
import com.privorix.ringvo.network.RequestManager

/**
 * 加载预设问题
 */
internal suspend fun loadPresets(
    manager: RequestManager,
    quickButtons: MutableState<List<String>>,
    isLoadingPresets: MutableState<Boolean>
) {
    loadPresetQuestions(
        manager,
        { presets ->
            quickButtons.value = presets
            isLoadingPresets.value = false
        }
    )
}
