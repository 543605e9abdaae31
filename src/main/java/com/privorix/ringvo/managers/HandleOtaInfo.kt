package com.privorix.ringvo.managers

import android.util.Log

/**
 * 处理OTA升级信息数据
 * @param isUpdate 是否需要升级
 * @param version 版本信息
 * @param path OTA文件路径
 */
internal fun BluetoothManager.handleOtaInfo(isUpdate: Boolean, version: String?, path: String?) {
    Log.d("BluetoothManager", "收到OTA升级信息: isUpdate=$isUpdate, version=$version, path=$path")

    // 处理版本号格式，如果包含V，则保留从V开始的版本号
    val rawVersion = version ?: ""
    // A "V" keeps only the text from its first occurrence onward, so "FW_V1.2" becomes "V1.2";
    // without one the version is used unchanged.
    val processedVersion = if (rawVersion.contains("V")) {
        "V" + rawVersion.substringAfter("V")
    } else {
        rawVersion
    }

    // 触发回调
    safeExecuteCallbacks { }

    // A null path becomes an empty string.
    val otaInfo = BluetoothManager.OtaInfo(isUpdate, processedVersion, path ?: "")

    // 更新LiveData
    safeUpdateLiveData(_otaInfo, otaInfo)
}
