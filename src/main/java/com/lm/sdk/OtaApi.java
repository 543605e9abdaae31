/*
 * Runs a firmware update for a Bluetooth device from start to end. It asks a server whether a
 * newer firmware exists for a given version, downloads the file the server names, and passes it to
 * one of three update paths, chosen by the first character of the new version string. Versions
 * starting with "7" go through AmotaUtils, those starting with "1" or "2" go through OtaManager
 * via startUpdate, and all others use the Nordic DFU service. The steps share static state:
 * fileName is set by downloadFile and read by the update paths, along with mActivity and the
 * single progress listener that every path reports to. While an update runs, the device address is
 * kept under LAST_MAC in the "YtFrame" preferences and cleared on completion.
 */
package com.lm.sdk;

import firmware.FirmwareData;

import compat.CompatReceiver;

import app.ble.OtaManager;

import app.ble.model.BleDevice;
import app.ble.model.CharacteristicData;
import app.ble.model.LogRecord;

import app.ble.BleCallback;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lm.sdk.amota.AmotaUtils;
import com.lm.sdk.inter.ICheckOtaVersion;
import com.lm.sdk.inter.LmOTACallback;
import com.lm.sdk.inter.LmOtaProgressListener;
import com.lm.sdk.inter.VersionCallback;
import com.lm.sdk.library.AppConfig;
import com.lm.sdk.library.constant.Constant;
import com.lm.sdk.library.utils.PreferencesUtils;
import com.lm.sdk.library.utils.ToastUtils;
import com.lm.sdk.mode.VersionBean;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.DfuService;
import com.lm.sdk.utils.FileUtil;
import com.lm.sdk.utils.Logger;
import com.lm.sdk.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class OtaApi {
    /**
     * Holds the OtaManager instance created or reused by init, and stays null until init has run.
     */
    public static OtaManager otaCore;
    /**
     * Holds the receiver most recently registered by dfuUpData, so that the next DFU run can
     * unregister it before registering a new one.
     */
    private static MsgReceiver msgReceiver;
    /**
     * Holds the plain file name from the last server answer that downloadFile accepted.
     * otaUpdateWithVersion and dfuUpData resolve it through FileUtil.getSDPath, so it must be set
     * before either of them runs.
     */
    public static String fileName;
    /**
     * Every check or update entry point replaces this value. The DFU service start, the receiver
     * registration and the string lookups in MsgReceiver all use it, so it must be non-null by
     * then.
     */
    private static Activity mActivity;//ota时候使用
    /**
     * Only otaUpdateWithVersion sets this listener. DFU progress, MsgReceiver states and
     * startUpdate failures are all routed through it, and they are dropped while it is null.
     */
    private static LmOtaProgressListener lmOtaProgressListener;

    /**
     * This listener is registered with mActivity only on the DFU path. Every callback writes a log
     * line, and onProgressChanged also forwards the percentage to the current progress listener.
     */
    private static final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnected(String deviceAddress) {
            super.onDeviceConnected(deviceAddress);
            Log.e("RxBaseActivity", "onDeviceConnected = " + deviceAddress);
        }

        @Override
        public void onDeviceConnecting(String deviceAddress) {
            super.onDeviceConnecting(deviceAddress);
            Log.e("RxBaseActivity", "onDeviceConnecting = " + deviceAddress);
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            super.onDeviceDisconnected(deviceAddress);
            Log.e("RxBaseActivity", "onDeviceDisconnected = " + deviceAddress);
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            super.onDeviceDisconnecting(deviceAddress);
            Log.e("RxBaseActivity", "onDeviceDisconnecting = " + deviceAddress);
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            super.onDfuAborted(deviceAddress);
            Log.e("RxBaseActivity", "onDfuAborted = " + deviceAddress);
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            super.onDfuCompleted(deviceAddress);
            Log.e("RxBaseActivity", "onDfuCompleted = " + deviceAddress);
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            super.onDfuProcessStarted(deviceAddress);
            Log.e("RxBaseActivity", "onDfuProcessStarted = " + deviceAddress);
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            super.onDfuProcessStarting(deviceAddress);
            Log.e("RxBaseActivity", "onDfuProcessStarting = " + deviceAddress);
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            super.onEnablingDfuMode(deviceAddress);
            Log.e("RxBaseActivity", "onEnablingDfuMode = " + deviceAddress);
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            super.onError(deviceAddress, error, errorType, message);
            Log.e("RxBaseActivity", "onError = " + message);
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            super.onFirmwareValidating(deviceAddress);
            Log.e("RxBaseActivity", "onFirmwareValidating = " + deviceAddress);
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            super.onProgressChanged(deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal);
            Log.e("RxBaseActivity", "onProgressChanged = " + percent);
            // The listener is read again on each event because a later update call can replace it
            // or leave it null.
            if (getLmOtaProgressListener() != null) {
                getLmOtaProgressListener().onProgress(percent);
            }
        }
    };

    public static LmOtaProgressListener getLmOtaProgressListener() {
        return lmOtaProgressListener;
    }


    public static Activity getActivity() {
        return mActivity;
    }

    /**
     * 检查设备的版本是否需要升级
     */
    public static void checkCurrentVersionNeedUpdate(String version, Activity activity, final ICheckOtaVersion iCheckOtaVersion) {
        // With an empty stored token, no request is sent: a toast is shown and the caller receives
        // false with empty version and description.
        if (StringUtils.isEmpty(PreferencesUtils.getString(Constant.TOKEN))) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            if (iCheckOtaVersion != null) {
                iCheckOtaVersion.checkVersionResult(false, "", "");
            }
            return;
        }
        mActivity = activity;
        // A true result means more than "a newer version exists". checkVersion only reaches
        // success through downloadFile's callback, so true also means the firmware file is already
        // downloaded.
        checkVersion(version, new VersionCallback() {
            @Override
            public void success(String newVersion, String upgradeDescribe) {
                if (iCheckOtaVersion != null) {
                    iCheckOtaVersion.checkVersionResult(true, newVersion, upgradeDescribe);
                }
            }

            @Override
            public void error() {
                if (iCheckOtaVersion != null) {
                    iCheckOtaVersion.checkVersionResult(false, "", "");
                }
            }

        }, mActivity);
    }

    /**
     * 检查设备的版本是否需要升级
     */
    public static void checkVersion(String version, VersionCallback versionCallback, Activity activity) {
        // An empty version shows a toast and returns without calling versionCallback, so the
        // caller gets no result at all.
        if (StringUtils.isEmpty(version)) {
            ToastUtils.show(activity.getString(R.string.missing_parameter));
            return;
        }
        // The request body is a JSON object built from this map, e.g.
        // {"version":"2.0.1","apiKey":...}.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("version", version);
        String end = AppConfig.getBaseUrl() + "app/checkDeviceVersion";
        map.put("apiKey", Constant.API_KEY);
        String gsonData = new Gson().toJson(map);
        OkHttpUtils.postString()
                .url(end)
                .content(gsonData)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        versionCallback.error();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Logger.show("sdk内ota接口返回", response);
                            JSONObject object = new JSONObject(response);
                            int status = object.getInt("status");
                            // Only status 200 with a non-empty "result" goes on to the download. A
                            // JSON null result is treated as empty, meaning there is no newer
                            // version, and every other outcome calls error().
                            if (status == 200) {
                                String result = object.isNull("result") ? "" : object.getString("result");
                                if (TextUtils.isEmpty(result)) {
                                    // 没有新版本
                                    versionCallback.error();
                                } else {
                                    // The "result" text is parsed by Gson into a VersionBean,
                                    // which supplies the file name, download URL, new version and
                                    // description.
                                    VersionBean versionBean = new Gson().fromJson(result, VersionBean.class);
                                    // From here the result depends on downloadFile: it calls
                                    // versionCallback.error() if it rejects the file name or the
                                    // download fails, and success only after the file is saved.
                                    downloadFile(versionBean, versionCallback, activity);
                                }
                            } else {
                                versionCallback.error();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            versionCallback.error();
                        }
                    }
                });
    }

    /**
     * 检查设备的版本是否需要升级
     *
     * @param isTester 是否测试人员
     */
    public static void checkVersionTester(boolean isTester, String version, VersionCallback versionCallback, Activity activity) {
        if (StringUtils.isEmpty(version)) {
            ToastUtils.show(activity.getString(R.string.missing_parameter));
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("version", version);
        // Unlike checkVersion, this body adds isTester and leaves out apiKey.
        map.put("isTester", isTester);
        String end = AppConfig.getBaseUrl() + "app/checkDeviceVersion";
        String gsonData = new Gson().toJson(map);
        OkHttpUtils.postString()
                .url(end)
                .content(gsonData)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        versionCallback.error();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int status = object.getInt("status");
                            if (status == 200) {
                                // This call has no isNull check, so a missing "result" key throws
                                // JSONException, which the catch below turns into error().
                                String result = object.getString("result");
                                if (TextUtils.isEmpty(result)) {
                                    versionCallback.error();
                                } else {
                                    VersionBean versionBean = new Gson().fromJson(result, VersionBean.class);
                                    downloadFile(versionBean, versionCallback, activity);
                                }
                            } else {
                                versionCallback.error();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            versionCallback.error();
                        }
                    }
                });
    }


    /**
     * The preferences come from BaseLmAPi.mApplication when either LmAPI or LmAPILite reports
     * being initialised. If neither does, s stays null, the edit call throws, and the catch prints
     * the exception, so the stored value is left unchanged.
     */
    public static void clearLastMac() {
        try {
            SharedPreferences s = null;
            if (LmAPI.isInit()) {
                s = BaseLmAPi.mApplication.getSharedPreferences("YtFrame", Context.MODE_PRIVATE);
            }
            if (LmAPILite.isInit()) {
                s = BaseLmAPi.mApplication.getSharedPreferences("YtFrame", Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor et = s.edit();
            et.putString("LAST_MAC", "");
            // commit writes synchronously, so the empty value is stored before the method returns.
            et.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 销毁Amota升级
     */
    public static void destoryOta(Activity activity) {
        AmotaUtils.destoryAmota(activity);
    }

    /**
     * 进行 Dfu升级
     *
     * @param mac
     * @param devcieName
     * @param activity
     */
    private static void dfuUpData(String mac, String devcieName, Activity activity) {
        // This local fileName hides the static one. It holds the full storage path resolved from
        // the static plain name.
        String fileName = FileUtil.getSDPath(activity, OtaApi.fileName);
        Log.d("dfuUpData:", "dfuUpData:" + fileName);
        File file = new File(fileName);
        // If the file is missing, the user gets a toast and the listener gets an error. Neither
        // the DFU service nor the receiver is started.
        if (!file.exists()) {
            ToastUtils.show(R.string.dfu_updata_file);
            if (getLmOtaProgressListener() != null) {
                getLmOtaProgressListener().error(activity.getString(R.string.dfu_updata_file));
            }
            return;
        }

        // The DFU settings are three retries, no forced DFU, and bond information not kept. Packet
        // receipt notifications are disabled, so the value 12 has no effect while they stay off.
        DfuServiceInitiator initiator = new DfuServiceInitiator(mac)
                .setDeviceName(devcieName)
                .setKeepBond(false) //指定是否应在升级时保持bond 信息
                .setForceDfu(false) //是否强制进行DFU
                .setNumberOfRetries(3) // 重试次数
                .setPacketsReceiptNotificationsEnabled(false)
                .setPacketsReceiptNotificationsValue(12)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);

        // The firmware file is handed to the DFU library as a zip package, by both URI and path.
        initiator.setZip(Uri.fromFile(new File(fileName)), fileName);
        // From API 26, the notification channel that the DFU service uses must exist before the
        // service starts, so it is created first.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            DfuServiceInitiator.createDfuNotificationChannel(mActivity);
        }
        initiator.start(mActivity, DfuService.class);

        // Unregistering the previous receiver stops repeated DFU runs from stacking receivers. The
        // IllegalArgumentException raised when it is not registered with this activity is caught
        // and printed.
        if (msgReceiver != null) {
            try {
                mActivity.unregisterReceiver(msgReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.smart.bing.RECEIVER");//只有持有相同的action的接收者才能接收此广播
        // From API 31, registration goes through CompatReceiver.register; below that, the activity
        // registers the receiver directly.
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            CompatReceiver.register(mActivity, msgReceiver, intentFilter);
        } else {
            mActivity.registerReceiver(msgReceiver, intentFilter);
        }

    }


    /**
     * Reads the "progress" extra from each broadcast: -1 to -7 are states and any other value is
     * logged as a percentage. The private constructor means only OtaApi creates instances.
     */
    public static class MsgReceiver extends BroadcastReceiver {

        private MsgReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as 0 and is logged by the default branch as
            // "0%...".
            int progress = intent.getIntExtra("progress", 0);
            switch (progress) {
                case -1:
                    Log.e("MsgReceiver", getActivity().getString(R.string.dfu_updata_state1));
                    break;
                case -2:
                    Log.e("MsgReceiver", getActivity().getString(R.string.dfu_updata_state2));
                    break;
                case -3:
                    Log.e("MsgReceiver", getActivity().getString(R.string.dfu_updata_state3));
                    break;
                case -4:
                    Log.e("MsgReceiver", getActivity().getString(R.string.dfu_updata_state4));
                    break;
                case -5:
                    Log.e("MsgReceiver", getActivity().getString(R.string.dfu_updata_state5));
                    break;
                // Completion calls the listener's onComplete and clears LAST_MAC. Both happen only
                // when a listener is set.
                case -6:
                    if (getLmOtaProgressListener() != null) {
                        getLmOtaProgressListener().onComplete();
                        OtaApi.clearLastMac();
                    }
                    break;
                // State -7 is the only state sent to the listener as an error; states -1 to -5 are
                // only logged.
                case -7:
                    Log.e("MsgReceiver", getActivity().getString(R.string.dfu_updata_state7));
                    if (getLmOtaProgressListener() != null) {
                        getLmOtaProgressListener().error(getActivity().getString(R.string.dfu_updata_state7));
                    }
                    break;
                // Example: progress 45 logs the dfu_updata_state text followed by "45%...".
                default:
                    Log.e("MsgReceiver", getActivity().getString(R.string.dfu_updata_state) + progress + "%...");
                    break;
            }
        }
    }


    /**
     * 下载升级文件
     */
    public static void downloadFile(VersionBean versionBean, final VersionCallback versionCallback, final Activity activity) {
        // A rejected name calls error() and returns before fileName or any stored file is touched.
        String downloadName = versionBean.getFileName();
        if (!isPlainFileName(downloadName)) {
            versionCallback.error();
            return;
        }
        fileName = downloadName;
        File file = new File(FileUtil.getSDPath(activity, fileName));
        // An old copy is deleted so that the download writes a fresh file under the same name.
        if (file.exists()) {
            file.delete();
        }
        try {
            SharedPreferences s = null;
            if (LmAPI.isInit()) {
                s = BaseLmAPi.mApplication.getSharedPreferences("YtFrame", Context.MODE_PRIVATE);
            }
            if (LmAPILite.isInit()) {
                s = BaseLmAPi.mApplication.getSharedPreferences("YtFrame", Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor et = s.edit();
            // The absolute target path is saved under DOWN_VERSION_FILE, with the same choice of
            // preferences as clearLastMac.
            et.putString("DOWN_VERSION_FILE", file.getAbsolutePath());
            et.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .get()
                .url(versionBean.getDownload())
                .build()
                .execute(new FileCallBack(file.getParentFile().getAbsolutePath(), downloadName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.show("#####", e.getLocalizedMessage());
                        versionCallback.error();
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        Logger.show("#####", response.getAbsolutePath());
                        // setUpdateFile loads the file into OtaManager before success is reported,
                        // so the data is ready when success leads to otaUpdateWithVersion.
                        OtaApi.setUpdateFile(response.getAbsolutePath());
                        versionCallback.success(versionBean.getVersion(), versionBean.getUpgradeDescribe());
                    }
                });


    }

    /**
     * Accepts only a bare file name. For example, "fw_v2.zip" passes, while null, "", ".", "..",
     * "../fw.zip", "dir/fw.zip" and names containing a backslash are refused.
     */
    private static boolean isPlainFileName(String name) {
        if (name == null || name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            return false;
        }
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.equals(new File(name).getName());
    }

    /**
     * 初始化ota sdk
     */
    public static void init(Application app) {
        // The instance is created once, using double-checked locking on OtaManager.class. Later
        // calls reuse it and ignore the app argument.
        if (OtaManager.instance == null) {
            synchronized (OtaManager.class) {
                if (OtaManager.instance == null) {
                    OtaManager.instance = new OtaManager(app);
                }
            }
        }
        otaCore = OtaManager.instance;
    }

    /**
     * Reads OtaManager.upgrading, which startUpdate's callback clears when the update completes or
     * fails.
     */
    public static boolean isUpgrade() {
        return OtaManager.upgrading;
    }

    /**
     * 设备升级（会先检查版本并下载升级文件）
     *
     * @param activity               当前activity
     * @param device                 待升级蓝牙设备
     * @param rssi                   信号
     * @param lmOtaProgressListener ota监听
     */
    public static void otaUpdateWithCheckVersion(String version, Activity activity, final BluetoothDevice device, final int rssi, final LmOtaProgressListener lmOtaProgressListener) {
        // With an empty token, both a toast and the listener report the problem, and no version
        // check is made.
        if (StringUtils.isEmpty(PreferencesUtils.getString(Constant.TOKEN))) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            if (lmOtaProgressListener != null) {
                lmOtaProgressListener.error("token无效，请调用createToken接口获取");
            }
            return;
        }
        mActivity = activity;
        // On success the update runs with the server's new version string, not the version passed
        // in. Every failure reaches the listener as isLatestVersion: network error, bad response,
        // no newer version, rejected name or failed download.
        checkVersion(version, new VersionCallback() {
            @Override
            public void success(String newVersion, String upgradeDescribe) {
                otaUpdateWithVersion(newVersion, upgradeDescribe, device, rssi, activity, lmOtaProgressListener);
            }

            @Override
            public void error() {
                if (lmOtaProgressListener != null) {
                    lmOtaProgressListener.isLatestVersion();
                }
            }

        }, mActivity);


    }

    /**
     * 设备升级（会先检查版本并下载升级文件） 给测试人员使用的
     *
     * @param isTester              是否测试人员
     * @param activity              当前activity
     * @param device                待升级蓝牙设备
     * @param rssi                  信号
     * @param lmOtaProgressListener ota回调
     */
    public static void otaUpdateWithCheckVersionForTester(boolean isTester, String version, Activity activity, final BluetoothDevice device, final int rssi, final LmOtaProgressListener lmOtaProgressListener) {
        // Unlike otaUpdateWithCheckVersion, an empty token here only shows a toast; the listener
        // is not told.
        if (StringUtils.isEmpty(PreferencesUtils.getString(Constant.TOKEN))) {
            ToastUtils.show("token无效，请调用createToken接口获取");
            return;
        }
        mActivity = activity;
        checkVersionTester(isTester, version, new VersionCallback() {
            @Override
            public void success(String newVersion, String upgradeDescribe) {
                otaUpdateWithVersion(newVersion, upgradeDescribe, device, rssi, activity, lmOtaProgressListener);
            }

            @Override
            public void error() {
                if (lmOtaProgressListener != null) {
                    lmOtaProgressListener.isLatestVersion();
                }
            }

        }, mActivity);


    }

    /**
     * Stores the device address as LAST_MAC, installs the listener, then picks a path from the
     * leading character of version, which must be non-null. For example, "7.1.0" goes to Amota,
     * "2.0.5" to OtaManager, and "3.0.0" to DFU.
     */
    public static void otaUpdateWithVersion(String version, String upgradeDescribe, final BluetoothDevice device, final int rssi, final android.app.Activity activity, final LmOtaProgressListener lmOtaProgressListener) {
        try {
            SharedPreferences s = null;
            if (LmAPI.isInit()) {
                s = BaseLmAPi.mApplication.getSharedPreferences("YtFrame", Context.MODE_PRIVATE);
            }
            if (LmAPILite.isInit()) {
                s = BaseLmAPi.mApplication.getSharedPreferences("YtFrame", Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor et = s.edit();
            et.putString("LAST_MAC", device.getAddress());
            et.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is installed before any path starts, so early progress and errors reach it.
        OtaApi.lmOtaProgressListener = lmOtaProgressListener;
        if (lmOtaProgressListener != null) {
            lmOtaProgressListener.upgradeDescribe(upgradeDescribe);
        }
        mActivity = activity;
        if (version.startsWith("7")) {
            // The path is resolved now from the current fileName, while the activity is read again
            // when each delayed task runs.
            String s = FileUtil.getSDPath(mActivity, OtaApi.fileName);
            // The no-argument Handler needs a Looper on the calling thread. Init runs after 2000
            // ms and the start 3000 ms after that, so the Amota update begins about 5 s after this
            // call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    AmotaUtils.init(s, device.getAddress(), getActivity());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AmotaUtils.startAmota(getActivity(), getLmOtaProgressListener());
                        }
                    }, 3000);

                }
            }, 2000);

        } else if (version.startsWith("1") || version.startsWith("2")) {
            // The BLEUtils upgrade flag is set before startUpdate. It is cleared in onComplete
            // below and in startUpdate's onFailed.
            BLEUtils.setUpgrade(true);
            startUpdate(device, rssi, new LmOTACallback() {
                @Override
                public void onDeviceStateChange(int deviceState) {


                }

                @Override
                public void onComplete() {
                    BLEUtils.setUpgrade(false);
                    // The listener is notified and LAST_MAC is cleared only when a listener is
                    // set; startUpdate also clears LAST_MAC on its own completion.
                    if (getLmOtaProgressListener() != null) {
                        getLmOtaProgressListener().onComplete();
                        OtaApi.clearLastMac();
                    }
                }

                @Override
                public void onProgress(int targetIndex, int percent) {
                    if (getLmOtaProgressListener() != null) {
                        getLmOtaProgressListener().onProgress(percent);
                    }
                }
            });

        } else {//dfu升级
            // The progress listener is registered before dfuUpData starts the service, so the
            // first DFU events are not missed.
            DfuServiceListenerHelper.registerProgressListener(mActivity, mDfuProgressListener);
            dfuUpData(device.getAddress(), device.getName(), mActivity);
        }
    }


    /**
     * 设置需要更新的文件路径
     *
     * @param path 路径
     */
    public static void setUpdateFile(String path) {
        // A null path is logged at level 4 and changes nothing, not even updateFilePath.
        if (path == null) {
            OtaManager.log(4, "filePath is Null!!!");
            return;
        }
        // The path is stored before its extension is checked, so both branches below keep it.
        OtaManager.updateFilePath = path;
        // A ".bin" file is read entirely into binData. Any other file becomes firmwareData, built
        // from the path and the current firmwareType.
        if (path.endsWith(".bin")) {
            File file = new File(path);
            FirmwareData firmware = null;
            if (!file.exists()) {
                Log.e("a", "File doesn't exist!");
            } else {
                // 文件名含 res_ 时取 "_" 后第二段（8位）
                String resCode = null;
                String name = file.getName();
                if (name.contains("res_") || name.contains("RES_")) {
                    // Example: "res_12345678_app.bin" splits into "res", "12345678" and "app.bin";
                    // the second part has 8 characters, so resCode is "12345678". "res_1234_a.bin"
                    // leaves resCode null.
                    String[] parts = name.split("_");
                    if (parts.length >= 2 && parts[1].length() == 8) {
                        resCode = parts[1];
                    }
                }
                FileInputStream stream = null;
                FirmwareData loaded = null;
                try {
                    stream = new FileInputStream(file);
                    // An empty file is only logged. loaded stays null, so binData becomes null.
                    if (stream.getChannel().size() == 0L) {
                        Log.d("a", "The FileInputStream has no content!");
                    } else {
                        // The whole content is read with one call into a buffer sized from
                        // available().
                        byte[] bytes = new byte[stream.available()];
                        stream.read(bytes);
                        loaded = new FirmwareData(13, false);
                        loaded.data = bytes;
                        loaded.resCode = resCode;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                            // firmware is set only after a successful close. A read IOException
                            // leaves loaded null, so binData is null in that case too.
                            firmware = loaded;
                        } catch (IOException ignored) {
                            // 关闭失败时不使用读取结果
                        }
                    }
                }
            }
            // binData is overwritten on every ".bin" call. A missing or unreadable file stores
            // null, which clears earlier data.
            OtaManager.binData = firmware;
            return;
        }
        int firmwareType = OtaManager.firmwareType;
        // A firmwareType of 0 builds nothing and leaves the previous firmwareData unchanged.
        if (firmwareType == 0) {
            return;
        }
        OtaManager.firmwareData = new FirmwareData(path, firmwareType);
    }


    /**
     * 开始更新
     *
     * @param device 待升级设备
     * @param rssi   信号强度
     * @param back   升级回调
     */
    public static void startUpdate(BluetoothDevice device, int rssi, LmOTACallback back) {
        // Wraps the single device in a one-element list with state and flag set to 1. It replaces
        // OtaManager's device list, connects, installs the callback, then requests the start.
        ArrayList<BleDevice> ldevice = new ArrayList<>();
        BleDevice bleDevice = new BleDevice();
        if (device.getName() != null && !device.getName().isEmpty()) {
            device.getName();
        }
        bleDevice.address = device.getAddress();
        bleDevice.device = device;
        ldevice.add(bleDevice);

        for (BleDevice d : ldevice) {
            d.state = 1;
            d.flag = 1;
        }

        // The list is replaced, so devices left over from an earlier run are dropped.
        OtaManager.devices.clear();
        OtaManager.devices.addAll(ldevice);
        if (ldevice.size() > 0) {
            // connect runs before OtaManager.callback is replaced below, and start is called only
            // after both steps.
            OtaManager.connect(ldevice.get(0));
        }
        OtaManager.callback = new BleCallback() {
            @Override
            public void onComplete(int state, BleDevice device) {
                // Each finished device is removed. With one device, the first completion empties
                // the list, which resets all OtaManager update state, calls back.onComplete and
                // clears LAST_MAC.
                OtaManager.devices.remove(device);
                if (OtaManager.devices.size() == 0) {
                    OtaManager.upgrading = false;
                    OtaManager.firmwareType = 0;
                    OtaManager.currentProgress = 0;
                    OtaManager.currentIndex = 0;
                    OtaManager.currentTarget = null;
                    OtaManager.updateFilePath = null;
                    OtaManager.firmwareData = null;
                    OtaManager.binData = null;
                    OtaManager.devices.clear();
                    back.onComplete();
                    clearLastMac();
                }
            }

            @Override
            public void onDeviceStateChange(int deviceState) {
                back.onDeviceStateChange(deviceState);
            }

            @Override
            public void onProgress(int targetIndex, int percent) {
                back.onProgress(targetIndex, percent);
            }

            @Override
            public void onLogOutput(LogRecord rec) {
            }

            @Override
            public void onCharacteristicRead(int code, byte[] data, CharacteristicData tag) {
                //接收到数据的返回
            }

            // Failure clears both upgrade flags and reports to the static listener, not to back.
            // The firmware data, path and progress fields are left as they were.
            @Override
            public void onFailed(int state) {
                OtaManager.upgrading = false;
                BLEUtils.setUpgrade(false);
                if (getLmOtaProgressListener() != null) {
                    getLmOtaProgressListener().error("OTA failed, state " + state);
                }
            }
        };
        // startRequested is set before start is called.
        OtaManager.startRequested = true;
        OtaManager.start();
    }

}
