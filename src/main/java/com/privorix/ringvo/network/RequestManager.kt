/*
 * Wraps each ApiService endpoint in a suspend function that returns a kotlin.Result, a Boolean or
 * a pair, and never lets a network exception escape. A single process-wide instance holds the
 * token store, the Retrofit service and an SSE processor. Public methods build a request body with
 * body() or timeRequest(), then pass the call to one of three private helpers. execute reads the
 * usual wrapper, executeList reads list responses, and executeRaw reads responses whose code sits
 * at the top level. Login also writes the token through TokenManager, and the streaming chat skips
 * Retrofit and hands that stored token to SSEProcessor.
 */
package com.privorix.ringvo.network

import android.content.Context
import java.io.File
import java.net.URLConnection
import java.net.URLEncoder
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response

/**
 * 网络请求管理器：对 ApiService 的每个接口做一层封装，
 * 把 HTTP 状态和响应里的 code（0 或 200 为成功）转换为 kotlin.Result。
 */
class RequestManager private constructor(context: Context) {

    private val tokenManager = TokenManager.getInstance(context)
    /**
     * tokenManager is shared by login, which writes the token, and the SSE chat, which reads it;
     * apiService serves every other call.
     */
    private val apiService = NetworkClient.getInstance(context).apiService
    private val sseProcessor = SSEProcessor()

    companion object {
        @Volatile
        private var INSTANCE: RequestManager? = null

        // Double-checked locking: the volatile read skips the lock once the instance exists. The
        // singleton keeps only the application context, so it does not hold on to a caller's
        // Activity.
        fun getInstance(context: Context): RequestManager {
            return INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two instances.
                INSTANCE ?: RequestManager(context.applicationContext).also { INSTANCE = it }
            }
        }

        private fun isSuccessCode(code: Int) = code == 0 || code == 200
    }

    /**
     * 执行请求并解析 BaseResponse；requireData 为 true 时 info 为空也算失败
     */
    private suspend fun <T> execute(
        requireData: Boolean = true,
        call: suspend () -> Response<BaseResponse<T>>
    ): Result<T> = try {
        // Checks run in a fixed order: HTTP status first, then the body code, then data. For
        // example, HTTP 200 with body code 401 and no message becomes the failure "请求失败: 401".
        val response = call()
        val body = response.body()
        when {
            !response.isSuccessful || body == null -> Result.failure(Exception("请求失败: ${response.code()} ${response.message()}"))
            !isSuccessCode(body.code) -> Result.failure(Exception(body.message ?: "请求失败: ${body.code}"))
            // With requireData false, a null data field still counts as success. Calls like
            // getCaptcha rely on this because they return no payload.
            requireData && body.data == null -> Result.failure(Exception("响应数据为空"))
            else -> Result.success(body.data)
        }
    } catch (e: Exception) {
        // Transport, IO and parsing exceptions come back as a failed Result and are not rethrown.
        Result.failure(e)
    }

    /**
     * 列表接口：FlexibleResponse 的 list（或 info）
     */
    private suspend fun <T> executeList(call: suspend () -> Response<FlexibleResponse<T>>): Result<List<T>> = try {
        val response = call()
        val body = response.body()
        when {
            !response.isSuccessful || body == null -> Result.failure(Exception("请求失败: ${response.code()} ${response.message()}"))
            // The body code is checked the same way as in execute, but there is no check for empty
            // data.
            !isSuccessCode(body.code) -> Result.failure(Exception(body.message ?: "请求失败: ${body.code}"))
            else -> Result.success(body.getListData() ?: emptyList())
        }
    } catch (e: Exception) {
        // A missing list or info field becomes an empty list, so an empty response can never fail
        // here.
        Result.failure(e)
    }

    /**
     * 未包装为 BaseResponse 的接口（顶层即 code/tip/...）
     */
    private suspend fun <B, T> executeRaw(
        call: suspend () -> Response<B>,
        code: (B) -> Int,
        tip: (B) -> String?,
        data: (B) -> T?
    ): Result<T> = try {
        val response = call()
        val body = response.body()
        // The payload is read before the checks, but it is only used once HTTP status and code
        // have passed. A null payload always fails, because this helper has no requireData switch.
        val value = body?.let(data)
        when {
            !response.isSuccessful || body == null -> Result.failure(Exception("请求失败: ${response.code()} ${response.message()}"))
            !isSuccessCode(code(body)) -> Result.failure(Exception(tip(body) ?: "请求失败: ${code(body)}"))
            value == null -> Result.failure(Exception("响应数据为空"))
            else -> Result.success(value)
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Pairs become map entries in argument order; with a repeated key, mapOf keeps the last value.
     */
    private fun body(vararg pairs: Pair<String, Any?>) = NetworkClient.createRequestBody(mapOf(*pairs))

    /**
     * Packs the five range arguments, in this order, into HealthDataTimeRequest. The four by-time
     * queries below share it.
     */
    private fun timeRequest(deviceId: String, deviceMac: String, userId: String, startTime: String, endTime: String) =
        NetworkClient.createRequestBody(HealthDataTimeRequest(deviceId, deviceMac, userId, startTime, endTime))

    // ---------------- 用户 ----------------

    suspend fun getCaptcha(phone: String): Result<Any?> =
        execute(requireData = false) { apiService.getCaptcha(body("phone" to phone)) }

    /**
     * 验证码登录，成功后保存 Token 和用户信息
     */
    suspend fun userLogin(phone: String, code: String): Result<LoginResponse> =
        execute { apiService.userLogin(body("phone" to phone, "code" to code)) }.mapCatching { login ->
            // token/refreshToken 缺失时 saveToken 抛出空指针，转为失败结果
            tokenManager.saveToken(login.token, login.refreshToken, login.expiration ?: 24 * 60 * 60L)
            // This runs inside mapCatching, so an exception here makes the login fail even though
            // the server accepted it. The token is saved first, so it stays stored if this step
            // throws. The phone comes from the caller, not from the response.
            tokenManager.saveUserInfo(phone, login.name)
            login
        }

    /**
     * Turns the Result into a success flag plus data; the error message is lost.
     */
    suspend fun getUserInfo(): Pair<Boolean, UserInfo?> =
        execute { apiService.userGetInfo() }.fold({ true to it }, { false to null })

    suspend fun updateUserInfo(
        nickname: String? = null,
        avatarUrl: String? = null,
        background: String? = null,
        gender: String? = null,
        birthday: String? = null,
        height: String? = null,
        weight: String? = null
    ): Boolean = execute(requireData = false) {
        // All seven keys are always put into the map, even null ones; the caller only gets a
        // success flag.
        apiService.userUpdateInfo(
            body(
                "name" to nickname, "avatar" to avatarUrl, "background" to background, "sex" to gender,
                "birthday" to birthday, "height" to height, "weight" to weight
            )
        )
    }.isSuccess

    suspend fun userLogout(): Result<Any?> = execute(requireData = false) { apiService.userLogout() }

    suspend fun userLogoff(): Result<Any?> = execute(requireData = false) { apiService.userLogoff() }

    suspend fun uploadFile(file: File): Result<UploadFileResponse> {
        // The media type is guessed from the file extension, for example "a.png" gives image/png.
        // An unknown extension falls back to application/octet-stream.
        val mediaType = (URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream").toMediaType()
        // The multipart field is named "file" and keeps the local file name.
        val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(mediaType))
        return execute { apiService.uploadFile(part) }
    }

    /**
     * location is passed straight to the service, not wrapped by body().
     */
    suspend fun updateAddress(location: String): Result<Any?> =
        execute(requireData = false) { apiService.updateAddress(location) }

    suspend fun uploadDeviceId(deviceId: String): Result<Any?> =
        execute(requireData = false) { apiService.uploadDeviceId(body("deviceId" to deviceId)) }

    // ---------------- 配对 ----------------

    suspend fun pairingQuery(): Result<List<PairingInfo>> = executeList { apiService.pairingQuery() }

    suspend fun getPairingDetails(userId: String): Result<PairingDetailsResponse> =
        execute { apiService.getPairingDetails(body("userId" to userId)) }

    suspend fun pairingSend(phone: String): Result<Any?> =
        execute(requireData = false) { apiService.pairingSend(body("phone" to phone)) }

    /**
     * 修改配对状态：1 接受，2 拒绝
     */
    suspend fun pairingUpdateStatus(pairingId: String, status: Int): Result<Any?> =
        execute(requireData = false) { apiService.pairingUpdateStatus(body("id" to pairingId, "status" to status)) }

    /**
     * status is sent as a raw Int; this method gives it no named values.
     */
    suspend fun pairingReportMissStatus(status: Int): Result<Any?> =
        execute(requireData = false) { apiService.pairingReportMissStatus(body("status" to status)) }

    suspend fun pairingUnpaired(): Result<Any?> = execute(requireData = false) { apiService.pairingUnpaired() }

    // ---------------- 设备 ----------------

    suspend fun deviceList(): Result<List<DeviceInfo>> = executeList { apiService.deviceList() }

    suspend fun deviceBind(deviceMac: String, deviceName: String): Result<Any?> =
        execute(requireData = false) { apiService.deviceBind(body("mac" to deviceMac, "name" to deviceName)) }

    suspend fun deviceUnbind(deviceMac: String): Result<Any?> =
        execute(requireData = false) { apiService.deviceUnbind(body("mac" to deviceMac)) }

    /**
     * accessToken is a separate argument that may be null; it is not read from TokenManager.
     */
    suspend fun deviceReportData(accessToken: String?, deviceMac: String, data: List<ReportDataItem>): Result<Any?> =
        execute(requireData = false) {
            apiService.deviceReportData(body("accessToken" to accessToken, "deviceMac" to deviceMac, "data" to data))
        }

    // ---------------- 健康数据 ----------------

    suspend fun queryHeartRateData(dataType: String): Boolean =
        execute(requireData = false) { apiService.queryHeartRateData(body("dataType" to dataType)) }.isSuccess

    /**
     * Like the other dataType queries, this keeps only the success flag and throws away any
     * response data.
     */
    suspend fun queryBloodOxygenData(dataType: String): Boolean =
        execute(requireData = false) { apiService.queryBloodOxygenData(body("dataType" to dataType)) }.isSuccess

    suspend fun querySleepData(dataType: String): Boolean =
        execute(requireData = false) { apiService.querySleepData(body("dataType" to dataType)) }.isSuccess

    suspend fun queryMotionData(dataType: String): Boolean =
        execute(requireData = false) { apiService.queryMotionData(body("dataType" to dataType)) }.isSuccess

    suspend fun querySleepDataByTime(
        deviceId: String, deviceMac: String, userId: String, startTime: String, endTime: String
    ): Result<SleepDataResponse> =
        execute { apiService.querySleepDataByTime(timeRequest(deviceId, deviceMac, userId, startTime, endTime)) }

    /**
     * requireData is on, so a null map fails; an empty map succeeds.
     */
    suspend fun querySleepTrendsByTime(
        deviceId: String, deviceMac: String, userId: String, startTime: String, endTime: String
    ): Result<Map<String, SleepTrendData>> =
        execute { apiService.querySleepTrendsByTime(timeRequest(deviceId, deviceMac, userId, startTime, endTime)) }

    suspend fun queryMotionTrendsByTime(
        deviceId: String, deviceMac: String, userId: String, startTime: String, endTime: String
    ): Result<MotionTrendsResponse> =
        execute { apiService.queryMotionTrendsByTime(timeRequest(deviceId, deviceMac, userId, startTime, endTime)) }

    suspend fun queryVitalSigns(
        deviceId: String, deviceMac: String, userId: String, startTime: String, endTime: String
    ): Result<VitalSignsResponse> =
        execute { apiService.queryVitalSigns(timeRequest(deviceId, deviceMac, userId, startTime, endTime)) }

    suspend fun getDailyProverbsConstellation(): Result<ProverbsConstellationResponse> =
        execute { apiService.getDailyProverbsConstellation() }

    // ---------------- 推送开关 ----------------

    suspend fun getPushSwitchList(): Result<List<PushSwitchInfo>> = executeList { apiService.getPushSwitchList() }

    /**
     * switchStatus is sent as a JSON-style Boolean, not as 0/1.
     */
    suspend fun updatePushSwitch(switchId: String, status: Boolean): Result<Any?> =
        execute(requireData = false) {
            apiService.updatePushSwitch(body("switchId" to switchId, "switchStatus" to status))
        }

    // ---------------- 戒指聊天 ----------------

    suspend fun getRingPresets(): Result<List<String>> =
        executeRaw({ apiService.getRingPresets() }, { it.code }, { it.tip }, { it.list })

    /**
     * body() with no pairs sends an empty map as the request body.
     */
    suspend fun getRingChatRecord(): Result<List<RingChatRecord>> =
        executeRaw({ apiService.getRingChatRecord(body()) }, { it.code }, { it.tip }, { it.list })

    /**
     * 戒指AI流式聊天（SSE），每条数据的 content 为增量片段
     */
    fun ringAIChatStream(message: String): Flow<RingChatStreamData> {
        // The path is appended to the base URL as is, so getBaseUrl() must end with "/". The
        // message is form-encoded in UTF-8, so a space becomes "+".
        val url = NetworkClient.getBaseUrl() + "ring/ai/chat/stream/new?message=" + URLEncoder.encode(message, "UTF-8")
        // With no saved token, an empty string is passed on. This function is not suspend; it only
        // returns the Flow that connectSSE gives.
        return sseProcessor.connectSSE(url, tokenManager.getToken() ?: "")
    }

    // ---------------- 其他 ----------------

    /**
     * 查询协议文档：type 见 DocumentType，lang 见 LanguageType
     */
    suspend fun getInformation(type: Int, lang: Int): Result<DocumentResponse> =
        execute { apiService.getInformation(body("type" to type, "lang" to lang)) }

    /**
     * Reads the payload from info instead of list, so a response with a null info fails.
     */
    suspend fun getAppLatestVersion(): Result<AppVersionInfo> =
        executeRaw({ apiService.getAppLatestVersion(body()) }, { it.code }, { it.tip }, { it.info })
}
