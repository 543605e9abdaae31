/*
 * Declares the app's HTTP endpoints as a Retrofit interface: each suspend method binds one
 * relative path, and every method except ringAIChatStream is a POST. Callers supply ready-made
 * OkHttp request bodies, and a converter parses replies into wrappers such as BaseResponse, whose
 * JSON keys code, tip and info land in code, message and data. Because each method returns
 * Response, a non-2xx status does not throw. The caller checks isSuccessful, then a possibly null
 * body(), then the wrapper's code, while connection failures still surface as exceptions. The
 * companion object holds the URL constants.
 */
package com.privorix.ringvo.network

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Streaming

interface ApiService {

    /**
     * 验证码获取
     */
    @POST("send/sms/code/get")
    suspend fun getCaptcha(@Body request: RequestBody): Response<BaseResponse<Any>>

    /**
     * 用户登录
     */
    @POST("user/login/code/v1")
    suspend fun userLogin(@Body request: RequestBody): Response<BaseResponse<LoginResponse>>

    /**
     * 刷新令牌
     */
    @POST("refresh/token")
    suspend fun refreshToken(@Body request: RequestBody): Response<BaseResponse<LoginResponse>>

    /**
     * 修改用户信息
     */
    @POST("user/update")
    suspend fun userUpdateInfo(@Body request: RequestBody): Response<BaseResponse<Any>>

    /**
     * 获取用户信息
     */
    @POST("user/get")
    suspend fun userGetInfo(): Response<BaseResponse<com.privorix.ringvo.network.UserInfo>>

    /**
     * 退出登录
     */
    @POST("user/logout")
    suspend fun userLogout(): Response<BaseResponse<Any>>

    /**
     * 注销该用户
     */
    @POST("user/logoff")
    suspend fun userLogoff(): Response<BaseResponse<Any>>

    /**
     * 获取用户数据
     */
    @POST("user/getData")
    suspend fun userGetData(@Body request: RequestBody): Response<BaseResponse<UserGetDataResponse>>

    /**
     * 更新地址
     */
    @POST("user/updateAddress")
    suspend fun updateAddress(@Query("location") location: String): Response<BaseResponse<Any>>

    /**
     * 上报用户设备标记
     */
    @POST("user/report/deviceMark")
    suspend fun reportUserDeviceMark(@Body request: RequestBody): Response<BaseResponse<Any>>

    /**
     * 上报设备ID
     */
    @POST("user/report/deviceMark")
    suspend fun uploadDeviceId(@Body request: RequestBody): Response<BaseResponse<Any>>

    /**
     * 查询是否配对过
     */
    @POST("pairing/query")
    suspend fun pairingQuery(): Response<FlexibleResponse<PairingInfo>>

    /**
     * 查询配对详情
     */
    @POST("pairing/details")
    suspend fun getPairingDetails(@Body request: RequestBody): Response<BaseResponse<PairingDetailsResponse>>

    /**
     * 上报配对
     */
    @POST("pairing/send")
    suspend fun pairingSend(@Body request: RequestBody): Response<BaseResponse<Any>>

    /**
     * 修改配对详情
     */
    @POST("pairing/update/info")
    suspend fun pairingUpdateInfo(@Body request: RequestBody): Response<BaseResponse<Any>>

    /**
     * 修改配对状态
     */
    @POST("pairing/update/status")
    suspend fun pairingUpdateStatus(@Body request: RequestBody): Response<BaseResponse<Any>>

    /**
     * 上报未配对成功状态
     */
    @POST("pairing/report/miss/status")
    suspend fun pairingReportMissStatus(@Body request: RequestBody): Response<BaseResponse<Any>>

    /**
     * 解除配对
     */
    @POST("pairing/unpaired")
    suspend fun pairingUnpaired(): Response<BaseResponse<Any>>

    /**
     * 获取设备列表
     */
    @POST("device/list")
    suspend fun deviceList(): Response<FlexibleResponse<DeviceInfo>>

    /**
     * 设备绑定
     */
    @POST("device/bind")
    suspend fun deviceBind(@Body request: RequestBody): Response<BaseResponse<Any>>

    /**
     * 解绑设备
     */
    @POST("device/unbind")
    suspend fun deviceUnbind(@Body request: RequestBody): Response<BaseResponse<Any>>

    /**
     * 设备数据上报
     */
    @POST("device/report/data")
    suspend fun deviceReportData(@Body request: RequestBody): Response<BaseResponse<Any>>

    /**
     * 设备状态上报
     */
    @POST("device/report/status")
    suspend fun deviceReportStatus(@Body request: RequestBody): Response<BaseResponse<Any>>

    /**
     * 设备连接状态上报
     */
    @POST("device/report/connect/status")
    suspend fun reportDeviceConnectStatus(@Body request: RequestBody): Response<BaseResponse<Any>>

    /**
     * 文件上传
     */
    @Multipart
    @POST("upload/file")
    suspend fun uploadFile(@Part file: MultipartBody.Part): Response<BaseResponse<UploadFileResponse>>

    /**
     * 心率数据查询
     */
    @POST("data/statistics/heartRate")
    suspend fun queryHeartRateData(@Body request: RequestBody): Response<BaseResponse<Any>>

    /**
     * 睡眠数据查询
     */
    @POST("data/statistics/sleep")
    suspend fun querySleepData(@Body request: RequestBody): Response<BaseResponse<Any>>

    /**
     * 血氧数据查询
     */
    @POST("data/statistics/bloodOxygen")
    suspend fun queryBloodOxygenData(@Body request: RequestBody): Response<BaseResponse<Any>>

    /**
     * 运动数据查询
     */
    @POST("data/statistics/motion")
    suspend fun queryMotionData(@Body request: RequestBody): Response<BaseResponse<Any>>

    /**
     * 按时间点查询睡眠数据
     */
    @POST("data/statistics/sleep/byTime")
    suspend fun querySleepDataByTime(@Body request: RequestBody): Response<BaseResponse<SleepDataResponse>>

    /**
     * 查询睡眠统计数据
     */
    @POST("data/statistics/sleep")
    suspend fun querySleepStatistics(@Body request: RequestBody): Response<BaseResponse<SleepStatisticsResponse>>

    /**
     * 查询睡眠趋势
     */
    @POST("data/statistics/sleep/trends")
    suspend fun querySleepTrends(@Body request: RequestBody): Response<BaseResponse<SleepTrendsResponse>>

    /**
     * 按时间点查询睡眠趋势数据
     */
    @POST("data/statistics/sleep/trends/byTime")
    suspend fun querySleepTrendsByTime(@Body request: RequestBody): Response<BaseResponse<Map<String, com.privorix.ringvo.network.SleepTrendData>>>

    /**
     * 按时间点查询运动趋势数据
     */
    @POST("data/statistics/motion/trends/byTime")
    suspend fun queryMotionTrendsByTime(@Body request: RequestBody): Response<BaseResponse<MotionTrendsResponse>>

    /**
     * 查询生命体征数据
     */
    @POST("data/statistics/vital/signs")
    suspend fun queryVitalSigns(@Body request: RequestBody): Response<BaseResponse<VitalSignsResponse>>

    /**
     * 查询截止目前为止已穿戴天数（个人）
     */
    @POST("data/statistics/wear/day/person")
    suspend fun getPersonWearDays(): Response<BaseResponse<WearDaysResponse>>

    /**
     * 汇总已穿戴天数
     */
    @POST("data/statistics/wear/day/sum")
    suspend fun getSumWearDays(): Response<BaseResponse<WearDaysResponse>>

    /**
     * 获取app最新版本信息
     */
    @POST("get/app/latest/version")
    suspend fun getAppLatestVersion(@Body request: RequestBody): Response<AppVersionResponse>

    /**
     * AI聊天
     */
    @POST("ai/chat/send")
    suspend fun sendChatMessage(@Body request: RequestBody): Response<BaseResponse<ChatResponse>>

    /**
     * AI聊天流式请求
     */
    @POST("ai/chat/stream")
    suspend fun streamChatMessage(@Body request: RequestBody): Response<BaseResponse<StreamChatResponse>>

    /**
     * 戒指AI聊天
     */
    @POST("ring/ai/chat")
    suspend fun ringAIChat(@Body request: RequestBody): Response<RingChatResponse>

    /**
     * 戒指AI流式聊天接口
     * 使用SSL URL，支持流式返回
     */
    @GET("ring/ai/chat/stream/new")
    @Streaming
    suspend fun ringAIChatStream(@Query("message") message: String): Response<ResponseBody>

    /**
     * 获取戒指预设问题列表
     */
    @POST("ring/issus/presets")
    suspend fun getRingPresets(): Response<RingPresetsResponse>

    /**
     * 获取戒指聊天记录
     */
    @POST("ring/ai/chat/record")
    suspend fun getRingChatRecord(@Body request: RequestBody): Response<RingChatRecordResponse>

    /**
     * 删除聊天记录
     */
    @POST("ring/ai/chat/record/del")
    suspend fun deleteRingChatRecord(@Body request: RequestBody): Response<BaseResponse<Any>>

    /**
     * 获取推送开关列表
     */
    @POST("push/switch/list")
    suspend fun getPushSwitchList(): Response<FlexibleResponse<PushSwitchInfo>>

    /**
     * 修改推送开关
     */
    @POST("push/switch/update")
    suspend fun updatePushSwitch(@Body request: RequestBody): Response<BaseResponse<Any>>

    /**
     * 获取每日箴言
     */
    @POST("daily/proverbs/get")
    suspend fun getDailyProverbs(@Body request: RequestBody): Response<DailyProverbsListResponse>

    /**
     * 获取每日星座箴言
     */
    @POST("daily/proverbs/constellation")
    suspend fun getDailyProverbsConstellation(): Response<BaseResponse<ProverbsConstellationResponse>>

    /**
     * 查询文档信息
     */
    @POST("information/get")
    suspend fun getInformation(@Body request: RequestBody): Response<BaseResponse<DocumentResponse>>

    companion object {
        // The paths above have no leading slash, so Retrofit appends them after the last '/' of
        // the base URL: with this value as the base, device/list resolves beneath the app/
        // segment. Retrofit refuses a base URL whose path lacks the trailing '/', and a path
        // beginning with '/' would replace app/ instead of extending it.
        const val BASE_URL = "https://api.wearable.example/app/"

        // 戒指聊天使用的SSL URL（用于流式接口）
        const val SSL_URL = "https://api.wearable.example/app/ring/ai/chat/stream/new"
    }
}
