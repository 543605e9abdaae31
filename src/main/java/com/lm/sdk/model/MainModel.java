/*
 * Wraps nine server API calls as static methods that each return an Observable<JsonResult>.
 * Several methods first build a HashMap of request fields, turning lists into JSON strings with
 * GsonUtils. Each chain subscribes on the io scheduler, unsubscribes on io, and observes on the
 * main-thread scheduler. Unlike GomoreSleepModel, no chain here ends with share(), so each
 * subscriber holds its own subscription to the API observable.
 */
package com.lm.sdk.model;

import com.lm.sdk.library.http.JsonResult;
import com.lm.sdk.library.http.ServerAPIClient;
import com.lm.sdk.library.model.LoginByCompany;
import com.lm.sdk.mode.AndroidScheduler;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class MainModel {
    /**
     * The value argument is sent under compressedWaveForm. The value key itself is always sent as
     * an empty string, as are filePath, fileName and label. Only mac, testType and
     * compressedWaveForm carry caller data.
     */
    public static Observable<JsonResult> insertMeasureRecord(String mac, String value, String testType) {
        Map<String, Object> map = new HashMap<>();
        map.put("mac", mac);
        map.put("value", "");
        map.put("testType", testType);
        map.put("filePath", "");
        map.put("fileName", "");
        map.put("label", "");
        map.put("compressedWaveForm", value);
        // Returned without share(). Two subscribers each subscribe separately to what
        // getApi().insertMeasureRecord returned.
        return ServerAPIClient.getApi().insertMeasureRecord(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidScheduler.mainThread());
    }

    /**
     * 获取时间轴数据
     */
    public static Observable<JsonResult> timeline(Long startTime, Long endTime) {
        return ServerAPIClient.getApi().timeline(startTime, endTime).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidScheduler.mainThread());
    }

    /*上传历史数据*/
    public static Observable<JsonResult> uploadHistory(String deviceCode, List<HistoryDataBean> data) {
        Map<String, Object> map = new HashMap<>();
        map.put("mac", deviceCode);
        // The list is sent as a single JSON string under data, together with the device code under
        // the key mac.
        map.put("data", GsonUtils.beanToJson(data));
        return ServerAPIClient.getApi().uploadHistory(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidScheduler.mainThread());
    }

    /*步数详情*/
    public static Observable<JsonResult> historyForDevice(long startTime, long endTime) {
        // The primitive long bounds are autoboxed to Long when they are put into the map, so they
        // can never be null here.
        Map<String, Object> map = new HashMap<>();
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        return ServerAPIClient.getApi().historyForDevice(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidScheduler.mainThread());
    }

    /*获取当前步数*/
    public static Observable<JsonResult> getCurrentSteps() {
        return ServerAPIClient.getApi().getCurrentSteps().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidScheduler.mainThread());
    }

    /*获取睡眠详情*/
    public static Observable<JsonResult> sleepData(Long startTime, Long endTime) {
        return ServerAPIClient.getApi().sleepData(startTime, endTime).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidScheduler.mainThread());
    }

    /*批量获取睡眠详情*/
    public static Observable<JsonResult> loadSleepDataBatch(List<String> dates) {
        Map<String, Object> map = new HashMap<>();
        // Like the batch sleep call in GomoreSleepModel, the dates go out as one JSON string, but
        // no userId is added.
        map.put("dates", GsonUtils.beanToJson(dates));
        return ServerAPIClient.getApi().loadSleepDataBatch(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidScheduler.mainThread());
    }

    /*获取用户最新数据*/
    public static Observable<JsonResult> loadUserLatestHistory() {
        return ServerAPIClient.getApi().loadUserLatestHistory().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidScheduler.mainThread());
    }

    /*查询有新版本的固件列表*/
    public static Observable<JsonResult> firmwareList(String currentVersion) {
        return ServerAPIClient.getApi().firmwareList(currentVersion).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidScheduler.mainThread());
    }

    /*创建token*/
    public static Observable<JsonResult> createTokenForThirdPartCompany(LoginByCompany loginByCompany) {
        // The LoginByCompany object is handed to the API unchanged, with no map built around it.
        return ServerAPIClient.getApi().createTokenForThirdPartCompany(loginByCompany).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidScheduler.mainThread());
    }
}
