/*
 * Each cloud call subscribes a BaseSubscriber to a request from MainModel or GomoreSleepModel and
 * turns its JSON string into the caller's callback. onSuccess parses the body or passes it
 * through. onFail and onError first run the base subscriber's handling and then report a message.
 * createToken and setToken are the only methods that store anything: the API key and the token
 * that later requests read. The scan parser makes no request; it works only on the raw
 * advertisement bytes.
 */
package com.lm.sdk;

import android.bluetooth.BluetoothDevice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lm.sdk.inter.ICreateToken;
import com.lm.sdk.inter.IWebHistoryResult;
import com.lm.sdk.inter.IWebLastTimeResult;
import com.lm.sdk.inter.IWebSleepResult;
import com.lm.sdk.inter.IWebStepResult;
import com.lm.sdk.inter.IWebTimeLineResult;
import com.lm.sdk.library.constant.Constant;
import com.lm.sdk.library.http.BaseSubscriber;
import com.lm.sdk.library.model.LoginByCompany;
import com.lm.sdk.library.utils.DateUtils;
import com.lm.sdk.library.utils.PreferencesUtils;
import com.lm.sdk.library.utils.StringUtils;
import com.lm.sdk.mode.GoMoreSleep;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.MovementSegment;
import com.lm.sdk.mode.Sleep2thBean;
import com.lm.sdk.mode.SleepBatchBean;
import com.lm.sdk.model.GomoreSleepModel;
import com.lm.sdk.model.MainModel;

import java.util.ArrayList;
import java.util.List;


/**
 * 云端接口：token、历史数据上传、睡眠、时间轴，以及扫描广播解析。
 * 网络回调都在主线程（见 model/*）。
 */
public class LogicalApi {

    /**
     * 保存token，请求头 Authorization / access_token 从这里读取
     */
    public static void setToken(String token) {
        PreferencesUtils.putString(Constant.TOKEN, token);
    }

    /**
     * 第三方公司创建token，成功后保存
     */
    public static void createToken(String apiKey, String username, final ICreateToken iCreateToken) {
        // The key is set before the request is sent, so it stays set even when token creation
        // fails.
        Constant.API_KEY = apiKey;
        MainModel.createTokenForThirdPartCompany(new LoginByCompany(apiKey, username)).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String jsonObject) {
                JSONObject object = JSON.parseObject(jsonObject);
                // A null parse result or a missing "token" field is handled the same as an empty
                // token.
                String token = object == null ? null : object.getString("token");
                if (StringUtils.isEmpty(token)) {
                    iCreateToken.error("token is empty");
                    return;
                }
                // The token is saved before the caller hears of success, so requests made from
                // getTokenSuccess already carry it.
                setToken(token);
                iCreateToken.getTokenSuccess();
            }

            @Override
            public void onFail(int status, String msg) {
                // The base handling runs first; the caller then receives the server's message.
                super.onFail(status, msg);
                iCreateToken.error(msg);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // getMessage() may be null, and error then receives null.
                iCreateToken.error(e.getMessage());
            }
        });
    }

    /**
     * 用户在云端最新一条历史数据的时间（秒，与 HistoryDataBean.time 相同），没有数据时为0
     */
    public static void loadUserLatestHistory(final IWebLastTimeResult iWebLastTimeResult) {
        MainModel.loadUserLatestHistory().subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String jsonObject) {
                // An empty body means no history and gives 0. Any other body must be a decimal
                // number, or Long.parseLong throws NumberFormatException inside onSuccess.
                iWebLastTimeResult.userLastHistoryTime(StringUtils.isEmpty(jsonObject) ? 0 : Long.parseLong(jsonObject));
            }

            @Override
            public void onFail(int status, String msg) {
                super.onFail(status, msg);
                iWebLastTimeResult.error(msg);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                iWebLastTimeResult.error(e.getMessage());
            }
        });
    }

    /**
     * 上传历史数据
     */
    public static void updateHistoryDataToServer(String mac, List<HistoryDataBean> data, final IWebHistoryResult iWebHistoryResult) {
        // All records go up in one request; the callback hears only that it finished or one
        // message, not a result per record.
        MainModel.uploadHistory(mac, data).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String jsonObject) {
                iWebHistoryResult.updateHistoryFinish();
            }

            @Override
            public void onFail(int status, String msg) {
                super.onFail(status, msg);
                iWebHistoryResult.serviceError(msg);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                iWebHistoryResult.serviceError(e.getMessage());
            }
        });
    }

    /**
     * 获取某天（yyyy-MM-dd，本地时区）的GoMore睡眠，请求窗口为当天0点起的24小时（秒）。
     * 没有睡眠时回调 null。
     */
    public static void getSleepFromServiceWithGomore(String date, final IWebSleepResult iWebSleepResult) {
        // The parsed midnight is taken as milliseconds and turned into seconds. The window is
        // always 86 400 s, e.g. a start of 1 700 000 000 gives an end of 1 700 086 400, so a day
        // with a clock change still spans 24 hours here.
        long startTime = DateUtils.stringToLong(date, "yyyy-MM-dd") / 1000;
        long endTime = startTime + 24 * 60 * 60;
        GomoreSleepModel.getSleepDataWithGoMore(startTime, endTime, null).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String jsonObject) {
                // An empty body reports null instead of an empty bean.
                Sleep2thBean sleep2thBean = StringUtils.isEmpty(jsonObject) ? null : new Gson().fromJson(jsonObject, Sleep2thBean.class);
                iWebSleepResult.sleepDataSuccess(sleep2thBean);
            }

            @Override
            public void onFail(int status, String msg) {
                super.onFail(status, msg);
                iWebSleepResult.error(msg);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                iWebSleepResult.error(e.getMessage());
            }
        });
    }

    /**
     * 批量获取多天的GoMore睡眠统计
     */
    public static void getSleepDataWithGoMoreBatch(List<String> dates, final IWebSleepResult iWebSleepResult) {
        GomoreSleepModel.getSleepDataWithGoMoreBatch(dates, null).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String jsonObject) {
                // An empty body gives an empty list, not null. The TypeToken keeps the element
                // type, so Gson builds SleepBatchBean items rather than maps.
                List<SleepBatchBean> list = StringUtils.isEmpty(jsonObject) ? new ArrayList<SleepBatchBean>()
                        : new Gson().<List<SleepBatchBean>>fromJson(jsonObject, new TypeToken<List<SleepBatchBean>>() {
                }.getType());
                iWebSleepResult.sleepDataBatchSuccess(list);
            }

            @Override
            public void onFail(int status, String msg) {
                super.onFail(status, msg);
                iWebSleepResult.error(msg);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                iWebSleepResult.error(e.getMessage());
            }
        });
    }

    /**
     * 根据云端历史数据获取时间轴
     */
    public static void getTimeLineWithHistory(long startTime, long endTime, final IWebTimeLineResult iWebTimeLineResult) {
        MainModel.timeline(startTime, endTime).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String jsonObject) {
                // Same empty-body rule as the batch sleep call, with MovementSegment elements.
                List<MovementSegment> list = StringUtils.isEmpty(jsonObject) ? new ArrayList<MovementSegment>()
                        : new Gson().<List<MovementSegment>>fromJson(jsonObject, new TypeToken<List<MovementSegment>>() {
                }.getType());
                iWebTimeLineResult.timelineResult(list);
            }

            @Override
            public void onFail(int status, String msg) {
                super.onFail(status, msg);
                iWebTimeLineResult.serviceError(msg);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                iWebTimeLineResult.serviceError(e.getMessage());
            }
        });
    }

    /**
     * 上传GoMore睡眠，服务器确认后执行 sleepInsertTask
     */
    public static void insertGomoreSleepList(List<GoMoreSleep> goMoreSleepList, final Runnable sleepInsertTask) {
        // Only success is overridden; on failure just the base subscriber's handling runs, and
        // sleepInsertTask does not run.
        GomoreSleepModel.insertGomoreSleepList(goMoreSleepList).subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String jsonObject) {
                sleepInsertTask.run();
            }
        });
    }

    /**
     * 获取当前步数。IWebStepResult 没有回调方法，结果不回传。
     */
    public static void getCurrentSteps(IWebStepResult iWebStepResult) {
        MainModel.getCurrentSteps().subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(String jsonObject) {
            }
        });
    }

    /**
     * 解析扫描广播。戒指在厂商自定义数据（AD type 0xFF）里带：
     * [公司ID 2字节][通信协议版本][绑定标志位][充电标志]。没有这段数据的设备返回 null。
     * rssi 与 flag 不参与解析。
     */
    public static BleDeviceInfo getBleDeviceInfoWhenBleScan(BluetoothDevice device, int rssi, byte[] scanRecord, boolean flag) {
        // No record to parse, so no info.
        if (scanRecord == null) {
            return null;
        }
        int i = 0;
        // Walks the AD structures: each is a length byte followed by that many bytes, the first
        // being the type. i always points at a length byte, and i + 1 < length keeps the type byte
        // readable.
        while (i + 1 < scanRecord.length) {
            int len = scanRecord[i] & 0xFF;
            // A zero length ends the data (the rest is padding). A structure running past the
            // array end stops the walk instead of reading out of bounds.
            if (len == 0 || i + 1 + len > scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xFF;
            // len counts the type byte, so len 6 is the type plus five payload bytes: the two
            // company-ID bytes at i+2 and i+3, then the flags at i+4 to i+6. The company ID is
            // skipped, so any manufacturer block of six or more bytes matches. Example: 06 FF 34
            // 12 01 00 01 gives protocol 1, binding 0, charging 1.
            if (type == 0xFF && len >= 6) {
                BleDeviceInfo info = new BleDeviceInfo();
                info.device = device;
                // & 0xFF reads each byte as 0–255 instead of a signed value.
                info.communicationProtocolVersion = scanRecord[i + 4] & 0xFF;
                info.bindingIndicatorBit = scanRecord[i + 5] & 0xFF;
                info.chargingIndicator = scanRecord[i + 6] & 0xFF;
                return info;
            }
            // Moves past the length byte and the structure, e.g. a flags structure 02 01 06
            // advances i by 3.
            i += 1 + len;
        }
        return null;
    }

    /**
     * 扫描到的戒指信息
     */
    public static class BleDeviceInfo {
        /**
         * The fields are package-private and set only by getBleDeviceInfoWhenBleScan; code outside
         * the package reads them through the getters.
         */
        BluetoothDevice device;
        int communicationProtocolVersion;
        int bindingIndicatorBit;
        int chargingIndicator;

        public BluetoothDevice getDevice() {
            return device;
        }

        public int getCommunicationProtocolVersion() {
            return communicationProtocolVersion;
        }

        public int getBindingIndicatorBit() {
            return bindingIndicatorBit;
        }

        public int getChargingIndicator() {
            return chargingIndicator;
        }
    }
}
