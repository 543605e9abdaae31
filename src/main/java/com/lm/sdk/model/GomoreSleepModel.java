/*
 * Wraps six server API calls as static methods that each return an Observable<JsonResult>. Some
 * methods first pack their arguments into a HashMap. Each chain runs the request on the RxJava io
 * scheduler and delivers results on the main-thread scheduler. Each chain ends with share(), so
 * subscribers that are subscribed at the same time reuse a single upstream subscription.
 */
package com.lm.sdk.model;

import com.lm.sdk.library.http.JsonResult;
import com.lm.sdk.library.http.ServerAPIClient;
import com.lm.sdk.mode.AndroidScheduler;
import com.lm.sdk.mode.GoMoreSleep;
import com.lm.sdk.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class GomoreSleepModel {
    public static Observable<JsonResult> insertGomoreSleepList(List<GoMoreSleep> goMoreSleepList){
        // In RxJava 1, share() is publish().refCount(). Concurrent subscribers share one upstream
        // subscription, and a subscriber that arrives after all earlier ones have unsubscribed
        // starts a new one. Unsubscribing also happens on io.
        return ServerAPIClient.getApi().insertGomoreSleepList(goMoreSleepList).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .share();
    }

    public static Observable<JsonResult> getPKeyByDeviceId(String deviceId){
        return ServerAPIClient.getApi().getPKeyByDeviceId(deviceId).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .share();
    }

    public static Observable<JsonResult> requestGomorePKey(String deviceType,
                                                           String deviceSoftwareVersion){
        return ServerAPIClient.getApi().requestGomorePKey(deviceType,deviceSoftwareVersion).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .share();
    }

    /**
     * The four arguments are sent under fixed keys in a map rather than as separate parameters.
     * Any of them may be null, because HashMap accepts null values.
     */
    public static Observable<JsonResult> saveGomorePKey(String mac,String pkey,
                                                        String deviceId,String companyApiKey){
        Map<String, Object> map = new HashMap<>();
        map.put("companyApiKey",companyApiKey);
        map.put("mac",mac);
        map.put("deviceId",deviceId);
        map.put("pkey",pkey);
        return ServerAPIClient.getApi().saveGomorePKey(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .share();
    }

    public static Observable<JsonResult> getSleepDataWithGoMoreBatch(List<String> dates, Long userId){
        Map<String, Object> map = new HashMap<>();
        map.put("userId",userId);
        // The date list is sent as one JSON string built by GsonUtils, not as a list value. For
        // example, ["2024-01-01"] becomes the text ["2024-01-01"].
        map.put("dates", GsonUtils.beanToJson(dates));
        return ServerAPIClient.getApi().getSleepDataWithGoMoreBatch(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .share();
    }

    /**
     * The three Long bounds go into the map as given, so a null bound is passed on as a null
     * value.
     */
    public static Observable<JsonResult> getSleepDataWithGoMore(Long startTime, Long endTime, Long userId){
        Map<String, Object> map = new HashMap<>();
        map.put("startTime",startTime);
        map.put("endTime",endTime);
        map.put("userId",userId);
        return ServerAPIClient.getApi().getSleepDataWithGoMore(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread())
                .share();
    }
}
