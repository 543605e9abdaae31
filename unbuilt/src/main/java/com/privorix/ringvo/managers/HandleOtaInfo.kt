package com.privorix.ringvo.managers

import android.util.Log
import com.google.gson.Gson

/**
 * 处理OTA升级信息数据
 * @param isUpdate 是否需要升级
 * @param version 版本信息
 * @param path OTA文件路径
 */
internal fun BluetoothManager.handleOtaInfo(isUpdate: Boolean, version: String?, path: String?) {
    Log.d("BluetoothManager", "收到OTA升级信息: isUpdate=$isUpdate, version=$version, path=$path")

    // 解析版本信息JSON
    var processedVersion = version ?: ""

    try {
        if (!version.isNullOrEmpty()) {
            val gson = Gson()
            val versionDetail = gson.fromJson(version, BluetoothManager.OtaVersionDetail::class.java)


            // 处理版本号格式，如果包含V，则保留从V开始的版本号
            val versionCode = versionDetail.versionCode
            // A "V" keeps only the text from its first occurrence onward, so "FW_V1.2" becomes
            // "V1.2"; without one the code is used unchanged.
            if (versionCode.contains("V")) {
                processedVersion = "V" + versionCode.substringAfter("V")
            } else {
                processedVersion = versionCode
            }
            Log.d("BluetoothManager", "解析OTA版本信息成功: versionCode=$versionCode, 处理后版本号=$processedVersion")
        }
    } catch (e: Exception) {
        // Any parse failure keeps the raw version string, so the LiveData still gets a value.
        Log.e("BluetoothManager", "解析OTA版本信息失败", e)
        // 解析失败时保持原始字符串
        processedVersion = version ?: ""
    }

    // 触发回调
    safeExecuteCallbacks { }

    // A null path becomes an empty string.
    val otaInfo = BluetoothManager.OtaInfo(isUpdate, processedVersion, path ?: "")

    // 更新LiveData
    safeUpdateLiveData(_otaInfo, otaInfo)
}
