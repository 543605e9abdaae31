package com.privorix.ringvo.managers

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.privorix.ringvo.network.DeviceInfo
import com.privorix.ringvo.network.PairingInfo
import com.privorix.ringvo.network.RequestManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 统一设备和配对状态管理器
 * 负责处理设备列表和配对信息的获取、存储和状态管理
 */
class DeviceStatusManager private constructor(private val context: Context) {
    
    companion object {
        private const val TAG = "DeviceStatusManager"
        private const val PREF_NAME = "device_status_manager_prefs"
        private const val KEY_DEVICE_LIST = "device_list"
        private const val KEY_PAIRING_INFO = "pairing_info"
        
        // 单例实例
        @Volatile
        private var INSTANCE: DeviceStatusManager? = null
        
        /**
         * Double-checked locking. The application context is kept so the singleton never holds an
         * Activity.
         */
        fun getInstance(context: Context): DeviceStatusManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: DeviceStatusManager(context.applicationContext).also { INSTANCE = it }
            }
        }
    }
    
    private val sharedPreferences: SharedPreferences = 
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()
    private val requestManager = RequestManager.getInstance(context)
    /**
     * SupervisorJob keeps one failed check from cancelling the other.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private val bluetoothManager = ManagerFactory.getBluetoothManager(context)
    
    // 设备绑定状态枚举
    enum class DeviceBindingStatus {
        UNBOUND,    // 无设备绑定
        BOUND       // 已绑定设备
    }
    
    // 配对状态枚举
    enum class PairingStatus {
        PENDING,    // 待配对
        PAIRED,     // 已配对
        REJECTED,   // 已拒绝
        UNKNOWN     // 未知状态
    }
    
    // 首页状态枚举
    enum class HomePageStatus {
        DISCONNECTED,   // 未连接设备
        SINGLE_BOUND,   // 单设备绑定
        PAIRED_BOUND    // 配对设备
    }
    
    // 设备列表
    private val _deviceList = MutableLiveData<List<DeviceInfo>>(emptyList())
    val deviceList: LiveData<List<DeviceInfo>> = _deviceList
    
    // 配对信息
    private val _pairingInfo = MutableLiveData<PairingInfo?>()
    val pairingInfo: LiveData<PairingInfo?> = _pairingInfo
    
    // 设备绑定状态
    private val _deviceBindingStatus = MutableLiveData<DeviceBindingStatus>(DeviceBindingStatus.UNBOUND)
    val deviceBindingStatus: LiveData<DeviceBindingStatus> = _deviceBindingStatus
    
    // 配对状态
    private val _pairingStatus = MutableLiveData<PairingStatus>(PairingStatus.UNKNOWN)
    val pairingStatus: LiveData<PairingStatus> = _pairingStatus
    
    // 首页状态
    private val _homePageStatus = MutableLiveData<HomePageStatus>(HomePageStatus.DISCONNECTED)
    val homePageStatus: LiveData<HomePageStatus> = _homePageStatus
    
    // 监听蓝牙连接状态变化
    private val bluetoothConnectionObserver = Observer<BluetoothManager.ConnectionState> { connectionState ->
        Log.d(TAG, "蓝牙连接状态变化: $connectionState")
        updateHomePageStatus()
    }
    
    /**
     * Cached state is loaded before the observer is registered so the first home status is
     * computed from the stored list and pairing, not from the defaults. observeForever must run on
     * the main thread, so the first getInstance call has to happen there.
     */
    init {
        // 从本地加载数据
        loadStatusFromLocal()
        
        // 注册蓝牙状态监听
        bluetoothManager.connectionState.observeForever(bluetoothConnectionObserver)
        
        // 初始化首页状态
        updateHomePageStatus()
    }
    
    /**
     * 检查设备绑定状态
     */
    fun checkDeviceBindingStatus(completion: ((Boolean) -> Unit)? = null) {
        Log.d(TAG, "检查设备绑定状态")
        
        coroutineScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    requestManager.deviceList()
                }
                
                // This runs on the main thread, so each safeUpdateLiveData call sets the value at
                // once and updateHomePageStatus sees the new binding status. An empty list is
                // still saved, so the cached state on the next start is UNBOUND.
                result.onSuccess { deviceList ->
                    // 更新设备列表
                    safeUpdateLiveData(_deviceList, deviceList)
                    
                    // 更新设备绑定状态
                    val bindingStatus = if (deviceList.isNotEmpty()) {
                        // 有设备，设置为已绑定
                        bluetoothManager.setDeviceBound(true)
                        DeviceBindingStatus.BOUND
                    } else {
                        // 无设备，设置为未绑定
                        bluetoothManager.setDeviceBound(false)
                        DeviceBindingStatus.UNBOUND
                    }
                    safeUpdateLiveData(_deviceBindingStatus, bindingStatus)
                    
                    // 保存到本地
                    saveDeviceListToLocal(deviceList)
                    
                    // 更新首页状态
                    updateHomePageStatus()
                    
                    Log.d(TAG, "设备绑定状态检查完成: $bindingStatus")
                    completion?.invoke(true)
                }.onFailure { exception ->
                    Log.e(TAG, "检查设备绑定状态失败", exception)
                    completion?.invoke(false)
                }
            } catch (e: Exception) {
                Log.e(TAG, "检查设备绑定状态异常", e)
                completion?.invoke(false)
            }
        }
    }
    
    /**
     * 检查配对状态
     */
    fun checkPairingStatus(completion: ((Boolean) -> Unit)? = null) {
        Log.d(TAG, "检查配对状态")
        
        coroutineScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    requestManager.pairingQuery()
                }
                
                result.onSuccess { pairingList ->
                    // 找到已配对状态的配对信息，如果没有则找到待配对状态的，再没有则找到拒绝状态的
                    val pairingInfo = pairingList.find { it.status == 1 }  // 优先已配对状态
                        ?: pairingList.find { it.status == 0 }             // 其次待配对状态
                        ?: pairingList.find { it.status == 2 }             // 最后拒绝状态
                    
                    // 更新配对信息
                    safeUpdateLiveData(_pairingInfo, pairingInfo)
                    
                    // 更新配对状态
                    val pairingStatus = when (pairingInfo?.status) {
                        0 -> PairingStatus.PENDING
                        1 -> PairingStatus.PAIRED
                        2 -> PairingStatus.REJECTED
                        else -> PairingStatus.UNKNOWN
                    }
                    safeUpdateLiveData(_pairingStatus, pairingStatus)
                    
                    // 保存到本地
                    savePairingInfoToLocal(pairingInfo)
                    
                    // 更新首页状态
                    updateHomePageStatus()
                    
                    Log.d(TAG, "配对状态检查完成: $pairingStatus")
                    completion?.invoke(true)
                }.onFailure { exception ->
                    Log.e(TAG, "检查配对状态失败", exception)
                    completion?.invoke(false)
                }
            } catch (e: Exception) {
                Log.e(TAG, "检查配对状态异常", e)
                completion?.invoke(false)
            }
        }
    }
    
    /**
     * 检查所有状态
     */
    fun checkAllStatus(completion: ((Boolean) -> Unit)? = null) {
        Log.d(TAG, "检查所有状态")
        
        coroutineScope.launch {
            var deviceResult = false
            var pairingResult = false
            var completedCount = 0
            
            // Both checks launch on Dispatchers.Main, so their completions run on the main thread
            // and this counter needs no lock. The completion fires once, after the second check
            // reports, and is true only if both succeeded.
            fun onCheckCompleted() {
                completedCount++
                if (completedCount == 2) {
                    completion?.invoke(deviceResult && pairingResult)
                }
            }
            
            // 检查设备绑定状态
            checkDeviceBindingStatus { result ->
                deviceResult = result
                onCheckCompleted()
            }
            
            // 检查配对状态
            checkPairingStatus { result ->
                pairingResult = result
                onCheckCompleted()
            }
        }
    }
    
    /**
     * 更新首页状态
     */
    private fun updateHomePageStatus() {
        val bindingStatus = _deviceBindingStatus.value ?: DeviceBindingStatus.UNBOUND
        val pairingStatus = _pairingStatus.value ?: PairingStatus.UNKNOWN
        val isConnected = bluetoothManager.isConnected()
        
        // The connection is tested first, so a paired device that is not connected still shows
        // DISCONNECTED. The binding status only appears in the log.
        val homeStatus = when {
            // 未连接设备
            !isConnected -> HomePageStatus.DISCONNECTED
            
            // 配对设备：已配对 + 已连接
            pairingStatus == PairingStatus.PAIRED -> HomePageStatus.PAIRED_BOUND
            
            // 单设备绑定：其他情况
            else -> HomePageStatus.SINGLE_BOUND
        }
        
        safeUpdateLiveData(_homePageStatus, homeStatus)
        Log.d(TAG, "首页状态更新: $homeStatus (设备绑定: $bindingStatus, 设备连接: $isConnected, 配对: $pairingStatus)")
    }
    
    /**
     * 获取当前是否有绑定设备
     */
    fun isDeviceBound(): Boolean {
        return _deviceBindingStatus.value == DeviceBindingStatus.BOUND
    }
    
    /**
     * 获取当前是否已配对
     */
    fun isPaired(): Boolean {
        return _pairingStatus.value == PairingStatus.PAIRED
    }
    
    /**
     * 获取当前设备列表
     */
    fun getCurrentDeviceList(): List<DeviceInfo> {
        return _deviceList.value ?: emptyList()
    }
    
    /**
     * 获取当前配对信息
     */
    fun getCurrentPairingInfo(): PairingInfo? {
        return _pairingInfo.value
    }
    
    /**
     * 手动设置设备已绑定状态
     */
    fun setDeviceBound() {
        // 同步到蓝牙管理器，断开后可自动重连
        bluetoothManager.setDeviceBound(true)
        safeUpdateLiveData(_deviceBindingStatus, DeviceBindingStatus.BOUND)
        updateHomePageStatus()
        Log.d(TAG, "手动设置设备已绑定")
    }
    
    /**
     * 手动设置已配对状态
     */
    fun setPaired(pairingInfo: PairingInfo) {
        safeUpdateLiveData(_pairingInfo, pairingInfo)
        safeUpdateLiveData(_pairingStatus, PairingStatus.PAIRED)
        savePairingInfoToLocal(pairingInfo)
        updateHomePageStatus()
        Log.d(TAG, "手动设置已配对")
    }
    
    /**
     * 清除所有设备和配对状态
     */
    fun clearAllStatus() {
        Log.d(TAG, "清除所有设备和配对状态")
        
        // 清除内存中的状态
        safeUpdateLiveData(_deviceList, emptyList())
        safeUpdateLiveData(_pairingInfo, null)
        safeUpdateLiveData(_deviceBindingStatus, DeviceBindingStatus.UNBOUND)
        safeUpdateLiveData(_pairingStatus, PairingStatus.UNKNOWN)
        
        // 更新首页状态
        updateHomePageStatus()
        
        // 清除本地存储
        sharedPreferences.edit()
            .remove(KEY_DEVICE_LIST)
            .remove(KEY_PAIRING_INFO)
            .apply()
    }
    
    /**
     * 安全更新LiveData（确保在主线程执行）
     */
    private fun <T> safeUpdateLiveData(liveData: MutableLiveData<T>, value: T) {
        // Off the main thread the write is only posted, so reading .value right after this call
        // still returns the old value until the main looper runs the post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 已经在主线程，直接更新
            liveData.value = value
        } else {
            // 不在主线程，切换到主线程更新
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post {
                liveData.value = value
            }
        }
    }
    
    /**
     * 从本地存储加载状态
     */
    private fun loadStatusFromLocal() {
        // One try covers both keys, so a device list that fails to parse also skips loading the
        // pairing info. A missing or empty key leaves that state at its defaults.
        try {
            // 加载设备列表
            val deviceListJson = sharedPreferences.getString(KEY_DEVICE_LIST, null)
            if (!deviceListJson.isNullOrEmpty()) {
                val deviceListType = object : TypeToken<List<DeviceInfo>>() {}.type
                // Gson returns null for the JSON text "null", which falls back to an empty list
                // and UNBOUND.
                val deviceList = Gson().fromJson<List<DeviceInfo>>(deviceListJson, deviceListType)
                    ?: emptyList()
                safeUpdateLiveData(_deviceList, deviceList)
                
                // 根据设备列表更新绑定状态
                val bindingStatus = if (deviceList.isNotEmpty()) {
                    // 有设备，同步到蓝牙管理器
                    bluetoothManager.setDeviceBound(true)
                    DeviceBindingStatus.BOUND
                } else {
                    // 无设备，同步到蓝牙管理器
                    bluetoothManager.setDeviceBound(false)
                    DeviceBindingStatus.UNBOUND
                }
                safeUpdateLiveData(_deviceBindingStatus, bindingStatus)
                
                Log.d(TAG, "从本地加载设备列表: ${deviceList.size}个设备")
            }
            
            // 加载配对信息
            val pairingInfoJson = sharedPreferences.getString(KEY_PAIRING_INFO, null)
            if (!pairingInfoJson.isNullOrEmpty()) {
                val pairingInfo = Gson().fromJson(pairingInfoJson, PairingInfo::class.java)
                safeUpdateLiveData(_pairingInfo, pairingInfo)
                
                // The mapping from status codes must match the one in checkPairingStatus, or
                // restored and fetched states would differ.
                val pairingStatus = when (pairingInfo?.status) {
                    0 -> PairingStatus.PENDING
                    1 -> PairingStatus.PAIRED
                    2 -> PairingStatus.REJECTED
                    else -> PairingStatus.UNKNOWN
                }
                safeUpdateLiveData(_pairingStatus, pairingStatus)
                
                Log.d(TAG, "从本地加载配对信息")
            }
        } catch (e: Exception) {
            Log.e(TAG, "从本地加载状态失败", e)
        }
    }
    
    /**
     * 保存设备列表到本地
     */
    private fun saveDeviceListToLocal(deviceList: List<DeviceInfo>) {
        try {
            val deviceListJson = gson.toJson(deviceList)
            sharedPreferences.edit()
                .putString(KEY_DEVICE_LIST, deviceListJson)
                .apply()
            Log.d(TAG, "设备列表已保存到本地")
        } catch (e: Exception) {
            Log.e(TAG, "保存设备列表到本地失败", e)
        }
    }
    
    /**
     * 保存配对信息到本地
     */
    private fun savePairingInfoToLocal(pairingInfo: PairingInfo?) {
        try {
            if (pairingInfo != null) {
                val pairingInfoJson = gson.toJson(pairingInfo)
                sharedPreferences.edit()
                    .putString(KEY_PAIRING_INFO, pairingInfoJson)
                    .apply()
                Log.d(TAG, "配对信息已保存到本地")
            } else {
                sharedPreferences.edit()
                    .remove(KEY_PAIRING_INFO)
                    .apply()
                Log.d(TAG, "配对信息已清除")
            }
        } catch (e: Exception) {
            Log.e(TAG, "保存配对信息到本地失败", e)
        }
    }
    
    /**
     * 清理资源
     */
    fun onDestroy() {
        // 移除蓝牙状态监听
        bluetoothManager.connectionState.removeObserver(bluetoothConnectionObserver)
        // After cancel, new launches never run, so later check calls never invoke their
        // completion.
        coroutineScope.cancel()
    }
}
