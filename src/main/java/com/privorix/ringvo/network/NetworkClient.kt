package com.privorix.ringvo.network

import android.content.Context
import android.util.Log
import com.google.gson.GsonBuilder
import com.privorix.ringvo.managers.LoginStatusManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络客户端，基于Retrofit2
 */
class NetworkClient private constructor(private val appContext: Context) {
    
    private val tokenManager = TokenManager.getInstance(appContext)
    
    // 用于防止重复刷新Token
    @Volatile
    private var isRefreshingToken = false
    
    companion object {
        @Volatile
        private var INSTANCE: NetworkClient? = null
        
        /**
         * Double-checked locking on a volatile field. Only the application context is kept, so the
         * singleton never holds on to an Activity.
         */
        fun getInstance(context: Context): NetworkClient {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: NetworkClient(context.applicationContext).also { instance ->
                    INSTANCE = instance
                }
            }
        }
        
        /**
         * 接口基础地址：系统属性 ringvo.api.url 优先，否则为默认地址（须以 / 结尾）
         */
        fun getBaseUrl(): String = System.getProperty("ringvo.api.url") ?: "https://api.service.example/app/"
        
        /**
         * Serialises any object to a JSON body with an application/json media type.
         */
        fun createRequestBody(data: Any): RequestBody {
            val gson = GsonBuilder()
                .setLenient()
                .create()
            return gson.toJson(data).toRequestBody("application/json".toMediaType())
        }
    }
    
    val context: Context = appContext
    
    // 认证拦截器 - 智能Token刷新机制
    private val authInterceptor = Interceptor { chain ->
        val originalRequest = chain.request()
        val token = tokenManager.getToken()
        
        // 检查是否设置了跳过认证头
        val skipAuth = originalRequest.header("Skip-Auth") == "true"
        
        // 在请求前主动检查Token状态
        if (!skipAuth && !token.isNullOrEmpty()) {
            // 检查Token是否即将过期，如果需要则主动刷新
            if (tokenManager.shouldRefreshToken(10080)) {
                Log.d("NetworkClient", "检测到Token即将过期，主动刷新Token")
                // The lambda's `this` is the NetworkClient, so all requests share one lock. The
                // expiry check is repeated inside it so that threads that waited while another
                // thread refreshed do not refresh a second time.
                synchronized(this) {
                    if (!isRefreshingToken && tokenManager.shouldRefreshToken(10080)) {
                        isRefreshingToken = true
                        try {
                            // Interceptors run synchronously on the calling thread, so runBlocking
                            // holds that thread until the refresh call returns.
                            val refreshSuccess = runBlocking { refreshTokenSync() }
                            if (refreshSuccess) {
                                Log.d("NetworkClient", "主动刷新Token成功")
                            } else {
                                Log.e("NetworkClient", "主动刷新Token失败")
                            }
                        } finally {
                            // Reset in finally so a failed or thrown refresh never blocks later
                            // refresh attempts.
                            isRefreshingToken = false
                        }
                    }
                }
            }
        }
        
        // 重新获取Token（可能已被刷新）
        val currentToken = tokenManager.getToken()
        
        // 如果设置了跳过认证头或没有token，直接发送原请求
        val request = if (skipAuth || currentToken.isNullOrEmpty()) {
            // Skip-Auth is removed in both branches, so this marker header is never sent to the
            // server.
            originalRequest.newBuilder()
                .removeHeader("Skip-Auth")
                .build()
        } else {
            // 添加Token到请求头（不需要Bearer前缀）
            originalRequest.newBuilder()
                .header("Authorization", currentToken)
                .removeHeader("Skip-Auth")
                .build()
        }
        
        // Interceptor order: this one runs first, then the 401 handler, then logging. The logger
        // therefore sees the final Authorization header, which it redacts.
        chain.proceed(request)
    }
    
    // Token刷新拦截器
    private val tokenRefreshInterceptor = Interceptor { chain ->
        val request = chain.request()
        val response = chain.proceed(request)
        
        // 检查是否收到401状态码（Token过期）
        if (response.code == 401) {
            // 如果设置了跳过认证头，不进行Token刷新
            val skipAuth = request.header("Skip-Auth") == "true"
            if (skipAuth) {
                return@Interceptor response
            }
            
            Log.w("NetworkClient", "检测到401错误，尝试刷新Token")
            // The first response is closed so its connection is released before the same request
            // is sent again.
            response.close()
            
            // 使用runBlocking来同步等待Token刷新
            val refreshSuccess = runBlocking {
                try {
                    refreshTokenSync()
                } catch (e: Exception) {
                    Log.e("NetworkClient", "刷新Token时发生异常", e)
                    false
                }
            }
            
            if (refreshSuccess) {
                // Token刷新成功，重新发送请求
                val newToken = tokenManager.getToken()
                // header() replaces the Authorization value that the auth interceptor set with the
                // refreshed token.
                val newRequest = request.newBuilder()
                    .header("Authorization", newToken.toString())
                    .build()
                Log.d("NetworkClient", "Token刷新成功，重新发送请求")
                return@Interceptor chain.proceed(newRequest)
            } else {
                // Token刷新失败，清除登录状态
                Log.e("NetworkClient", "Token刷新失败，清除登录状态")
                // Tokens are cleared before the login is marked expired and listeners are
                // notified.
                tokenManager.clearTokens()
                tokenManager.markLoginExpired()
                
                // 通知LoginStatusManager
                try {
                    // A notification failure is only logged, so the caller still gets the 401
                    // built below.
                    val loginStatusManager = LoginStatusManager.getInstance(appContext)
                    loginStatusManager.handleTokenExpired()
                } catch (e: Exception) {
                    Log.e("NetworkClient", "通知LoginStatusManager失败", e)
                }
                
                // A 401 built locally is returned instead of the server's response, which is
                // already closed. Its body explains the failed refresh.
                return@Interceptor Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(401)
                    .message("Token refresh failed")
                    .body("Token refresh failed".toResponseBody("text/plain".toMediaType()))
                    .build()
            }
        }
        
        // 检查其他可能的认证失效情况
        if (response.code == 403 || response.code == 401) {
            // 如果设置了跳过认证头，不进行处理
            val skipAuth = request.header("Skip-Auth") == "true"
            if (skipAuth) {
                return@Interceptor response
            }
            
            // Every 401 has already returned above, so only a 403 reaches this point. The login is
            // marked expired but the server's response is passed through unchanged.
            Log.w("NetworkClient", "检测到认证失效状态码: ${response.code}")
            // 标记登录状态为过期
            tokenManager.markLoginExpired()
            
            // 通知LoginStatusManager
            try {
                val loginStatusManager = LoginStatusManager.getInstance(appContext)
                loginStatusManager.handleTokenExpired()
            } catch (e: Exception) {
                Log.e("NetworkClient", "通知LoginStatusManager失败", e)
            }
        }
        
        response
    }
    
    // Logging拦截器
    private val loggingInterceptor = HttpLoggingInterceptor { message ->
        Log.d("NetworkClient", message)
    }.apply {
        level = HttpLoggingInterceptor.Level.BODY
        redactHeader("Authorization")
    }
    
    // OkHttpClient
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(authInterceptor)  // 认证拦截器
        .addInterceptor(tokenRefreshInterceptor)  // Token刷新拦截器
        .addInterceptor(loggingInterceptor)
        .build()
    
    // Gson配置
    private val gson = GsonBuilder()
        .setLenient()
        .create()
    
    // Retrofit
    val retrofit = Retrofit.Builder()
        .baseUrl(getBaseUrl())
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
    
    val apiService: ApiService = retrofit.create(ApiService::class.java)
    
    /**
     * 异步刷新Token
     */
    suspend fun refreshTokenAsync(): Boolean {
        return refreshTokenSync()
    }
    
    /**
     * 同步刷新Token
     */
    private suspend fun refreshTokenSync(): Boolean {
        return try {
            val refreshToken = tokenManager.getRefreshToken()
            if (refreshToken.isNullOrEmpty()) {
                // Without a refresh token no network call is made.
                return false
            }
            
            // 使用不带认证拦截器的独立OkHttpClient
            val refreshOkHttpClient = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .build()
            
            val refreshRetrofit = Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(refreshOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            
            val refreshApiService = refreshRetrofit.create(com.privorix.ringvo.network.ApiService::class.java)
            
            val requestBody = mapOf("refreshToken" to refreshToken)
            val jsonBody = gson.toJson(requestBody)
            val requestBodyObj = jsonBody.toRequestBody("application/json".toMediaType())
            
            val response = refreshApiService.refreshToken(requestBodyObj)
            
            if (response.isSuccessful) {
                val baseResponse = response.body()
                // Success requires both an HTTP 2xx status and a business code of 0 with data
                // present.
                if (baseResponse?.code == 0 && baseResponse.data != null) {
                    val loginData = baseResponse.data
                    val newToken = loginData.token
                    val newRefreshToken = loginData.refreshToken
                    val expiration = loginData.expiration
                    
                    // 保存新的Token，使用服务器返回的expiration（相对秒数，缺省为一天）
                    val expirationSeconds = expiration ?: (24 * 60 * 60L)
                    tokenManager.saveToken(
                        newToken,
                        newRefreshToken,
                        expirationSeconds
                    )
                    
                    Log.d("NetworkClient", "Token刷新成功")
                    true
                } else {
                    Log.e("NetworkClient", "Token刷新失败: ${response.code()}")
                    false
                }
            } else {
                Log.e("NetworkClient", "Token刷新失败: ${response.code()}")
                false
            }
        } catch (e: Exception) {
            Log.e("NetworkClient", "Token刷新异常", e)
            false
        }
    }
}
