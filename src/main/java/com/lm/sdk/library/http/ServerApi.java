/*
 * Retrofit interface where each method maps to one server endpoint and returns an RxJava
 * Observable of JsonResult. GET methods carry their arguments as query parameters. POST methods
 * send one body: a GoMoreSleep list, a map or a LoginByCompany object.
 */
package com.lm.sdk.library.http;

import com.lm.sdk.library.model.LoginByCompany;
import com.lm.sdk.mode.GoMoreSleep;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 服务器接口，路径相对于 ServerAPIClient.SERVER_URL。POST 的请求体为 JSON。
 */
public interface ServerApi {

    /*上传GoMore睡眠数据*/
    @POST("app/insertGomoreSleepList")
    Observable<JsonResult> insertGomoreSleepList(@Body List<GoMoreSleep> goMoreSleepList);

    /**
     * deviceId is appended as a query parameter, and Retrofit leaves a null query value out of the
     * URL.
     */
    @GET("app/getPKeyByDeviceId")
    Observable<JsonResult> getPKeyByDeviceId(@Query("deviceId") String deviceId);

    /**
     * Both values go into the query string, one parameter each.
     */
    @GET("app/requestGomorePKey")
    Observable<JsonResult> requestGomorePKey(@Query("deviceType") String deviceType,
                                             @Query("deviceSoftwareVersion") String deviceSoftwareVersion);

    /**
     * The map keys become the body's top-level field names; the interface fixes no key set, so
     * caller and server must agree on them.
     */
    @POST("app/saveGomorePKey")
    Observable<JsonResult> saveGomorePKey(@Body Map<String, Object> map);

    /**
     * The batch and single sleep-data calls differ only in path, and both take a free-form map
     * body.
     */
    @POST("app/getSleepDataWithGoMoreBatch")
    Observable<JsonResult> getSleepDataWithGoMoreBatch(@Body Map<String, Object> map);

    @POST("app/getSleepDataWithGoMore")
    Observable<JsonResult> getSleepDataWithGoMore(@Body Map<String, Object> map);

    @POST("app/insertMeasureRecord")
    Observable<JsonResult> insertMeasureRecord(@Body Map<String, Object> map);

    /*时间轴*/
    @GET("app/timeline")
    Observable<JsonResult> timeline(@Query("startTime") Long startTime, @Query("endTime") Long endTime);

    /*上传历史数据*/
    @POST("app/uploadHistory")
    Observable<JsonResult> uploadHistory(@Body Map<String, Object> map);

    @POST("app/historyForDevice")
    Observable<JsonResult> historyForDevice(@Body Map<String, Object> map);

    /**
     * Sends no query parameters and no body.
     */
    @GET("app/getCurrentSteps")
    Observable<JsonResult> getCurrentSteps();

    /**
     * Both bounds are boxed Longs, so either may be null and is then omitted from the query.
     */
    @GET("app/sleepData")
    Observable<JsonResult> sleepData(@Query("startTime") Long startTime, @Query("endTime") Long endTime);

    @POST("app/loadSleepDataBatch")
    Observable<JsonResult> loadSleepDataBatch(@Body Map<String, Object> map);

    /*用户最新一条历史数据的时间*/
    @GET("app/loadUserLatestHistory")
    Observable<JsonResult> loadUserLatestHistory();

    @GET("app/firmwareList")
    Observable<JsonResult> firmwareList(@Query("currentVersion") String currentVersion);

    /*创建token*/
    @POST("app/createTokenForThirdPartCompany")
    Observable<JsonResult> createTokenForThirdPartCompany(@Body LoginByCompany loginByCompany);
}
