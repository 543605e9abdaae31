/*
 * Starts a manual history sync and does no progress updates itself. If the call throws, it logs
 * the error and resets the states to the same values the callbacks' onError uses.
 */
package com.privorix.ringvo.ui.pages

import android.util.Log

import androidx.compose.runtime.MutableState

import com.privorix.ringvo.managers.BluetoothManager

internal class PairedBoundSyncTask(
    private val bluetoothManager: BluetoothManager,
    private val isSyncing: MutableState<Boolean>,
    private val syncProgress: MutableState<Int>,
    private val syncCompleted: MutableState<Boolean>,
) {
    fun run() {
        try {
            bluetoothManager.manualSyncHistoryData()
        } catch (e: Exception) {
            Log.e("TogetherPage", "同步数据失败", e)
            // A failure to start looks the same on screen as an error reported later.
            isSyncing.value = false
            syncProgress.value = 0
            syncCompleted.value = false
        }
    }
}
