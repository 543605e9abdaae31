package com.privorix.ringvo.managers

import android.util.Log

/**
 * 处理OTA升级进度数据
 * @param step 升级步骤
 * @param progress 升级进度
 */
internal fun BluetoothManager.handleOtaUpdate(step: Int, progress: Int) {
    Log.d("BluetoothManager", "收到OTA升级进度: step=$step, progress=$progress")

    // 触发回调
    safeExecuteCallbacks { }

    // Step and progress are passed through unchanged, with no range check here.
    val otaProgress = BluetoothManager.OtaProgress(step, progress)

    // 更新LiveData
    safeUpdateLiveData(_otaProgress, otaProgress)
}
