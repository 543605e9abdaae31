/*
 * Static command layer for a Bluetooth wearable. Each request method stores its callback in a
 * static listener slot, packs a sub-command byte and its arguments, frames them with
 * convertToBytes and sends them with SEND_CMD. Replies arrive as local broadcasts caught by the
 * receivers from addWLSCmdListener and go to setIBLEResponseListener. That method switches on
 * frame byte 2 (command) and byte 3 (sub-command) and calls the decoders below, which invoke the
 * stored listener. History records are queued and drained in batches on the main-thread Handler,
 * then stored and optionally uploaded. init must run before any listener is registered.
 */
package com.lm.sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.lm.sdk.inter.ICustomizeCmdListener;
import com.lm.sdk.inter.IExceptionLogListener;
import com.lm.sdk.inter.IFDListener;
import com.lm.sdk.inter.IFileDownloadControlListener;
import com.lm.sdk.inter.IFileDownloadStatusListener;
import com.lm.sdk.inter.IFileListListener;
import com.lm.sdk.inter.IHIDListener;
import com.lm.sdk.inter.IRecordModeListener;
import com.lm.sdk.inter.ISixAxisSensorListener;
import com.lm.sdk.inter.IWebHistoryResult;
import com.lm.sdk.inter.IWriteHistoryDataListener;
import com.lm.sdk.lmApiInter.IAlarmClockListenerLite;
import com.lm.sdk.lmApiInter.IAlarmParamListenerLite;
import com.lm.sdk.lmApiInter.IAlarmUploadListenerLite;
import com.lm.sdk.lmApiInter.IAlgorithmParamsListenerLite;
import com.lm.sdk.lmApiInter.IAudioListenerLite;
import com.lm.sdk.lmApiInter.IBatteryListenerLite;
import com.lm.sdk.lmApiInter.IBindConnectRefreshListenerLite;
import com.lm.sdk.lmApiInter.IBloodOxygenCollectionListenerLite;
import com.lm.sdk.lmApiInter.IBloodOxygenListenerLite;
import com.lm.sdk.lmApiInter.IBloodOxygenModeListenerLite;
import com.lm.sdk.lmApiInter.IBloodPressureAPPListenerLite;
import com.lm.sdk.lmApiInter.IBloodPressureListenerLite;
import com.lm.sdk.lmApiInter.IBloodPressureTestListenerLite;
import com.lm.sdk.lmApiInter.IBreathLightListenerLite;
import com.lm.sdk.lmApiInter.ICloseRecordingPeriodListenerLite;
import com.lm.sdk.lmApiInter.ICompositeInfoListenerLite;
import com.lm.sdk.lmApiInter.IConfigVibrationControlListenerLite;
import com.lm.sdk.lmApiInter.IDeviceKeyAuthListenerLite;
import com.lm.sdk.lmApiInter.IDndModeListenerLite;
import com.lm.sdk.lmApiInter.IECGListenerLite;
import com.lm.sdk.lmApiInter.IElectricityMeterListenerLite;
import com.lm.sdk.lmApiInter.IHIDListenerLite;
import com.lm.sdk.lmApiInter.IHeartListenerLite;
import com.lm.sdk.lmApiInter.IHistoryListenerLite;
import com.lm.sdk.lmApiInter.ILightEffectListenerLite;
import com.lm.sdk.lmApiInter.ILinearMotorCountListenerLite;
import com.lm.sdk.lmApiInter.ILinearMotorTargetListenerLite;
import com.lm.sdk.lmApiInter.IMinCountIntervalListenerLite;
import com.lm.sdk.lmApiInter.INtcAdcListenerLite;
import com.lm.sdk.lmApiInter.IOneTestListenerLite;
import com.lm.sdk.lmApiInter.IPPGStartListenerLite;
import com.lm.sdk.lmApiInter.IPPGStopListenerLite;
import com.lm.sdk.lmApiInter.IRateTestListenerLite;
import com.lm.sdk.lmApiInter.IRealTimePPGBpListenerLite;
import com.lm.sdk.lmApiInter.IRecordingFileIdListenerLite;
import com.lm.sdk.lmApiInter.IResponseListenerLite;
import com.lm.sdk.lmApiInter.IRingLedModeListenerLite;
import com.lm.sdk.lmApiInter.IRingMotorModeListenerLite;
import com.lm.sdk.lmApiInter.ISportListenerLite;
import com.lm.sdk.lmApiInter.IStepListenerLite;
import com.lm.sdk.lmApiInter.IStressFreezeDelayListenerLite;
import com.lm.sdk.lmApiInter.ISwitchControlListenerLite;
import com.lm.sdk.lmApiInter.ISyncTimeListenerLite;
import com.lm.sdk.lmApiInter.ISystemControlListenerLite;
import com.lm.sdk.lmApiInter.ITempListenerLite;
import com.lm.sdk.lmApiInter.ITouchControlListenerLite;
import com.lm.sdk.lmApiInter.ITouchKeyValueListenerLite;
import com.lm.sdk.lmApiInter.IVersionListenerLite;
import com.lm.sdk.lmApiInter.IVibrationConfigListenerLite;
import com.lm.sdk.lmApiInter.IVibrationControlListenerLite;
import com.lm.sdk.lmApiInter.IVibrationEffectListenerLite;
import com.lm.sdk.mode.AlarmClockBean;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.utils.ConvertUtils;
import com.lm.sdk.utils.TimeUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.lm.sdk.library.utils.DateUtils;
import com.lm.sdk.utils.CMDUtils;
import com.lm.sdk.utils.ImageSaverUtil;
import android.util.DisplayMetrics;
import com.lm.sdk.mode.AlarmParamBean;
import com.lm.sdk.mode.HolidayResult;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.DataCovertUtils;
import com.lm.sdk.utils.Logger;
import java.nio.charset.StandardCharsets;
import com.lm.sdk.mode.LightEffectBean;
import com.lm.sdk.mode.VibrationEffectBean;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import com.lm.sdk.mode.GestureSupport;
import com.lm.sdk.mode.GreenAndIrBean;
import com.lm.sdk.utils.ByteKit;
import java.util.Arrays;
import java.util.Set;
import com.lm.sdk.mode.SystemControlLiteBean;
import com.lm.sdk.mode.TouchSupport;
import com.lm.sdk.utils.BitOperator;
import com.lm.sdk.library.LmLibrary;
import com.lm.sdk.utils.LmApiDataUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.lm.sdk.inter.ICMDLogListener;
import com.lm.sdk.utils.StringUtils;

/**
 * All state is static, so the class is used without instances. It extends BaseLmAPi, and the code
 * here calls its convertToBytes, SEND_CMD and mApplication members, and its audio and
 * customize-command listener fields, by their qualified names alongside the fields declared below.
 */
public class LmAPILite extends BaseLmAPi{
    private static final String TAG = "";
    /**
     * Created in init. The receivers registered by addWLSCmdListener and the sends in
     * sendBroadcast both go through it. Registering listeners before init therefore fails with a
     * NullPointerException, while sendBroadcast simply does nothing until init has run.
     */
    private static LocalBroadcastManager localBroadcastManager;
    /**
     * Set by either init overload. isInit tests it for null, and the dispatcher passes it to
     * ImageSaverUtil when it appends reply frames to command.txt.
     */
    private static Application application;
    public static String needHardconnection = "NeedHardconnection";//硬件共网类型
    public static boolean isShowLog;

    /**
     * Set only by the two history-upload entry points. The drain task adds decoded records to
     * uploadHistoryData only while this is non-empty, and passes it to the server upload once the
     * last record arrives.
     */
    private static String mac;
    /**
     * Listener slots. Each request method overwrites the slot for its category before sending, and
     * the dispatcher reads that slot when the reply comes back. If a second request of the same
     * category is issued before the first reply arrives, that reply goes to the newer callback.
     */
    private static IBindConnectRefreshListenerLite iBindConnectRefreshListenerLite;
    private static IHeartListenerLite iHeartListener;
    private static ITempListenerLite iTempListener;
    private static ISportListenerLite iSportListenerLite;
    private static IBloodOxygenListenerLite iBloodOxygenListenerLite;
    private static IBloodOxygenModeListenerLite iBloodOxygenModeListenerLite;
    private static ISyncTimeListenerLite iSyncTimeListenerLite;
    private static IVersionListenerLite iVersionListenerLite;
    private static IStepListenerLite iStepListenerLite;
    private static IBatteryListenerLite iBatteryListenerLite;
    private static IBloodPressureListenerLite iBloodPressureListener;
    private static IBloodPressureAPPListenerLite iBloodPressureAPPListener;
    private static IECGListenerLite iecgListener;
    private static IHistoryListenerLite iHistoryListener;
    private static ISwitchControlListenerLite iSwitchControlListenerLite;
    private static IDndModeListenerLite iDndModeListenerLite;
    private static IPPGStartListenerLite iPPGStartListener;
    private static IPPGStopListenerLite ippgStopListenerLite;
    private static IRealTimePPGBpListenerLite iRealTimePPGBpListener;
    private static IResponseListenerLite responseListenerLite;
    private static INtcAdcListenerLite iNtcAdcListenerLite;
    private static ILinearMotorCountListenerLite iLinearMotorCountListenerLite;
    private static IRateTestListenerLite iRateTestListenerLite;
    private static IFDListener ifdListener;
    private static IHIDListener ihidListener;
    private static IWriteHistoryDataListener iWriteHistoryDataListener;

    //振动
    private static IConfigVibrationControlListenerLite iConfigVibrationControlListenerLite;
    private static IVibrationControlListenerLite iVibrationControlListenerLite;
    private static IVibrationEffectListenerLite iVibrationEffectListenerLite;
    private static IVibrationConfigListenerLite iVibrationConfigListenerLite;

    private static IWebHistoryResult iWebHistoryResult;
    private static IAlgorithmParamsListenerLite iAlgorithmParamsListenerLite;
    private static IStressFreezeDelayListenerLite iStressFreezeDelayListenerLite;
    private static IBloodPressureTestListenerLite iBloodPressureTestListenerLite;
    private static ITouchControlListenerLite iTouchControlListenerLite;
    private static IAlarmClockListenerLite iAlarmClockListenerLite;
    private static IAlarmUploadListenerLite iAlarmUploadListenerLite;
    private static IAlarmParamListenerLite iAlarmParamListenerLite;
    private static ISystemControlListenerLite iSystemControlListenerLite;
    private static ICloseRecordingPeriodListenerLite iCloseRecordingPeriodListenerLite;
    private static IMinCountIntervalListenerLite iMinCountIntervalListenerLite;
    private static IHIDListenerLite ihidListenerLite;
    private static IBloodOxygenCollectionListenerLite iBloodOxygenCollectionListenerLite;
    private static IRecordModeListener iRecordModeListener;

    private static ICompositeInfoListenerLite iCompositeInfoListenerLite;
    private static IDeviceKeyAuthListenerLite iDeviceKeyAuthListenerLite;
    private static ILightEffectListenerLite iLightEffectListenerLite;
    private static IRecordingFileIdListenerLite iRecordingFileIdListenerLite;
    private static ITouchKeyValueListenerLite iTouchKeyValueListenerLite;
    private static IBreathLightListenerLite iBreathLightListenerLite;
    private static IElectricityMeterListenerLite iElectricityMeterListenerLite;
    private static ISixAxisSensorListener iSixAxisSensorListener;
    private static IOneTestListenerLite iOneTestListenerLite;

    /**
     * Keyed by the Context passed to addWLSCmdListener, so that removeWLSCmdListener can
     * unregister the receivers created for that caller. This map and broadcastReceiverMap_bleStare
     * are written and cleared together.
     */
    private static Map<Context,BroadcastReceiver> broadcastReceiverMap_cmd=new HashMap<>();//广播监听

    private static Map<Context,BroadcastReceiver> broadcastReceiverMap_bleStare=new HashMap<>();//广播监听

    /**
     * The history drain task. It is non-null while a drain loop is scheduled, and
     * startRepeatingTask checks it to avoid posting a second loop.
     */
    private static Runnable runnable;
    /**
     * Bound to the main looper, so the history drain, and the progress and success callbacks it
     * makes, run on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Raw history frames waiting to be decoded. handlerHistory appends at the tail and the drain
     * task removes from the head, so records are decoded in the order the device sent them.
     */
    public static Deque<byte[]> dataDeque = new ArrayDeque<>();
    /**
     * Decoded records collected for upload during one history read. The bind, connect, refresh and
     * upload-setup calls clear it, so a new session does not resend records from an earlier one.
     */
    private static List<HistoryDataBean> uploadHistoryData = new ArrayList<>();

    /*************************File*********************************/
    private static String fileType="";
    private static IFileDownloadStatusListener iFileDownloadStatusListener;
    private static IFileListListener iFileListListener;
    private static IFileDownloadControlListener iFileDownloadControlListener;
    private static IExceptionLogListener iExceptionLogListener;
    private static ILinearMotorTargetListenerLite iLinearMotorTargetListenerLite;
    private static IRingLedModeListenerLite iRingLedModeListenerLite;
    private static IRingMotorModeListenerLite iRingMotorModeListenerLite;

    public static final byte CMD_HID = (byte) 0x85;
    public static final byte CMD_AUDIO = 0x71;
    public static final byte STAR_ECG = 0x04;

    /**
     * Command bytes used as the frame command and matched against byte 2 of replies. Several
     * methods below pass the same values as plain decimal ints: 54 is 0x36, 64 is 0x40, 129 is
     * 0x81, 131 is 0x83, 135 is 0x87, 138 is 0x8A, 140 is 0x8C, 160 is 0xA0 and 242 is 0xF2.
     */
    private static final byte CMD_SOFT_VERSION = 0x11;      //软件版本号查询
    private static final byte CMD_SYNC_TIME = 0x10;        //时间同步
    private static final byte CMD_GET_BATTERY = 0x12;        //电量查询
    private static final byte CMD_GET_HEART_ROTA = 0x31;    //广播心率查询
    private static final byte CMD_GET_HEART_Q2 = 0x32;    //广播心率查询
    private static final byte CMD_BLOOD_PRESSURE = (byte) 0xF2;    //血压测量
    private static final byte CMD_REALTIME_BP = 0x3A;    //获取实时PPG数据和BP结果
    private static final byte CMD_PPG_WAVE = 0x3D;    //获取PPG相关数据
    private static final byte CMD_STEP_COUNTING = 0x35;    //计步
    private static final byte CMD_TEMP_RESULT = 0x34;    //温度
    private static final byte CMD_GET_UN_HISTORY = 0x36;    //获取未上传数据
    private static final byte CMD_RGB_RESULT = 0x27;    //RGB
    private static final byte CMD_LIGHT_ERROR_ALERT = 0x2E;    //RGB LED 模块故障告警
    private static final byte CMD_LIGHT_STATUS_NEW = 0x1F;    //RGB灯状态上报
    private static final byte CMD_APP = (byte) 0xA0;    // APP-应用指令
    private static final byte CMD_SETTING_NUMBER = 0x19;    //设置编号
    private static final byte CMD_UPDATE_START = 0x14;    //升级开始
    private static final byte CMD_UPDATE_NEXT = 0x16;    //升级
    private static final byte CMD_SPORT_TYPE = 0x38;    //运动模式
    private static final byte CMD_VOICE_ERROR = (byte) 0xff;
    private static final byte CMD_SYSTEM_CONTROL = 0x37;    //系统控制
    private static final byte CMD_BLOOD_PRESSURE_APP = (byte) 0x3E;    //血压APP测量
    private static final byte CMD_BLOOD_PRESSURE_M = (byte) 0x3b;    //血压APP测量

    private static final byte ALARM_CLOCK = (byte) 0x87;  //闹钟
    private static final byte ALARM_PARAM = (byte) 0x8C;    // APP-闹钟
    private static final byte LINEAR_MOTOR = (byte) 0x83; // 线性马达
    private static final byte LIGHT_EFFECT = (byte) 0x8A;  //灯效
    private static final byte RING_CONTROL = (byte) 0x8B; //指环控制
    private static final byte CMD_BREATH_LIGHT = (byte) 0x91; //呼吸灯
    private static final byte TOUCH_CONTROL = (byte) 0x84; //触摸控制
    private static final byte RING_LED_MOTOR_QUERY = (byte) 0x8E;  //震动马达灯光查询
    private static final byte RING_LED_MOTOR_SET = (byte) 0x8D;    //震动马达灯光设置

    /**
     * Hex form of the last frame that passed the duplicate check in the dispatcher. A frame
     * identical to it is dropped before dispatch, so two byte-for-byte equal replies in a row
     * produce one callback.
     */
    static String lastCmdStrData="";

    /**
     * 设置闹钟
     *
     * @param alarmClockBean
     */
    public static void ALARM_CLOCK_SETTING(List<AlarmClockBean> alarmClockBean, IAlarmClockListenerLite iAlarmClockListenerLite) {

        // Each alarm becomes an 8-byte record, or 9 bytes when a lighting effect is set. Bytes 0-3
        // hold the time from longTo4Bytes, then the repeat type, vibration effect, on/off flag and
        // a weekday bitmask, plus an optional lighting byte. valueListConvertToBytes joins the
        // records under command 0x87, and the 0x87 reply branch reports the outcome to this
        // listener.
        LmAPILite.iAlarmClockListenerLite = iAlarmClockListenerLite;
        List<byte[]> bytesList = new ArrayList<>();
        for (AlarmClockBean clockBean : alarmClockBean) {
            byte[] bytes = new byte[8];
            if (clockBean.getLightingEffect() != null) {
                bytes = new byte[9];
            }
            byte[] timeBytes = ConvertUtils.longTo4Bytes(clockBean.getTime());
            System.arraycopy(timeBytes, 0, bytes, 0, timeBytes.length);
            bytes[4] = clockBean.getRepetitiveType();
            bytes[5] = clockBean.getVibrationEffect();
            bytes[6] = clockBean.getOnOrOff();
            // Without a weekday array, byte 7 keeps its default of 0, meaning no weekday bits are
            // set.
            if (clockBean.getWeekday() != null) {
                int[] weekday = clockBean.getWeekday();
                byte weekdayByte = 0;
                // Entry i sets bit i, so {1, 0, 1, 1} gives 0b1101 = 13. The entries are meant to
                // be 0 or 1, and the reply decoder splits the byte back into eight such entries.
                for (int i = 0; i < weekday.length; i++) {
                    weekdayByte |= ((weekday[i] << i));
                }
                bytes[7] = weekdayByte;
            }
            if (clockBean.getLightingEffect() != null) {
                bytes[8] = clockBean.getLightingEffect().byteValue();
            }
            bytesList.add(bytes);
        }
        SEND_CMD(ConvertUtils.valueListConvertToBytes(ALARM_CLOCK, bytesList));
    }

    /**
     * 绑定
     *
     * @param iBindConnectRefreshListener 绑定,刷新连接回调函数
     */
    public static void APP_BIND(IBindConnectRefreshListenerLite iBindConnectRefreshListener) {
        // Uses the current zoned time and time zone from TimeUtils. The resulting 11-byte payload
        // is the same as the one APP_BIND_DEVICE builds for device type 0.
        APP_BIND(TimeUtils.getTimeWithZone(), TimeUtils.getTimeZone(),iBindConnectRefreshListener);
    }

    /**
     * 绑定
     *
     * @param type 0-指环 10-TK4,1H,1T   11-TK9  12-TK8  20-S1,2S 21-H1,3LE, 22-X1ECG 23-X1JOP
     */
    public static void APP_BIND_DEVICE(int type,IBindConnectRefreshListenerLite iBindConnectRefreshListener) {
        // Builds an 11-byte payload. Byte 0 keeps its default of 0, the bind sub-command. Bytes
        // 1-8 hold the time, byte 9 the time zone and byte 10 the device type. The reply is the
        // 0xA0 frame with sub-command 0x00, which getSystemControl decodes before it is passed to
        // appBind.
        LmAPILite.iBindConnectRefreshListenerLite = iBindConnectRefreshListener;
        byte[] timeBytes = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());

        byte[] value = new byte[timeBytes.length + 3];
        System.arraycopy(timeBytes, 0, value, 1, timeBytes.length);
        value[value.length - 2] = TimeUtils.getTimeZone();
        value[value.length - 1] = (byte) type;
        // Dropping pending upload records here keeps records from a previous device session out of
        // the next upload.
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, value));
    }

    /**
     * 连接
     *
     * @param userNumber                  userNumber
     * @param iBindConnectRefreshListener 绑定,刷新连接回调函数
     */
    public static void APP_CONNECT(long userNumber, IBindConnectRefreshListenerLite iBindConnectRefreshListener) {
        APP_CONNECT(userNumber, TimeUtils.getTimeWithZone(), TimeUtils.getTimeZone(),iBindConnectRefreshListener);
    }

    /**
     * 连接
     *
     * @param type        0-指环 10-TK4,1H,1T   11-TK9  12-TK8  20-S1,2S 21-H1,3LE, 22-X1ECG 23-X1JOP
     * @param userNumber  userNumber
     */
    public static void APP_CONNECT_DEVICE(int type, long userNumber,IBindConnectRefreshListenerLite iBindConnectRefreshListener) {
        // Builds a 15-byte payload: 0x01, eight time bytes, the time zone at index 9 (15 - 2 - 4),
        // the device type at index 10 (15 - 1 - 4), then the 4-byte user number from index 11 (1 +
        // 8 + 1 + 1). The 0xA0/0x01 reply is decoded by getSystemControl and passed to appConnect.
        LmAPILite.iBindConnectRefreshListenerLite = iBindConnectRefreshListener;
        byte[] timeBytes = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());

        byte[] userBytes = ConvertUtils.longTo4Bytes(userNumber);

        byte[] value = new byte[timeBytes.length + 2 + userBytes.length + 1];
        value[0] = 1;
        System.arraycopy(timeBytes, 0, value, 1, timeBytes.length);
        value[value.length - 2 - userBytes.length] = TimeUtils.getTimeZone();
        value[value.length - 1 - userBytes.length] = (byte) type;
        System.arraycopy(userBytes, 0, value, 1 + 8 + 1 + 1, userBytes.length);
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, value));
    }

    /**
     * 刷新连接
     *
     * @param userNumber                  userNumber
     * @param iBindConnectRefreshListener 绑定,刷新连接回调函数
     */
    public static void APP_REFRESH(long userNumber, IBindConnectRefreshListenerLite iBindConnectRefreshListener) {
        APP_REFRESH(userNumber, TimeUtils.getTimeWithZone(), TimeUtils.getTimeZone(),iBindConnectRefreshListener);
    }

    /**
     * 刷新连接
     *
     * @param type        2-指环 10-TK4,1H,1T   11-TK9  12-TK8  20-S1,2S 21-H1,3LE, 22-X1ECG 23-X1JOP
     * @param userNumber  userNumber
     */
    public static void APP_REFRESH_DEVICE(int type, long userNumber,IBindConnectRefreshListenerLite iBindConnectRefreshListener) {
        // Same 15-byte layout as APP_CONNECT_DEVICE, but with sub-command 0x02 in byte 0. The
        // 0xA0/0x02 reply goes to appRefresh.
        LmAPILite.iBindConnectRefreshListenerLite = iBindConnectRefreshListener;
        byte[] timeBytes = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());

        byte[] userBytes = ConvertUtils.longTo4Bytes(userNumber);

        byte[] value = new byte[timeBytes.length + 2 + userBytes.length + 1];
        value[0] = 2;
        System.arraycopy(timeBytes, 0, value, 1, timeBytes.length);
        value[value.length - 2 - userBytes.length] = TimeUtils.getTimeZone();
        value[value.length - 1 - userBytes.length] = (byte) type;
        System.arraycopy(userBytes, 0, value, 1 + 8 + 1 + 1, userBytes.length);
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, value));
    }

    /**
     * 血压APP测量
     */
    public static void BLOOD_PRESSURE_APP(byte first, byte second, byte third, IBloodPressureAPPListenerLite iBloodPressureAPPListener) {
        // Sends sub-command 0x00 followed by the three caller bytes under 0x3E.
        // handlerBloodPressure decodes the progress, status and waveform replies, and a 0x3E/0x06
        // reply is reported to stop.
        LmAPILite.iBloodPressureAPPListener = iBloodPressureAPPListener;
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE_APP, new byte[]{0x00, first, second, third}));
    }

    /**
     * 呼吸灯
     */
    public static void BREATH_LIGHT(byte mode, IBreathLightListenerLite iBreathLightListenerLite) {
        // Sends sub-command 0x00 and the mode byte under 0x91. The 0x91 reply passes its byte 4 to
        // breathLight.
        LmAPILite.iBreathLightListenerLite = iBreathLightListenerLite;
        SEND_CMD(convertToBytes(CMD_BREATH_LIGHT, new byte[]{0x00, mode}));
    }

    /**
     * 清空历史运动数据
     *
     * @param iHistoryListener
     */
    public static void CLEAN_HISTORY(IHistoryListenerLite iHistoryListener) {
        // Sends sub-command 0x03 under 0x36. The dispatcher routes a 0x36/0x03 reply to
        // clearHistory rather than to the history decoder.
        LmAPILite.iHistoryListener = iHistoryListener;
        SEND_CMD(convertToBytes(0x36, new byte[]{0x03}));
    }

    /**
     * 清空步数数据
     */
    public static void CLEAR_COUNTING(IStepListenerLite iStepListenerLite) {
        // Payload 1 asks the device to zero its step count, whereas STEP_COUNTING sends 0. A
        // 0x35/0x01 reply calls clearStepCount.
        LmAPILite.iStepListenerLite = iStepListenerLite;
        SEND_CMD(convertToBytes(CMD_STEP_COUNTING, new byte[]{1}));
    }

    /**
     * 清空震动数
     */
    public static void CLEAR_LINEAR_MOTOR_COUNT(ILinearMotorCountListenerLite iLinearMotorCountListenerLite) {
        // Sends sub-command 0x0B under 0x83. The 0x83/0x0B reply reports success to onClearResult
        // when byte 4 is 0.
        LmAPILite.iLinearMotorCountListenerLite = iLinearMotorCountListenerLite;
        SEND_CMD(convertToBytes(LINEAR_MOTOR, new byte[]{0x0b}));
    }

    /**
     * 6轴传感器关闭
     */
    public static void CLOSE_SIX_AXIS_SENSOR(ISixAxisSensorListener iSixAxisSensorListener) {
        // Sends sub-command 0 under 0x40. The six-axis decoder answers a sub-command 0 reply with
        // onCloseResult.
        LmAPILite.iSixAxisSensorListener = iSixAxisSensorListener;
        SEND_CMD(convertToBytes(0x40, new byte[]{0x00}));
    }

    /**
     * 收发速率测试挑选0-0 10-1 20-2 30-3 40-4 50-5 60-6 70-7 80-8 90-9 A0-A B0-B C0-c D0-d E0-E F0-F
     *
     * @param childCmd        01-实时心率 02字节（毫秒）,done测试完成最终结果 03-APP发给挑选结果
     * @param testResultOrNum 挑选字节00-ff
     */
    public static void COMMUNICATION_LOOPBACK_RATE(int childCmd, int testResultOrNum, IRateTestListenerLite iRateTestListener) {
        // The payload is 0x3A, the child command byte, then the bytes of
        // intToByteArray(testResultOrNum), sent under 0xF2. A 0xF2/0x3A reply longer than 6 bytes
        // passes byte 4 and a 4-byte sum from bytes 5-8 to result.
        LmAPILite.iRateTestListenerLite = iRateTestListener;
        byte[] transId = ConvertUtils.intToByteArray(testResultOrNum);
        byte[] value = new byte[transId.length + 1 + 1];
        value[0] = 0x3A;
        value[1] = (byte) childCmd;
        System.arraycopy(transId, 0, value, 2, transId.length);
        SEND_CMD(convertToBytes(0xF2, value));
    }

    /**
     * 收发速率测试读RAM 3b-10K大小
     *            3c-20K大小
     *            3d-30K大小
     * @param testResultOrNum 01-总测试时长(单位ms) 02-该包有效长度 03-测试完成最终结果
     *                     3(最新版本) -挑选字节00-ff(可选，若不填发送最新包)
     *                     3b 3c 3d-（传输包数）*三个字节（当前包号，当前包校验和（非CRC），起始地址编号）
     */
    public static void COMMUNICATION_UPLOAD_SPEED(int childCmd,int testResultOrNum,IRateTestListenerLite iRateTestListener){
        // Sends only the low byte of each argument after sub-command 0x3B. A 0xF2/0x3B reply
        // longer than 6 bytes passes a 4-byte value from bytes 4-7 and byte 7 to result.
        LmAPILite.iRateTestListenerLite = iRateTestListener;
        SEND_CMD(convertToBytes(0xF2, new byte[]{0x3b,(byte)childCmd,(byte)testResultOrNum}));
    }
    /**
     * 判断音频编码解码设置
     * 1：ADPCM编码
     *
     * @param quality 音频码率 8K 16K 24K 32K
     */
    public static void CONTROL_AUDIO_ADPCM(int quality, IAudioListenerLite iAudioListenerLite) {
        // Sends sub-command 0x01 and the bit-rate byte under 0x71. Values above 127 become
        // negative bytes but keep their low 8 bits, so 200 is sent as 0xC8.
        BaseLmAPi.iAudioListenerLite = iAudioListenerLite;
        SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{0x01, (byte)quality}));
    }
    /**
     * 判断音频数据传输开始或者停止
     */
    public static void CONTROL_AUDIO_TRANSMISSION(boolean isStand, IAudioListenerLite iAudioListenerLite) {
        BaseLmAPi.iAudioListenerLite = iAudioListenerLite;
        if (isStand) {
            SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{}));
        } else {
            SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{}));
        }
    }
    /**
     * 判断pcm或adpcm编码传输
     * 01.ADPCM编码
     *
     * @param isADPCM true ADPCM 码率是默认8K
     *
     */
    public static void CONTROL_ADPCM_TRANSFER(boolean isADPCM, IAudioListenerLite iAudioListenerLite) {
        // true sends sub-command 0x01 with 0x01, which matches the comment's default 8K ADPCM
        // setting.
        BaseLmAPi.iAudioListenerLite = iAudioListenerLite;
        if (isADPCM) {
            SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{0x01, 0x01}));
        } else {
            SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{}));
        }
    }

    /**
     * 文件下载控制
     */
    public static void CONTROL_FILE_DOWNLOAD(int control, IFileDownloadControlListener iFileDownloadControlListener) {
        // Sends 0x27 and the control byte under 0x36. The 0x36/0x27 reply reports true to
        // onFileDownloadControlResult when byte 4 is 1.
        LmAPILite.iFileDownloadControlListener = iFileDownloadControlListener;
        SEND_CMD(convertToBytes(0x36, new byte[]{0x27, (byte) control}));
    }

    /**
     * 自定义工具命令
     *
     * @param data 数据包byte数组
     */
    public static void CUSTOMIZE_CMD(byte[] data, ICustomizeCmdListener customizeCmdListener) {
        // data is sent exactly as given, without convertToBytes framing. The listener is used
        // once: the dispatcher hands it the hex of the next incoming frame, clears it, and skips
        // all other decoding for that frame.
        BaseLmAPi.iCustomizeCmdListener = customizeCmdListener;
        SEND_CMD(data);
    }

    /**
     * 删除异常日志
     */
    public static void DELETE_EXCEPTION_LOG(IExceptionLogListener iExceptionLogListener) {
        // Sends 0x26 under 0x36. The dispatcher answers a 0x36/0x26 reply with
        // onDeleteExceptionLogResult(true), whatever the reply's payload.
        LmAPILite.iExceptionLogListener = iExceptionLogListener;
        SEND_CMD(convertToBytes(0x36, new byte[]{0x26}));
    }

    // Decodes 22-byte little-endian records into text lines
    private static String BPdata(byte[] bytes){
        // Splits the input into 22-byte little-endian groups, each holding four 32-bit values and
        // then three 16-bit values, and appends one text line per group. A trailing partial group
        // is ignored, so 50 bytes give 2 lines.
        String data="";
        for (int i = 0; i < bytes.length/22; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(bytes,i*22,22);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int green1=buffer.getInt();
            int green2=buffer.getInt();
            int ir1=buffer.getInt();
            int ir2=buffer.getInt();
            short accX  = buffer.getShort();
            short accY  = buffer.getShort();
            short accZ  = buffer.getShort();
            data+="green1:"+green1+" green2:"+green2
                    +""+ir1+""+ir2+""+accX+""+accY+""+accZ+"\r\n";
        }
        return data;
    }

    /**
     * 获取设备闹钟
     *
     * @param iAlarmClockListener 闹钟回调
     */
    public static void GET_ALARM_CLOCK(IAlarmClockListenerLite iAlarmClockListener) {

        // Sub-command 1 asks for the stored alarms. A 0x87/0x01 reply whose byte 4 is 0 gives
        // result(null). Otherwise the reply is split into records and rebuilt as AlarmClockBean
        // objects.
        LmAPILite.iAlarmClockListenerLite = iAlarmClockListener;
        SEND_CMD(convertToBytes(ALARM_CLOCK, new byte[]{1}));
    }

    /**
     * 闹钟参数获取
     *
     * @param iAlarmParamListener 回调
     */
    public static void GET_ALARM_PARAM(IAlarmParamListenerLite iAlarmParamListener) {

        // Sub-command 0x01 under 0x8C. The 0x8C/0x01 reply fills an AlarmParamBean from bytes 4-8,
        // in the same order that SET_ALARM_PARAM writes them.
        LmAPILite.iAlarmParamListenerLite = iAlarmParamListener;
        SEND_CMD(convertToBytes(ALARM_PARAM, new byte[]{0x01}));
    }

    /**
     * Sends sub-command 0x3C under 0x37. The reply reads four bytes from index 4 and uses 0 for
     * any byte the frame is too short to hold.
     */
    public static void GET_ALGORITHM_PARAMS(IAlgorithmParamsListenerLite iAlgorithmParamsListener) {
        iAlgorithmParamsListenerLite = iAlgorithmParamsListener;
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{0x3C}));
    }

    /**
     * 129 is 0x81. handleDeviceKeyAuth decodes a 0x81 reply with sub-command 0x0A and passes it to
     * onAuthStatusResult.
     */
    public static void GET_AUTH_STATUS(IDeviceKeyAuthListenerLite iDeviceKeyAuthListener) {
        iDeviceKeyAuthListenerLite = iDeviceKeyAuthListener;
        SEND_CMD(convertToBytes(129, new byte[]{}));
    }

    /**
     * Only types 0 and 1 send anything; any other value stores the listener and sends nothing.
     * Battery replies under 0x12 with sub-command 0x02 go to battery_push, and all others go to
     * battery.
     */
    public static void GET_BATTERY(int type, IBatteryListenerLite iBatteryListener) {
        iBatteryListenerLite = iBatteryListener;
        if (type == 0) {
            SEND_CMD(convertToBytes(CMD_GET_BATTERY, new byte[]{0x00}));
        }
        if (type == 1) {
            SEND_CMD(convertToBytes(CMD_GET_BATTERY, new byte[]{0x01}));
        }
    }

    public static void GET_BLOOD_OXYGEN_COLLECTION(IBloodOxygenCollectionListenerLite iBloodOxygenCollectionListener) {
        iBloodOxygenCollectionListenerLite = iBloodOxygenCollectionListener;
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{}));
    }

    public static void GET_BLOOD_OXYGEN_MODE(IBloodOxygenModeListenerLite iBloodOxygenModeListener) {
        iBloodOxygenModeListenerLite = iBloodOxygenModeListener;
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{}));
    }

    /**
     * The fourth byte is capped at 50 before sending, so 60 is sent as 50. Because it is a signed
     * byte, inputs from 128 up arrive as negative numbers and pass unchanged. The payload is 0, b,
     * 100, b2, b3, the capped value, b5, b6 under 0x3B, and bloodPressure decodes the replies.
     */
    public static void GET_BLOOD_PRESSURE_M(byte b, byte b2, byte b3, byte b4, byte b5, byte b6, IBloodPressureListenerLite iBloodPressureListener) {
        LmAPILite.iBloodPressureListener = iBloodPressureListener;
        byte maxMinute = b4;
        if (b4 > 50) {
            maxMinute = 50;
        }
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE_M, new byte[]{0, b, 100, b2, b3, maxMinute, b5, b6}));
    }

    /**
     * Sends sub-command 41 (0x29) under 0xF2, with 100 as a fixed third byte. Raw waveform replies
     * under 0xF2 are decoded by BPdata and passed to BPwaveformData.
     */
    public static void GET_BPwaveData(int type, int len, int age, int saveType, IBloodPressureTestListenerLite iBloodPressureTestListener) {
        iBloodPressureTestListenerLite = iBloodPressureTestListener;
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE, new byte[]{41, (byte) type, 100, (byte) len, (byte) age, (byte) saveType}));
    }

    public static void GET_CLOSE_RECORDING_PERIOD(ICloseRecordingPeriodListenerLite iCloseRecordingPeriodListener) {
        iCloseRecordingPeriodListenerLite = iCloseRecordingPeriodListener;
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{}));
    }

    public static void GET_COLLECTION(ISystemControlListenerLite iSystemControlListener) {
        iSystemControlListenerLite = iSystemControlListener;
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{0x01}));
    }

    public static void GET_CONTROL_AUDIO_ADPCM(IAudioListenerLite iAudioListener) {
        iAudioListenerLite = iAudioListener;
        SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{}));
    }

    public static void GET_DND_MODE(IDndModeListenerLite iDndModeListener) {
        iDndModeListenerLite = iDndModeListener;
        SEND_CMD(convertToBytes(RING_CONTROL, new byte[]{}));
    }

    public static void GET_ELECTRICITY(IElectricityMeterListenerLite iElectricityMeterListener) {
        iElectricityMeterListenerLite = iElectricityMeterListener;
        SEND_CMD(convertToBytes(18, new byte[]{}));
    }

    public static void GET_ELECTRICITY_METER(IElectricityMeterListenerLite iElectricityMeterListener) {
        iElectricityMeterListenerLite = iElectricityMeterListener;
        SEND_CMD(convertToBytes(18, new byte[]{}));
    }

    public static void GET_EXCEPTION_LOG(IExceptionLogListener iExceptionLogListener) {
        LmAPILite.iExceptionLogListener = iExceptionLogListener;
        SEND_CMD(convertToBytes(54, new byte[]{}));
    }

    /**
     * Builds a payload of 17 (0x11) followed by the file-name bytes, sent under 54 (0x36). The
     * fileType stored here decides how the 0x36/0x11 content reply is decoded. A null name array
     * throws before anything is sent.
     */
    public static void GET_FILE_CONTENT(String fileType, byte[] fileNameBytes, IFileListListener iFileListListener) {
        LmAPILite.fileType = fileType;
        LmAPILite.iFileListListener = iFileListListener;
        byte[] payload = new byte[(fileNameBytes.length + 1)];
        payload[0] = 17;
        System.arraycopy(fileNameBytes, 0, payload, 1, fileNameBytes.length);
        SEND_CMD(convertToBytes(54, payload));
    }

    public static void GET_FILE_LIST(IFileListListener iFileListListener) {
        LmAPILite.iFileListListener = iFileListListener;
        SEND_CMD(convertToBytes(54, new byte[]{}));
    }

    public static void GET_HEART_Q2(byte user, IBloodOxygenListenerLite iBloodOxygenListener) {
        iBloodOxygenListenerLite = iBloodOxygenListener;
        SEND_CMD(convertToBytes(CMD_GET_HEART_Q2, new byte[]{}));
    }

    /**
     * Sends 0, time, 25, user, 1 under 0x32. handlerQ2 decodes the replies, and STOP_Q2 ends the
     * run.
     */
    public static void GET_HEART_Q2_WITH_TIME(byte user, byte time, IBloodOxygenListenerLite iBloodOxygenListener) {
        iBloodOxygenListenerLite = iBloodOxygenListener;
        SEND_CMD(convertToBytes(CMD_GET_HEART_Q2, new byte[]{0, time, 25, user, 1}));
    }

    /**
     * Uses the same layout as the timed blood-oxygen start with an extra trailing 1, sent under
     * 0x31. Only the low byte of each int is sent, and handlerHeart decodes the replies.
     */
    public static void GET_HEART_ROTA(int user, int time, IHeartListenerLite iHeartListener) {
        LmAPILite.iHeartListener = iHeartListener;
        SEND_CMD(convertToBytes(CMD_GET_HEART_ROTA, new byte[]{0, (byte) time, 25, (byte) user, 1, 1}));
    }

    public static void GET_HID(IHIDListenerLite iHIDListener) {
        ihidListenerLite = iHIDListener;
        SEND_CMD(convertToBytes(CMD_HID, new byte[]{}));
    }

    /**
     * hidModel values 1 and 2 are sent as they are; any other value is sent as 0. The sub-command
     * is 3, and a 0x85 reply with any sub-command other than 1 or 2 is decoded as the HID
     * configuration.
     */
    public static void GET_HID_CODE(int hidModel, IHIDListenerLite iHIDListener) {
        ihidListenerLite = iHIDListener;
        byte model = 0x0;
        if (hidModel==2){
            model = 0x2;
        }else if (hidModel==1){
            model = 0x1;
        }

        SEND_CMD(convertToBytes(CMD_HID, new byte[]{0x3,model}));
    }

    public static void GET_HID_FENDA(IHIDListener iHIDListener) {
        ihidListener = iHIDListener;
        SEND_CMD(convertToBytes(CMD_HID, new byte[]{}));
    }

    /**
     * Builds a payload of sub-command 5 plus the two bytes of intToTwoByteArray(time), sent under
     * 135 (0x87). The 0x87/0x05 reply is rebuilt into a HolidayResult.
     */
    public static void GET_HOLIDAY_SETTING(int time, IAlarmClockListenerLite iAlarmClockListener) {
        iAlarmClockListenerLite = iAlarmClockListener;
        byte[] temp = new byte[3];
        temp[0] = 5;
        byte[] dates = ConvertUtils.intToTwoByteArray(time);
        System.arraycopy(dates, 0, temp, 1, dates.length);
        SEND_CMD(convertToBytes(135, temp));
    }

    public static void GET_LIGHT_EFFECT(ILightEffectListenerLite iLightEffectListener) {
        iLightEffectListenerLite = iLightEffectListener;
        SEND_CMD(convertToBytes(LIGHT_EFFECT, new byte[]{}));
    }

    public static void GET_LINEAR_MOTOR_COUNT(ILinearMotorCountListenerLite iLinearMotorCountListener) {
        iLinearMotorCountListenerLite = iLinearMotorCountListener;
        SEND_CMD(convertToBytes(LINEAR_MOTOR, new byte[]{}));
    }

    public static void GET_LINEAR_MOTOR_TARGET(ILinearMotorTargetListenerLite iLinearMotorTargetListener) {
        iLinearMotorTargetListenerLite = iLinearMotorTargetListener;
        SEND_CMD(convertToBytes(LINEAR_MOTOR, new byte[]{}));
    }

    public static void GET_MIN_COUNT_INTERVAL(IMinCountIntervalListenerLite iMinCountIntervalListener) {
        iMinCountIntervalListenerLite = iMinCountIntervalListener;
        SEND_CMD(convertToBytes(131, new byte[]{}));
    }

    /**
     * 242 is 0xF2. The NTC readings come back in the 0xF2/0x2C frame, which the 0xF2 branch of the
     * dispatcher decodes.
     */
    public static void GET_NTC_ADC(INtcAdcListenerLite iNtcAdcListener) {
        iNtcAdcListenerLite = iNtcAdcListener;
        SEND_CMD(convertToBytes(242, new byte[]{}));
    }

    public static void GET_OFFLINE_RECORDING_STATUS(IAudioListenerLite iAudioListener) {
        iAudioListenerLite = iAudioListener;
        SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{}));
    }

    public static void GET_ONESEC_COMPOSITE_INFO(ICompositeInfoListenerLite iCompositeInfoListener) {
        iCompositeInfoListenerLite = iCompositeInfoListener;
        SEND_CMD(convertToBytes(160, new byte[]{}));
    }

    /**
     * Starts the PPG stream under 0x3D with sub-command 0 and the five caller bytes. It also
     * appends the hex of an identically built frame to a daily file through ImageSaverUtil.
     * handlerHeartWave decodes the replies.
     */
    public static void GET_PPG_WAVE(byte b, byte b2, byte b3, byte b4, byte b5, IPPGStartListenerLite iPPGStartListener) {
        LmAPILite.iPPGStartListener = iPPGStartListener;
        SEND_CMD(convertToBytes(CMD_PPG_WAVE, new byte[]{0, b, b2, b3, b4, b5}));

        ImageSaverUtil.saveImageToInternalStorage(mApplication, (CMDUtils.toHexString(convertToBytes(CMD_PPG_WAVE,new byte[]{0,b,b2,b3,b4,b5}))+""), "", DateUtils.getCurrentDay()+"", true);

    }

    /**
     * Sends 0, interval, time, age under 0x3A, and realtimeBP decodes the replies. An isOpen of 0
     * or below sends 30, while 45 sends 45. Values above 127 keep only their low byte.
     */
    public static void GET_REAL_TIME_BP(int isOpen, int time, int age, IRealTimePPGBpListenerLite iRealTimePPGBpListener) {
        LmAPILite.iRealTimePPGBpListener = iRealTimePPGBpListener;
        // falls back to 30 when no positive value is given
        byte interval = (byte) (isOpen <= 0 ? 30 : isOpen);
        SEND_CMD(convertToBytes(CMD_REALTIME_BP, new byte[]{0, interval, (byte) time, (byte) age}));
    }

    public static void GET_RECORD_MODE(IRecordModeListener iRecordModeListener) {
        LmAPILite.iRecordModeListener = iRecordModeListener;
        SEND_CMD(convertToBytes(54, new byte[]{}));
    }

    /**
     * Sends sub-command 1 and the low byte of angle under 0x8E. The 0x8E/0x01 reply passes bytes 4
     * and 5, read as unsigned values, to onRingLedModeResult.
     */
    public static void GET_RING_LED_MODE(int angle, IRingLedModeListenerLite iRingLedModeListener) {
        iRingLedModeListenerLite = iRingLedModeListener;
        SEND_CMD(convertToBytes(RING_LED_MOTOR_QUERY, new byte[]{1, (byte) angle}));
    }

    /**
     * Sends sub-command 2 and the low byte of speed under 0x8E. The 0x8E/0x02 reply passes bytes 4
     * and 5, read as unsigned values, to onRingMotorModeResult.
     */
    public static void GET_RING_MOTOR_MODE(int speed, IRingMotorModeListenerLite iRingMotorModeListener) {
        iRingMotorModeListenerLite = iRingMotorModeListener;
        SEND_CMD(convertToBytes(RING_LED_MOTOR_QUERY, new byte[]{2, (byte) speed}));
    }

    public static void GET_SERIAL(ISystemControlListenerLite iSystemControlListener) {
        iSystemControlListenerLite = iSystemControlListener;
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{}));
    }

    public static void GET_SINGLE_RECORDING_DURATION(IAudioListenerLite iAudioListener) {
        iAudioListenerLite = iAudioListener;
        SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{}));
    }

    public static void GET_SIX_AXIS_ACCELERATION(ISixAxisSensorListener iSixAxisSensorListener) {
        LmAPILite.iSixAxisSensorListener = iSixAxisSensorListener;
        SEND_CMD(convertToBytes(64, new byte[]{}));
    }

    public static void GET_SIX_AXIS_ACCELERATION_AND_GYROSCOPE(ISixAxisSensorListener iSixAxisSensorListener) {
        LmAPILite.iSixAxisSensorListener = iSixAxisSensorListener;
        SEND_CMD(convertToBytes(64, new byte[]{}));
    }

    public static void GET_SIX_AXIS_GYROSCOPE(ISixAxisSensorListener iSixAxisSensorListener) {
        LmAPILite.iSixAxisSensorListener = iSixAxisSensorListener;
        SEND_CMD(convertToBytes(64, new byte[]{}));
    }

    public static void GET_SIX_AXIS_SENSOR_FREQUENCY(ISixAxisSensorListener iSixAxisSensorListener) {
        LmAPILite.iSixAxisSensorListener = iSixAxisSensorListener;
        SEND_CMD(convertToBytes(64, new byte[]{}));
    }

    public static void GET_STRESS_FREEZE_DELAY(IStressFreezeDelayListenerLite iStressFreezeDelayListener) {
        iStressFreezeDelayListenerLite = iStressFreezeDelayListener;
        SEND_CMD(convertToBytes(140, new byte[]{}));
    }

    public static void GET_SWITCH_CONTROL(int i, ISwitchControlListenerLite iSwitchControlListener) {
        iSwitchControlListenerLite = iSwitchControlListener;
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{}));
    }

    public static void GET_TIMED_RECORDING(IAudioListenerLite iAudioListener) {
        iAudioListenerLite = iAudioListener;
        SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{}));
    }

    public static void GET_TOUCH_IDLE_TIME(ITouchControlListenerLite iTouchControlListener) {
        iTouchControlListenerLite = iTouchControlListener;
        SEND_CMD(convertToBytes(TOUCH_CONTROL, new byte[]{}));
    }

    public static void GET_TOUCH_KEY_VALUE(int key, ITouchKeyValueListenerLite iTouchKeyValueListener) {
        iTouchKeyValueListenerLite = iTouchKeyValueListener;
        // Sends sub-command 50 (0x32) and the key's low byte. The 0x37/0x32 reply needs at least 6
        // bytes and reports bytes 4 and 5 as the press and long-press seconds.
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{50, (byte) (key & 255)}));
    }

    public static void GET_VERSION(boolean isOpen, IVersionListenerLite iVersionListener) {
        // true sends 0x00 and false sends 0x01. In a 0x11 reply, a byte 3 of 0 puts the 10-byte
        // version text in the first callback argument; any other value puts it in the second.
        iVersionListenerLite = iVersionListener;
        if (isOpen) {
            SEND_CMD(convertToBytes(CMD_SOFT_VERSION, new byte[]{0x00}));
        } else {
            SEND_CMD(convertToBytes(CMD_SOFT_VERSION, new byte[]{0x01}));
        }
    }

    public static void GET_VIBRATION_CONFIG(IVibrationConfigListenerLite iVibrationConfigListener) {
        iVibrationConfigListenerLite = iVibrationConfigListener;
        SEND_CMD(convertToBytes(131, new byte[]{}));
    }

    /**
     * 存储更新到服务器的历史数据
     */

    /**更新到服务器的mac*/

    public static void GET_VIBRATION_EFFECT(IVibrationEffectListenerLite iVibrationEffectListenerLite) {
        LmAPILite.iVibrationEffectListenerLite = iVibrationEffectListenerLite;
        SEND_CMD(convertToBytes(0x8A, new byte[]{}));
    }

    public static void Get_BlueTooth_Name(ISystemControlListenerLite iSystemControlListenerLite) {
        // Sends sub-command 0x04 under 0x37. The reply has the name length at byte 4, read
        // unsigned, and the UTF-8 name bytes from byte 5.
        LmAPILite.iSystemControlListenerLite = iSystemControlListenerLite;
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{0x04}));
    }

    public static void HIS_SPORT(ISportListenerLite iSportListenerLite) {
        LmAPILite.iSportListenerLite = iSportListenerLite;
        SEND_CMD(convertToBytes(CMD_SPORT_TYPE, new byte[]{}));
    }

    /**
     * 设置节假日
     *
     * @param holidayResult        HolidayResult对象
     * @param iAlarmClockListenerLite The listener to be called with the result
     */
    public static void HOLIDAY_SETTING(HolidayResult holidayResult, IAlarmClockListenerLite iAlarmClockListenerLite) {
        // Worked layout: with 2 non-weekend holidays and 1 weekend workday, the payload is 11
        // bytes. It holds 0x04, the year at 1-2, the count 2 at 3, four date bytes at 4-7, the
        // count 1 at 8 and two date bytes at 9-10. The year string must parse as an integer, or
        // NumberFormatException is thrown before anything is sent.
        LmAPILite.iAlarmClockListenerLite = iAlarmClockListenerLite;
        // 第一个字节WeekendHolidaySetting设为4
        // 接下来两个字节YearH和YearL组合成年份
        // 再下来一个字节HolidayNumberWeekend作为休假日天数Weekend（非周末）
        // 后续的HolidayNumberWeekend*2*8bit的Dateravel（非周末）数据
        // 接下来的一个字节HolidayNumberDateworkdays作为补班日天数Dateworkdays
        // 最后的Dateworkdays*2*8bit的Dateworkdays数据

        // 定义并初始化payload数组
        byte[] payload = new byte[1 + 3 + holidayResult.getNonWeekendHolidayCount() * 2 + 1 + holidayResult.getWorkingDaysOnWeekends() * 2];

        // 设置第一个字节为4
        payload[0] = 0x04;

        // 设置第二个和第三个字节为YearH和YearL
        byte[] yearBytes = ConvertUtils.intToTwoByteArray(Integer.parseInt(holidayResult.getYear()));
        System.arraycopy(yearBytes, 0, payload, 1, yearBytes.length);

        // 设置第四个字节为休假日天数Weekend
        payload[3] = (byte) holidayResult.getNonWeekendHolidayCount();

        // 设置后续的休假日数据
        byte[] nonWeekendHolidaysBytes = DataCovertUtils.convertListToByteArray(holidayResult.getNonWeekendHolidayIndexList());
        // The offsets assume each list conversion produces exactly two bytes per counted entry.
        // Only then does the workday count written at 4 + 2M sit right after the holiday dates.
        System.arraycopy(nonWeekendHolidaysBytes, 0, payload, 4, nonWeekendHolidaysBytes.length);

        // 设置补班日天数Dateworkdays
        payload[4 + holidayResult.getNonWeekendHolidayCount() * 2] = (byte) holidayResult.getWorkingDaysOnWeekends();

        // 设置后续的补班日数据
        byte[] workdaysBytes = DataCovertUtils.convertListToByteArray(holidayResult.getWorkingDaysOnWeekendsList());
        System.arraycopy(workdaysBytes, 0, payload, 5 + holidayResult.getNonWeekendHolidayCount() * 2, workdaysBytes.length);

        SEND_CMD(convertToBytes(0x87, payload));
    }

    /**
     * 即时震动
     *
     * @param effect                 震动方式
     * @param iVibrationControlListenerLite 回调结果
     */
    public static void IMMEDIATE_VIBRATION(int effect, IVibrationControlListenerLite iVibrationControlListenerLite) {
        // Sends sub-command 0x04 and the effect's low byte under 0x83. The 0x83/0x04 reply reports
        // success to onImmediateVibrationResult when byte 4 is 0.
        LmAPILite.iVibrationControlListenerLite = iVibrationControlListenerLite;
        byte[] data = {0x04, (byte) effect};
        SEND_CMD(convertToBytes(0x83, data));
    }

    /**
     * 通过配置实时震动
     *
     * @param effect                 震动方式
     * @param iConfigVibrationControlListenerLite 回调结果
     */
    public static void IMMEDIATE_VIBRATION_BY_CONFIG(int effect, IConfigVibrationControlListenerLite iConfigVibrationControlListenerLite) {
        // Sends sub-command 0x0C. The 0x83/0x0C reply goes to onConfigImmediateVibrationResult,
        // with success when byte 4 is 0.
        LmAPILite.iConfigVibrationControlListenerLite = iConfigVibrationControlListenerLite;
        byte[] data = {0x0c, (byte) effect};
        SEND_CMD(convertToBytes(0x83, data));
    }

    /**
     * 设备密钥认证
     *
     * @param key0 ~ key7 密钥的8个部分，每个按4字节发送
     * @param ifdListener 回调接口
     */
    public static void KEY_VERIFICATION_FD(long key0, long key1, long key2, long key3, long key4, long key5, long key6, long key7, IFDListener ifdListener) {
        // Builds a 33-byte payload: 0x49, then eight 4-byte keys packed back to back at offsets 1,
        // 5, 9, 13, 17, 21, 25 and 29. Each offset expression adds four bytes per earlier key. The
        // 0xF2/0x49 reply passes byte 4 to key_verification.
        LmAPILite.ifdListener = ifdListener;

        byte[] payload = new byte[1 + 4 * 8]; // 初始化字节数组
        payload[0] = 0x49;
        // 将 long 类型的 key0 转换成 4个字节的数组
        byte[] key0Bytes = ConvertUtils.longTo4Bytes(key0);
        System.arraycopy(key0Bytes, 0, payload, 1, key0Bytes.length); // 复制字节数组到目标数组中
        // 将 long 类型的 key1 转换成 4个字节的数组
        byte[] key1Bytes = ConvertUtils.longTo4Bytes(key1);
        System.arraycopy(key1Bytes, 0, payload, 1 + key1Bytes.length, key1Bytes.length); // 复制字节数组到目标数组中
        // 将 long 类型的 key2 转换成 4个字节的数组
        byte[] key2Bytes = ConvertUtils.longTo4Bytes(key2);
        System.arraycopy(key2Bytes, 0, payload, 1 + key1Bytes.length + key2Bytes.length, key2Bytes.length); // 复制字节数组到目标数组中
        // 将 long 类型的 key3 转换成 4个字节的数组
        byte[] key3Bytes = ConvertUtils.longTo4Bytes(key3);
        System.arraycopy(key3Bytes, 0, payload, 1 + key1Bytes.length + key2Bytes.length + key3Bytes.length, key3Bytes.length); // 复制字节数组到目标数组中
        // 将 long 类型的 key4 转换成 4个字节的数组
        byte[] key4Bytes = ConvertUtils.longTo4Bytes(key4);
        System.arraycopy(key4Bytes, 0, payload, 1 + key1Bytes.length + key2Bytes.length + key3Bytes.length + key4Bytes.length, key4Bytes.length); // 复制字节数组到目标数组中
        // 将 long 类型的 key5 转换成 4个字节的数组
        byte[] key5Bytes = ConvertUtils.longTo4Bytes(key5);
        System.arraycopy(key5Bytes, 0, payload, 1 + key1Bytes.length + key2Bytes.length + key3Bytes.length + key4Bytes.length + key5Bytes.length, key5Bytes.length); // 复制字节数组到目标数组中
        // 将 long 类型的 key6 转换成 4个字节的数组
        byte[] key6Bytes = ConvertUtils.longTo4Bytes(key6);
        System.arraycopy(key6Bytes, 0, payload, 1 + key1Bytes.length + key2Bytes.length + key3Bytes.length + key4Bytes.length + key5Bytes.length + key6Bytes.length, key6Bytes.length); // 复制字节数组到目标数组中
        // 将 long 类型的 key7 转换成 4个字节的数组
        byte[] key7Bytes = ConvertUtils.longTo4Bytes(key7);
        System.arraycopy(key7Bytes, 0, payload, 1 + key1Bytes.length + key2Bytes.length + key3Bytes.length + key4Bytes.length + key5Bytes.length + key6Bytes.length + key7Bytes.length, key7Bytes.length); // 复制字节数组到目标数组中

        SEND_CMD(convertToBytes(0xf2, payload));
    }

    /**
     * 读取MCU ID
     */
    public static void MCU_ID_FD(IFDListener ifdListener) {
        // The 0xF2/0x16 reply delivers bytes 4-11 to mcu_id_fd as an 8-byte ID.
        LmAPILite.ifdListener = ifdListener;
        SEND_CMD(convertToBytes(0xf2, new byte[]{}));
    }

    /**
     * 电机校准
     *
     * @param mode 模式
     */
    public static void MOTION_CALIBRATION(byte mode, IBloodPressureTestListenerLite iBloodPressureTestListenerLite) {
        // Sends 0x1D and the mode under 0xF2. The 0xF2/0x1D reply passes byte 4 to
        // motionCalibration.
        LmAPILite.iBloodPressureTestListenerLite = iBloodPressureTestListenerLite;
        byte[] data = new byte[]{0x1D, mode};
        SEND_CMD(convertToBytes(0xf2, data));
    }

    /**
     * 震动马达测试
     */
    public static void MOTOR_VIBRATION_TEST() {
        SEND_CMD(convertToBytes(0xf2, new byte[]{}));
    }

    /**
     * 一键自检
     */
    public static void ONE_KEY_TEST(IOneTestListenerLite iOneTestListenerLite) {
        // If BLEUtils reports no token, returns without storing the listener or sending. The
        // 0xF2/0x18 reply carries a 2-byte state code, decoded by BitOperator, for
        // oneTestErrorCode.
        if (!BLEUtils.isGetToken()) return;
        LmAPILite.iOneTestListenerLite = iOneTestListenerLite;
        Logger.show("BLEService", "===一键自检===ONE_KEY_TEST");
        SEND_CMD(convertToBytes(0xf2, new byte[]{}));
    }

    /**
     * 配置推送音频信息
     *
     * @param status                状态变化
     * @param iAudioListenerLite  音频回调接口
     */
    public static void PUSH_AUDIO_INFORMATION(boolean status, IAudioListenerLite iAudioListenerLite) {
        BaseLmAPi.iAudioListenerLite = iAudioListenerLite;
        if (status) {
            SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{}));
        } else {
            SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{}));
        }
    }

    /**
     * 查询历史数据
     *
     * @param type                 类型：
     *                             1血压
     *                             2计步
     *                             3心率
     *                             4血氧
     *                             5体温
     *                             6睡眠
     *                             7数据压缩层
     *                             8体能
     *                             9血压压缩层
     *                             10锻炼(运动数据)
     *                             11心率压缩层
     * @param lateTime date数据，查询该时刻之后的历史数据（传入0x00000000表示读当前最新）
     */
    public static void READ_HISTORY(int type, long lateTime, IHistoryListenerLite iHistoryListener) {
        // Sends a 5-byte payload under 0x36: the type, then either the 4 bytes of the start time
        // or four zeros when lateTime is 0. Replies with sub-command 0x00, 0x01 or 0xFF go to
        // handlerHistory, which queues records for the drain task.
        LmAPILite.iHistoryListener = iHistoryListener;
        if (lateTime != 0) {
            // 定义并初始化另一个 byte 数组，用于存储转换后的字节序数据
            byte[] longBytes = ConvertUtils.longTo4Bytes(lateTime);

            // 定义并初始化 bytes 数组
            byte[] bytes = new byte[1 + longBytes.length];

            // 将 int 类型的 type 转换为 byte 类型，并存储在 bytes 数组的第一个字节
            bytes[0] = (byte) type;

            // 将 longBytes 数组中的字节复制到 bytes 数组中
            System.arraycopy(longBytes, 0, bytes, 1, longBytes.length);
            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, bytes));
        } else {
            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, new byte[]{(byte) type, 0, 0, 0, 0}));
        }
    }

    /**
     * 自动读取历史数据
     *
     * @param iHistoryListener 回调接口
     */
    public static void READ_HISTORY_AUTO(IHistoryListenerLite iHistoryListener) {
        // Only registers the history listener; no command is sent here.
        LmAPILite.iHistoryListener = iHistoryListener;

    }

    /**
     * 设置自动读取历史数据并更新到服务器的参数
     */
    public static void READ_HISTORY_AUTO_UPDATE_TO_SERVER(String mac, IHistoryListenerLite iHistoryListener, IWebHistoryResult iWebHistoryResult) {
        // Stores the mac and web callback that the drain task uses to upload once the last record
        // is decoded, and empties the upload list. Nothing is sent.
        LmAPILite.iHistoryListener = iHistoryListener;
        LmAPILite.iWebHistoryResult = iWebHistoryResult;
        LmAPILite.mac = mac;
        uploadHistoryData.clear();
    }

    /**
     * 查询历史数据并更新到服务器
     *
     * @param type                 类型：
     *                             1血压
     *                             2计步
     *                             3心率
     *                             4血氧
     *                             5体温
     *                             6睡眠
     *                             7数据压缩层
     *                             8体能
     *                             9血压压缩层
     *                             10锻炼(运动数据)
     *                             11心率压缩层
     * @param lateTime date数据，查询该时刻之后的历史数据（传入0x00000000表示读当前最新）
     */
    public static void READ_HISTORY_UPDATE_TO_SERVER(byte type, long lateTime, String mac, IHistoryListenerLite iHistoryListener, IWebHistoryResult iWebHistoryResult) {
        // Sends the same request as READ_HISTORY but first sets up the upload. The drain task
        // collects records into uploadHistoryData while mac is non-empty, and posts them with
        // updateHistoryDataToServer after the final index.
        LmAPILite.iHistoryListener = iHistoryListener;
        LmAPILite.iWebHistoryResult = iWebHistoryResult;
        LmAPILite.mac = mac;
        uploadHistoryData.clear();
        if (lateTime != 0) {
            // 定义并初始化另一个 byte 数组，用于存储转换后的字节序数据
            byte[] longBytes = ConvertUtils.longTo4Bytes(lateTime);

            // 定义并初始化 bytes 数组
            byte[] bytes = new byte[1 + longBytes.length];

            // 将 type 存储在 bytes 数组的第一个字节
            bytes[0] = type;

            // 将 longBytes 数组中的字节复制到 bytes 数组中
            System.arraycopy(longBytes, 0, bytes, 1, longBytes.length);
            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, bytes));
        } else {
            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, new byte[]{type, 0, 0, 0, 0}));
        }
    }

    /**
     * 读取实时体温数据
     *
     * @param iTempListener 回调接口
     */
    public static void READ_TEMP(ITempListenerLite iTempListener) {
        // Replies under 0x34 are decoded by handlerTemp, which reads the temperature value from
        // bytes 5-6.
        LmAPILite.iTempListener = iTempListener;
        SEND_CMD(convertToBytes(CMD_TEMP_RESULT, new byte[]{}));
    }

    /**
     * 获取体温的高精度数据
     *
     * @param iTempListener 回调接口
     */
    public static void READ_TEMP_PRECISE(ITempListenerLite iTempListener) {
        LmAPILite.iTempListener = iTempListener;
        SEND_CMD(convertToBytes(CMD_TEMP_RESULT, new byte[]{}));
    }

    /**
     * 读取（设备）日期
     *
     * @param iSyncTimeListenerLite 回调接口
     */
    public static void READ_TIME(ISyncTimeListenerLite iSyncTimeListenerLite) {
        LmAPILite.iSyncTimeListenerLite = iSyncTimeListenerLite;
        // Sends sub-command 0x01 under 0x10. A reply with any byte 3 other than 0 carries the
        // device time at bytes 4-11 and the signed time zone at byte 12.
        SEND_CMD(convertToBytes(CMD_SYNC_TIME, new byte[]{0x01}));
    }

    /**
     * 重启
     *
     * @param iSystemControlListenerLite 回调接口
     */
    public static void RESET(ISystemControlListenerLite iSystemControlListenerLite) {
        LmAPILite.iSystemControlListenerLite = iSystemControlListenerLite;
        // Sends sub-command 0x02 under 0x37. The 0x37/0x02 reply calls reset.
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{0x02}));
    }

    /**
     * 设置报警参数
     *
     * @param alarmParamBean 对象
     */
    public static void SET_ALARM_PARAM(AlarmParamBean alarmParamBean) {
        // Sends sub-command 0x00 plus five bytes from the bean under 0x8C. No listener is stored
        // by this call.
        SEND_CMD(convertToBytes(ALARM_PARAM, new byte[]{0x00, alarmParamBean.getAlarmEnable(), alarmParamBean.getHeartRateThreshold(), alarmParamBean.getStressThreshold(), alarmParamBean.getWalkDelayMinutes(), alarmParamBean.getRunDelayMinutes()}));
    }

    /**
     * 设置报警信息上传回调监听器
     *
     * @param iAlarmUploadListenerLite 回调接口对象
     */
    public static void SET_ALARM_UPLOAD_LISTENER(IAlarmUploadListenerLite iAlarmUploadListenerLite) {
        // Only registers the receiver for unsolicited 0x8C/0x03 frames, which pass bytes 4, 5 and
        // 6 to onAlarmUpload.
        LmAPILite.iAlarmUploadListenerLite = iAlarmUploadListenerLite;
    }

    /**
     * 设置算法参数
     *
     * @param oCHRPower oCHR功率
     * @param fs        fs频率
     * @param isp       iSP精度
     * @param adch      ADCH
     * @param iAlgorithmParamsListenerLite 回调接口
     */
    public static void SET_ALGORITHM_PARAMS(int oCHRPower, int fs, int isp, int adch, IAlgorithmParamsListenerLite iAlgorithmParamsListenerLite) {
        LmAPILite.iAlgorithmParamsListenerLite = iAlgorithmParamsListenerLite;
        // Sends 0x30 and the low byte of each of the four parameters under 0x37. The 0x37/0x30
        // reply reports success when byte 4 is 0.
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{0x30, (byte) oCHRPower, (byte) fs, (byte) isp, (byte) adch}));
    }

    /**
     * 设置开启采集时间段及采集间隔
     *
     * @param startTime                      开始时间
     * @param collectTime                    采集时间
     * @param iBloodOxygenCollectionListenerLite 回调接口
     */
    public static void SET_BLOOD_OXYGEN_COLLECTION(int startTime, int collectTime, IBloodOxygenCollectionListenerLite iBloodOxygenCollectionListenerLite) {
        LmAPILite.iBloodOxygenCollectionListenerLite = iBloodOxygenCollectionListenerLite;
        // Sends 0x2B, the two bytes of startTime and the two bytes of collectTime, each from
        // intToTwoByteArray. The 0x37/0x2B reply reports success when byte 4 is 1. The read-back
        // 0x2C reply decodes both values as little-endian 16-bit numbers.
        byte[] startTimeBytes = ConvertUtils.intToTwoByteArray(startTime);
        byte[] collectTimeBytes = ConvertUtils.intToTwoByteArray(collectTime);
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{0x2b, startTimeBytes[0], startTimeBytes[1], collectTimeBytes[0], collectTimeBytes[1]}));
    }

    /**
     * 设置使能及采集间隔
     *
     * @param enableMode                   模式
     * @param iBloodOxygenModeListenerLite 模式回调监听器
     */
    public static void SET_BLOOD_OXYGEN_MODE(int enableMode, IBloodOxygenModeListenerLite iBloodOxygenModeListenerLite) {
        LmAPILite.iBloodOxygenModeListenerLite = iBloodOxygenModeListenerLite;
        // Sends 0x29 and the mode's low byte. The 0x37/0x29 reply reports success when byte 4 is
        // 1, and a 0x2A reply reports byte 4 as the interval.
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{0x29, (byte) enableMode}));
    }

    /**
     * 设置控制时间段及采集周期
     *
     * @param group                              组
     * @param startTime                          开始时间
     * @param endTime                            结束时间
     * @param iCloseRecordingPeriodListenerLite 回调接口
     */
    public static void SET_CLOSE_RECORDING_PERIOD(int group, long startTime, long endTime, ICloseRecordingPeriodListenerLite iCloseRecordingPeriodListenerLite) {
        LmAPILite.iCloseRecordingPeriodListenerLite = iCloseRecordingPeriodListenerLite;
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{}));
    }

    /**
     * 设置采集时间间隔
     *
     * @param timeInterval                       时间间隔
     * @param iSystemControlListenerLite 回调接口
     */
    public static void SET_COLLECTION(int timeInterval, ISystemControlListenerLite iSystemControlListenerLite) {
        LmAPILite.iSystemControlListenerLite = iSystemControlListenerLite;
        // Sends sub-command 0x00 and then the interval, in the reverse of the byte order that
        // integerTo4Bytes produces. The 0x37/0x00 reply reports success when byte 4 is 1.
        // GET_COLLECTION's 0x01 reply decodes four bytes from index 4 with BytesToInt.
        byte[] intToByte = ConvertUtils.integerTo4Bytes(timeInterval);
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{0x00, intToByte[3], intToByte[2], intToByte[1], intToByte[0]}));
    }

    /**
     * 设备密钥认证
     *
     * @param deviceKey 密钥
     */
    public static void SET_DEVICE_KEY_AUTH(String deviceKey, IDeviceKeyAuthListenerLite iDeviceKeyAuthListenerLite) {
        LmAPILite.iDeviceKeyAuthListenerLite = iDeviceKeyAuthListenerLite;
        // Builds a payload of 0x09 followed by the UTF-8 bytes of the key, sent under 0x81; a null
        // key throws before sending. handleDeviceKeyAuth decodes the 0x81/0x09 reply, where byte 4
        // equal to 0 means success.
        byte[] deviceKeyBytes = deviceKey.getBytes(StandardCharsets.UTF_8);
        byte[] payload = new byte[1 + deviceKeyBytes.length];
        payload[0] = 0x09;
        System.arraycopy(deviceKeyBytes, 0, payload, 1, deviceKeyBytes.length);
        SEND_CMD(convertToBytes(0x81, payload));
    }

    /**
     * 重启设备
     */
    public static void SET_DEVICE_RESTART() {
        SEND_CMD(convertToBytes(0xf2, new byte[]{}));
    }

    /**
     * 设置固件或NTF文件下载状态监听
     *
     * @param iFileDownloadStatusListener 回调接口
     */
    public static void SET_FILE_DOWNLOAD_STATUS_LISTENER(IFileDownloadStatusListener iFileDownloadStatusListener) {
        // Only registers the receiver for 0x36/0x28 status frames. Those frames pass bytes 4 and
        // 5, read as unsigned values, to onFileDownloadStatusChanged.
        LmAPILite.iFileDownloadStatusListener = iFileDownloadStatusListener;
    }

    /**
     * 设置HID
     *
     * @param deviceCode 设备类型
     * @param deviceName 设备名称
     */
    public static void SET_HID(int deviceCode, int deviceName, Context context, IHIDListenerLite ihidListener) {

        // Maps the caller's device code to the byte that is sent. 14 becomes 20 and 10 becomes 16;
        // -1 and 1 to 5 pass unchanged; every other code is sent as 0.
        int codeInt = 0;
        switch (deviceCode){
            case 14:
                codeInt = 20;
                break;
            case 4:
                codeInt = 4;
                break;
            case 5:
                codeInt = 5;
                break;
            case 3:
                codeInt = 3;
                break;
            case 10:
                codeInt = 16;
                break;
            case 2:
                codeInt = 2;
                break;
            case 1:
                codeInt = 1;
                break;
            case -1:
                codeInt = -1;
                break;
            default:
                codeInt = 0;
                break;
        }

        int nameInt = 0;
        // Names 0 to 4 and -1 pass unchanged; every other value is sent as 0.
        switch (deviceName){
            case 0:
                nameInt = 0;
                break;
            case 1:
                nameInt = 1;
                break;
            case 2:
                nameInt = 2;
                break;
            case 3:
                nameInt = 3;
                break;
            case 4:
                nameInt = 4;
                break;
            case -1:
                nameInt = -1;
                break;
            default:
                nameInt = 0;
                break;
        }

        byte[] deviceAttributeDKeyTest = new byte[]{(byte)codeInt, (byte)nameInt, 0};
        LmAPILite.ihidListenerLite = ihidListener;
        // The phone model and screen size come from the handset running the code, so the payload
        // differs from one phone to another.
        String deviceModel = android.os.Build.MODEL; // 获取设备型号
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels; // 获取屏幕宽度
        int screenHeight = displayMetrics.heightPixels; // 获取屏幕高度

        // Builds a 28-byte payload: 0x01, the code, the name, 0, then 20 model bytes in the
        // platform charset (cut at 20, zero-padded when shorter), then the screen height and width
        // as two bytes each, low byte first.
        byte[] data = new byte[1 + 3 + 20 + 2 + 2];
        data[0] = 0x01;
        // 将 deviceAttributeDKeyTest 数组中的前面的3个元素复制到 data 数组中
        System.arraycopy(deviceAttributeDKeyTest, 0, data, 1, 3);
        // 将字符串转换为字节数组
        byte[] deviceModelBytes = deviceModel.getBytes();
        // 创建一个长度为20的字节数组
        byte[] paddedDeviceModelBytes = new byte[20];
        // 将原始字节数组复制到新字节数组中
        System.arraycopy(deviceModelBytes, 0, paddedDeviceModelBytes, 0, Math.min(deviceModelBytes.length, 20));
        // 将填充后的字节数组复制到 data 中
        System.arraycopy(paddedDeviceModelBytes, 0, data, 4, 20);
        // 复制屏幕高度（低字节在前）
        byte[] screenHeightBytes = new byte[2];
        // Example: a height of 2400 (0x0960) is stored as 0x60, 0x09.
        screenHeightBytes[1] = (byte) ((screenHeight >> 8) & 0xff);
        screenHeightBytes[0] = (byte) (screenHeight & 0xff);
        // 将高度字节数组复制到 data 目标数组的指定位置
        byte[] reversedScreenHeightBytes = new byte[screenHeightBytes.length];
        // The copy keeps the byte order, so data[24] holds the low byte of the height and data[26]
        // the low byte of the width.
        System.arraycopy(screenHeightBytes, 0, reversedScreenHeightBytes, 0, screenHeightBytes.length);
        System.arraycopy(reversedScreenHeightBytes, 0, data, 24, reversedScreenHeightBytes.length);
        // 复制屏幕宽度（低字节在前）
        byte[] screenWidthBytes = new byte[2];
        screenWidthBytes[1] = (byte) ((screenWidth >> 8) & 0xff);
        screenWidthBytes[0] = (byte) (screenWidth & 0xff);
        // 将宽度字节数组复制到 data 目标数组的指定位置
        byte[] reversedScreenWidthBytes = new byte[screenWidthBytes.length];
        System.arraycopy(screenWidthBytes, 0, reversedScreenWidthBytes, 0, screenWidthBytes.length);
        System.arraycopy(reversedScreenWidthBytes, 0, data, 24 + reversedScreenHeightBytes.length, reversedScreenWidthBytes.length);

        SEND_CMD(convertToBytes(CMD_HID, data));
    }
    /**
     * 设置相机HID标识
     * @param cJH
     * @param cGS
     * @param aJH
     * @param aGS
     */
    public static void SET_HID_FENDA(
                               byte cJH,
                               byte cGS,
                               byte aJH,
                               byte aGS, IHIDListener iHIDListener
                               ) {
        // Sends sub-command 0x04 and the four caller bytes under 0x85. A 0x85/0x04 reply goes to
        // setHIDSetting, and a 0x85/0x05 reply passes bytes 4-7 to getHIDSetting.
        LmAPILite.ihidListener = iHIDListener;
        byte[] data = new byte[1 + 1 + 1 + 1 + 1];

        // 设置 data 数组的各个部分
        data[0] = 0x04; // 设置字节 0 为固定值 0x04
        data[1] = cJH; // 设置字节 1
        data[2] = cGS; // 设置字节 2
        data[3] = aJH; // 设置字节 3
        data[4] = aGS; // 设置字节 4
        SEND_CMD(convertToBytes(CMD_HID, data));
    }

    /**
     * @description 停止测量心率
     **/
    public static void STOP_HEART(IHeartListenerLite iHeartListener) {
        LmAPILite.iHeartListener = iHeartListener;
        // Sends sub-command 0x04 under 0x31. The dispatcher treats a 0x31/0x04 reply as the stop
        // acknowledgement and calls stopHeart instead of handlerHeart.
        SEND_CMD(BaseLmAPi.convertToBytes(CMD_GET_HEART_ROTA, new byte[]{0x04}));
    }

    /**
     * @description 停止测量血氧
     **/
    public static void STOP_Q2(IBloodOxygenListenerLite listener) {
        LmAPILite.iBloodOxygenListenerLite = listener;
        // Sends sub-command 0x06 under 0x32. A 0x32/0x06 reply calls stopQ2 instead of handlerQ2.
        SEND_CMD(BaseLmAPi.convertToBytes(CMD_GET_HEART_Q2, new byte[]{0x06}));
    }

    /**
     * @description 同步时间
     **/
    public static void SYNC_TIME(ISyncTimeListenerLite iSyncTimeListener) {
        // Delegates to the three-argument form with the current zoned time and time zone.
        SYNC_TIME(TimeUtils.getTimeWithZone(), TimeUtils.getTimeZone(), iSyncTimeListener);
    }

    /**
     * @description 同步时区
     **/
    public static void SYNC_TIME_ZONE(byte timeZone, ISyncTimeListenerLite iSyncTimeListener) {
        // Sends the current zoned time with the caller's time zone, using the same 10-byte layout
        // as SYNC_TIME(time, zone, listener). Only the zone byte can differ.
        iSyncTimeListenerLite = iSyncTimeListener;
        byte[] data = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        byte[] newData = new byte[10];
        newData[0] = (byte) 0x00;
        System.arraycopy(data, 0, newData, 1, data.length);
        newData[9] = (byte) (timeZone & 0xFF);
        SEND_CMD(convertToBytes(CMD_SYNC_TIME, newData));
    }

    public static void SLEEP_TOUCH(ITouchControlListenerLite listener) {
        LmAPILite.iTouchControlListenerLite = listener;
        BaseLmAPi.SEND_CMD(BaseLmAPi.convertToBytes(TOUCH_CONTROL, new byte[]{}));

    }

    /**
     * @description 系统控制
     **/
    public static void SYSTEM_CONTROL(ISystemControlListenerLite listener) {
        // Builds an 11-byte payload: 0xA0, the eight bytes of System.currentTimeMillis(), then
        // 0x08 and 0x00. The dispatcher tests the reply sub-command as -0x60, the signed value of
        // 0xA0, and decodes it with getSystemControl.
        LmAPILite.iSystemControlListenerLite = listener;
        //获取当前系统时间戳转换为8字节的数据
        byte[] time = ConvertUtils.longTo8Bytes(System.currentTimeMillis());
        SEND_CMD(BaseLmAPi.convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{(byte) 0xA0, time[0], time[1], time[2], time[3], time[4], time[5], time[6], time[7], 0x08, 0x00}));

    }

    /**
     * @description 停止测量血压
     **/
    public static void STOP_BLOOD_PRESSURE_M(IBloodPressureListenerLite iBloodPressureListener) {
        LmAPILite.iBloodPressureListener = iBloodPressureListener;
        SEND_CMD(BaseLmAPi.convertToBytes(CMD_BLOOD_PRESSURE_M, new byte[]{}));
    }

    /**
     * @description 震动马达设置
     **/
    public static void SET_MOTOR(int timerIndex, int workTime) {
        // Builds a 6-byte payload: 0x03, four bytes of timerIndex from longTo4Bytes, then the low
        // byte of workTime, sent under 0x83. No listener is stored.
        byte[] newData = new byte[6];
        newData[0] = 0x03;
        System.arraycopy(ConvertUtils.longTo4Bytes(timerIndex), 0, newData, 1, 4);
        newData[5] = (byte) (workTime & 0xFF);
        SEND_CMD(BaseLmAPi.convertToBytes(LINEAR_MOTOR, newData));
    }

    /**
     * @description 震动设置马达参数
     **/

    public static void SET_MOTOR_PARAM(int value1, int timerIndex, int actualVibrationValue, int workTime) {
        // Builds a 7-byte payload sent under 242 (0xF2): 0x31, value1, two bytes of timerIndex,
        // the vibration value, then two bytes of workTime.
        byte[] newData = new byte[7];
        newData[0] = 0x31;
        newData[1] = (byte) value1;
        System.arraycopy(ConvertUtils.intToTwoByteArray(timerIndex), 0, newData, 2, 2);
        newData[4] = (byte) actualVibrationValue;
        System.arraycopy(ConvertUtils.intToTwoByteArray(workTime), 0, newData, 5, 2);
        SEND_CMD(convertToBytes(242, newData));
    }

    /**
     * @chinese_des:启动步数计算
     * @des:start step counting
     */
    public static void STEP_COUNTING(IStepListenerLite iStepListener) {
        // Payload 0 asks for the count. A 0x35 reply with sub-command 0x00 or 0x02 carries the
        // steps in bytes 4-5.
        LmAPILite.iStepListenerLite = iStepListener;
        SEND_CMD(BaseLmAPi.convertToBytes(CMD_STEP_COUNTING, new byte[]{0x00}));
    }

    /**
     * @param :list 最多取前 20 项，每项取前两个值
     * @description 设置震动配置，将数组排列起来
     **/
    public static void SET_VIBRATION_CONFIG(List<int[]> list, IVibrationConfigListenerLite iVibrationConfigListener) {
        LmAPILite.iVibrationConfigListenerLite = iVibrationConfigListener;
        // Example: a 25-entry list sends 20 pairs in a 42-byte payload (0x07, 20, then 40 bytes).
        // Each pair keeps only the low byte of elements 0 and 1, so 300 is sent as 44. The
        // 0x83/0x07 reply reports success when byte 4 is 0.
        int size = Math.min(list.size(), 20);
        byte[] newData = new byte[2 + size * 2];
        newData[0] = 0x07;
        newData[1] = (byte) size;
        for (int i = 0; i < size; i++) {
            newData[2 + i * 2] = (byte) (list.get(i)[0] & 0xFF);
            newData[2 + i * 2 + 1] = (byte) (list.get(i)[1] & 0xFF);
        }
        SEND_CMD(BaseLmAPi.convertToBytes(131, newData));
    }

    /**
     * @description 停止震动配置模式
     **/
    public static void STOP_VIBRATION_BY_CONFIG(IConfigVibrationControlListenerLite iConfigVibrationControlListener) {
        LmAPILite.iConfigVibrationControlListenerLite = iConfigVibrationControlListener;
        SEND_CMD(BaseLmAPi.convertToBytes(131, new byte[]{}));
    }

    /**
     * 开启实时加速度和陀螺仪数据推送
     **/
    public static void START_REALTIME_ACCELERATION_AND_GYROSCOPE(ISixAxisSensorListener iSixAxisSensorListener) {
        LmAPILite.iSixAxisSensorListener = iSixAxisSensorListener;
        SEND_CMD(convertToBytes(64, new byte[]{}));
    }

    /**
     * 开启实时加速度数据推送
     **/
    public static void START_REALTIME_ACCELERATION(ISixAxisSensorListener iSixAxisSensorListener) {
        LmAPILite.iSixAxisSensorListener = iSixAxisSensorListener;
        SEND_CMD(convertToBytes(64, new byte[]{}));
    }

    /**
     * 开启实时陀螺仪数据推送
     **/
    public static void START_REALTIME_GYROSCOPE(ISixAxisSensorListener iSixAxisSensorListener) {
        LmAPILite.iSixAxisSensorListener = iSixAxisSensorListener;
        SEND_CMD(convertToBytes(64, new byte[]{}));
    }

    /**
     * 关闭APP测试血压
     */
    public static void STOP_BLOOD_PRESSURE_APP() {
        SEND_CMD(BaseLmAPi.convertToBytes(CMD_BLOOD_PRESSURE_APP, new byte[]{}));
    }

    /**
     * 开启心电图
     */
    public static void STAR_ELEC(IECGListenerLite iecgListener) {
        LmAPILite.iecgListener = iecgListener;
        // Sends the raw two bytes 0xC2, 0x00 without convertToBytes framing. ECG samples come back
        // under command 0x04.
        SEND_CMD(new byte[]{(byte) 0xc2, 0x00});
    }

    /**
     * 关闭心电图
     */
    public static void STOP_ELECTROCARDIOGRAM() {
        // Sends the raw bytes 0xC3, 0x00, also without framing.
        SEND_CMD(new byte[]{(byte) 0xc3, 0x00});
    }

    /**
     * 开启运动
     */
    public static void START_SPORT(int sportType, ISportListenerLite iSportListener) {
        LmAPILite.iSportListenerLite = iSportListener;
        // Sends sub-command 0x01 and the sport type under 0x38. Replies with sub-command 0x01 or
        // 0x02 carry the duration, steps, calories and distance, while 0x03 and 0x04 are reported
        // with zeros.
        SEND_CMD(convertToBytes(CMD_SPORT_TYPE, new byte[]{(byte) 0x01, (byte) sportType}));
    }

    /**
     * 关闭运动
     */
    public static void STOP_SPORT(ISportListenerLite iSportListener) {
        LmAPILite.iSportListenerLite = iSportListener;
        SEND_CMD(convertToBytes(CMD_SPORT_TYPE, new byte[]{}));
    }

    /**
     * @description 开启查找戒指
     **/
    public static void START_FIND_RING() {
        LmAPILite.SEND_CMD(LmAPILite.convertToBytes(RING_CONTROL, new byte[]{}));
    }

    /**
     * @description 停止查找戒指
     **/
    public static void STOP_FIND_RING() {
        LmAPILite.SEND_CMD(LmAPILite.convertToBytes(RING_CONTROL, new byte[]{}));
    }

    /**
     * 开启dnd勿扰模式
     */
    public static void START_DND_MODE() {
        SEND_CMD(BaseLmAPi.convertToBytes(RING_CONTROL, new byte[]{}));
    }

    /**
     * 停止dnd勿扰模式
     */
    public static void STOP_DND_MODE() {
        SEND_CMD(BaseLmAPi.convertToBytes(RING_CONTROL, new byte[]{}));
    }

    public static void START_ALWAYS_ON() {
        SEND_CMD(BaseLmAPi.convertToBytes(RING_CONTROL, new byte[]{}));
    }

    public static void STOP_ALWAYS_ON() {
        SEND_CMD(BaseLmAPi.convertToBytes(RING_CONTROL, new byte[]{}));
    }

    /**
     * 开启灯光震动效果
     * @param    effectIndex
     * @param    vibrationIndex
     */
    public static void START_LIGHT_VIBRATION_EFFECT(byte effectIndex, byte vibrationIndex) {
        // Sends 0x06 and the effect and vibration indices under 0x8B. No listener is stored.
        SEND_CMD(BaseLmAPi.convertToBytes(RING_CONTROL, new byte[]{(byte) 0X06, effectIndex, vibrationIndex}));
    }

    /**
     * 结束灯光震动效果
     */
    public static void STOP_LIGHT_VIBRATION_EFFECT() {
        SEND_CMD(BaseLmAPi.convertToBytes(RING_CONTROL, new byte[]{}));
    }

    /**
     * 设置戒指LED模式
     */
    public static void SET_RING_LED_MODE(int param1, int param2, int param3) {
        // Sends 0x01 and the low bytes of the three parameters under 0x8D. GET_RING_LED_MODE reads
        // the values back through 0x8E.
        SEND_CMD(BaseLmAPi.convertToBytes(RING_LED_MOTOR_SET, new byte[]{(byte) 0x01, (byte) param1, (byte) param2, (byte) param3}));
    }

    /**
     * 设置戒指马达模式
     */
    public static void SET_RING_MOTOR_MODE(int param1, int param2) {
        SEND_CMD(BaseLmAPi.convertToBytes(RING_LED_MOTOR_SET, new byte[]{(byte) 0x02, (byte) param1, (byte) param2}));
    }

    /**
     * 设置压力值冻结倒计时，延时时间每单位 10 秒，0 为即时测量不进行延时。
     * Delay time in units of 10 seconds, where 0 measures instantaneously without delay.
     *
     * @param time 延时秒数
     */
    public static void SET_STRESS_FREEZE_DELAY(int time, IStressFreezeDelayListenerLite iStressFreezeDelayListener) {
        LmAPILite.iStressFreezeDelayListenerLite = iStressFreezeDelayListener;
        // Seconds are divided by 10 with truncation and capped at 144 units. 95 s sends 9, which
        // reads back as 90 s, and 2000 s sends 144. The 0x8C/0x04 reply multiplies byte 4 by 10
        // before calling onSetFreezeDelayResult.
        byte[] send = new byte[2];
        // 单位数上限为 144
        int freezeTime = (time / 10) > 144 ? 144 : (time / 10);
        send[1] = (byte) (freezeTime & 0xFF);
        LmAPILite.SEND_CMD(LmAPILite.convertToBytes(0x8C, new byte[]{0x04, send[1]}));
    }

    /**
     * 设置六轴传感器频率
     */
    public static void SET_SIX_AXIS_SENSOR_FREQUENCY(int param1,int param2,ISixAxisSensorListener iSixAxisSensorListener) {
        LmAPILite.iSixAxisSensorListener = iSixAxisSensorListener;
        LmAPILite.SEND_CMD(BaseLmAPi.convertToBytes(64, new byte[]{}));
    }

    /**
     * 设置开关控制
     */
    public static void SET_SWITCH_CONTROL(int openOrClose, int key1, ISwitchControlListenerLite iSwitchControlListener) {
        LmAPILite.iSwitchControlListenerLite = iSwitchControlListener;
        LmAPILite. SEND_CMD(BaseLmAPi.convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{}));

    }

    /**
     * 设置触摸键值
     */
    public static void SET_TOUCH_KEY_VALUE(int openOrClose, int keyValue, ITouchKeyValueListenerLite listener) {
        LmAPILite.iTouchKeyValueListenerLite = listener;
        SEND_CMD(BaseLmAPi.convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{}));
    }

    /**
     * 设置单次录制时长
     */
    public static void SET_SINGLE_RECORDING_DURATION(int param1, IAudioListenerLite iAudioListener) {
        BaseLmAPi.iAudioListenerLite = iAudioListener;
        SEND_CMD(BaseLmAPi.convertToBytes(CMD_AUDIO, new byte[]{}));

    }

    /**
     * 设置定时录制
     */
    public static void SET_TIMED_RECORDING(int param1, int param2, int param3, IAudioListenerLite iAudioListener) {
        BaseLmAPi.iAudioListenerLite = iAudioListener;
        SEND_CMD(BaseLmAPi.convertToBytes(CMD_AUDIO, new byte[]{}));

    }

    /**
     * PPG停止血压测量状态指令
     */
    public static void STOP_PPG_WAVE(IPPGStopListenerLite ippgStopListenerLite) {
        LmAPILite.ippgStopListenerLite = ippgStopListenerLite;
        BaseLmAPi.SEND_CMD(BaseLmAPi.convertToBytes(CMD_PPG_WAVE, new byte[]{}));
        ImageSaverUtil.saveImageToInternalStorage(BaseLmAPi.mApplication, "", "", DateUtils.getCurrentDay() + "", true);
    }

    /**
     * PPG 停止实时血压测量指令
     */
    public static void STOP_REAL_TIME_BP(IRealTimePPGBpListenerLite iRealTimePPGBpListener) {
        LmAPILite.iRealTimePPGBpListener = iRealTimePPGBpListener;
        BaseLmAPi.SEND_CMD(BaseLmAPi.convertToBytes(CMD_REALTIME_BP, new byte[]{}));
    }

    /**
     * 停止马达（震动）
     */
    public static void STOP_VIBRATION(IVibrationControlListenerLite iVibrationControlListener) {
        LmAPILite.iVibrationControlListenerLite = iVibrationControlListener;
        SEND_CMD(BaseLmAPi.convertToBytes(131, new byte[]{}));
    }

    /**
     * 线性马达 Target 震动的间隔step数
     * Linear motor target vibration interval steps
     */
    public static void SET_LINEAR_MOTOR_TARGET(int interval, ILinearMotorTargetListenerLite iLinearMotorTargetListener) {
        LmAPILite.iLinearMotorTargetListenerLite = iLinearMotorTargetListener;
        LmAPILite.SEND_CMD(BaseLmAPi.convertToBytes(LINEAR_MOTOR, new byte[]{}));

    }

    /**
     * 设置最小计步间隔
     * Set the minimum step interval
     */
    public static void SET_MIN_COUNT_INTERVAL(int interval, IMinCountIntervalListenerLite iMinCountIntervalListener) {
        LmAPILite.iMinCountIntervalListenerLite = iMinCountIntervalListener;
        // Sends sub-command 14 (0x0E) and the interval's low byte under 131 (0x83). The 0x83/0x0E
        // reply reports success when byte 4 is 0, and a 0x0F reply reports the stored interval.
        SEND_CMD(BaseLmAPi.convertToBytes(131, new byte[]{(byte) 14, (byte) interval}));

    }

    /**
     * 设置灯光效果，每项 19 字节
     */
    public static void SET_LIGHT_EFFECT(List<LightEffectBean> list, ILightEffectListenerLite iLightEffectListener) {
        // Builds a payload of 0x00, the entry count, then 19 bytes per entry, where each phase's
        // two step delays take two bytes each from intToTwoByteArray. For example, 2 entries make
        // 40 bytes. The 0x8A/0x01 reply uses the same 19-byte record starting at byte 5.
        LmAPILite.iLightEffectListenerLite = iLightEffectListener;
        int size = list.size();
        byte[] newData = new byte[size * 19 + 2];
        newData[0] = 0x00;
        newData[1] = (byte) size;
        int offset = 2;
        for (LightEffectBean bean : list) {
            newData[offset] = (byte) bean.getEffectIndex();
            newData[offset + 1] = (byte) bean.getFirstMode();
            newData[offset + 2] = (byte) bean.getFirstLoopCount();
            newData[offset + 3] = (byte) bean.getFirstStartBrightness();
            newData[offset + 4] = (byte) bean.getFirstMiddleBrightness();
            newData[offset + 5] = (byte) bean.getFirstEndBrightness();
            System.arraycopy(ConvertUtils.intToTwoByteArray(bean.getFirstRiseStepDelay()), 0, newData, offset + 6, 2);
            System.arraycopy(ConvertUtils.intToTwoByteArray(bean.getFirstFallStepDelay()), 0, newData, offset + 8, 2);
            newData[offset + 10] = (byte) bean.getSecondMode();
            newData[offset + 11] = (byte) bean.getSecondLoopCount();
            newData[offset + 12] = (byte) bean.getSecondStartBrightness();
            newData[offset + 13] = (byte) bean.getSecondMiddleBrightness();
            newData[offset + 14] = (byte) bean.getSecondEndBrightness();
            System.arraycopy(ConvertUtils.intToTwoByteArray(bean.getSecondRiseStepDelay()), 0, newData, offset + 15, 2);
            System.arraycopy(ConvertUtils.intToTwoByteArray(bean.getSecondFallStepDelay()), 0, newData, offset + 17, 2);
            offset += 19;
        }
        SEND_CMD(BaseLmAPi.convertToBytes(LIGHT_EFFECT, newData));
    }

    /**
     * 设置震动效果，每项 7 字节
     */
    public static void SET_VIBRATION_EFFECT(List<VibrationEffectBean> list,
            IVibrationEffectListenerLite iVibrationEffectListener) {
        // Builds a payload of 0x02, the count, then 7 bytes per entry (index, loop count,
        // intensity, and two 2-byte delays), sent under 138 (0x8A). The 0x8A/0x02 reply reports
        // success when byte 4 is 0, and 0x8A/0x03 decodes the same 7-byte records.
        LmAPILite.iVibrationEffectListenerLite = iVibrationEffectListener;
        int size = list.size();
        byte[] newData = new byte[size * 7 + 2];
        newData[0] = 0x02;
        newData[1] = (byte) size;
        int offset = 2;
        for (VibrationEffectBean bean : list) {
            newData[offset] = bean.getEffectIndex();
            newData[offset + 1] = bean.getLoopCount();
            newData[offset + 2] = bean.getIntensity();
            System.arraycopy(ConvertUtils.intToTwoByteArray(bean.getVibrationDelay()), 0, newData, offset + 3, 2);
            System.arraycopy(ConvertUtils.intToTwoByteArray(bean.getPauseDelay()), 0, newData, offset + 5, 2);
            offset += 7;
        }
        SEND_CMD(BaseLmAPi.convertToBytes(138, newData));
    }

    public static void SET_LINEAR_MOTOR_COUNT_LISTENER(ILinearMotorCountListenerLite iLinearMotorCountListener) {
        // Only registers the receiver for the 0x83/0x0A count and 0x83/0x0B clear replies.
        LmAPILite.iLinearMotorCountListenerLite = iLinearMotorCountListener;
    }

    public static void SET_RECORDING_FILE_ID_LISTENER(IRecordingFileIdListenerLite iRecordingFileIdListener) {
        // Only registers the receiver for 0x71/0x10 pushes. Those carry a 12-byte UTF-8 id, which
        // is trimmed before it is passed on.
        LmAPILite.iRecordingFileIdListenerLite = iRecordingFileIdListener;
    }

    /**
     * 设置录制模式
     */
    public static void SET_RECORD_MODE(int mode, IRecordModeListener iRecordModeListener) {
        LmAPILite.iRecordModeListener = iRecordModeListener;
        // Sends 41 (0x29) and the mode under 54 (0x36). The 0x36/0x29 reply reports success when
        // byte 4 is 1, and 0x2A reports byte 4 as the current mode.
        SEND_CMD(BaseLmAPi.convertToBytes(54, new byte[]{41, (byte) mode}));
    }

    /**
     * 设置序列号，数据放在 16 字节帧的第 1 字节之后
     */
    public static void SET_SERIAL(byte[] serial, ISystemControlListenerLite listener) {
        LmAPILite.iSystemControlListenerLite = listener;
        // Builds a 16-byte payload: 0x09, then up to 15 serial bytes, with zeros after a shorter
        // serial. A serial longer than 15 bytes makes arraycopy throw. The 0x37/0x09 reply reports
        // success when byte 4 is 1, and GET_SERIAL's 0x08 reply returns 15 bytes as hex.
        byte[] newData = new byte[16];
        newData[0] = 0x09;
        System.arraycopy(serial, 0, newData, 1, serial.length);
        SEND_CMD(BaseLmAPi.convertToBytes(CMD_SYSTEM_CONTROL, newData));
    }

    public static void SET_SHIPMODE() {
        SEND_CMD(BaseLmAPi.convertToBytes(242, new byte[]{}));
    }

    /**
     * 设置蓝牙名称
     */
    public static void Set_BlueTooth_Name(String bleName, ISystemControlListenerLite iSystemControlListenerLite) {
        LmAPILite.iSystemControlListenerLite = iSystemControlListenerLite;
        // Builds a payload of 0x03, the byte length, then the name bytes in the platform charset;
        // for example "AB" gives 03 02 41 42. The 0x37/0x03 reply reports success when byte 4 is
        // 1.
        byte[] bleArray = bleName.getBytes();
        byte[] cmd = new byte[bleArray.length + 2];
        for (int i = 0; i < cmd.length; i++) {
            if (i == 0)
                cmd[0] = (byte) 0x03;
            else if (i == 1)
                cmd[1] = (byte) bleArray.length;
            else
                cmd[i] = bleArray[i - 2];

        }
        byte[] bytes = convertToBytes(CMD_SYSTEM_CONTROL, cmd);
        SEND_CMD(bytes);
    }

    /**
     * APP向蓝牙发送数据
     */
    public static void TURN_DFU() {
        // Sends the single raw byte 0x01 with no framing and stores no listener.
        byte[] bytes = new byte[]{(byte) 0x01};
        SEND_CMD(bytes);
    }

    /**
     * 唤醒触摸
     */
    public static void WAKEUP_TOUCH(ITouchControlListenerLite iTouchControlListenerLite) {
        LmAPILite.iTouchControlListenerLite = iTouchControlListenerLite;
        // Sends sub-command 0x08 under 0x84. The 0x84/0x08 reply reports success to onWakeupResult
        // when byte 4 is 0.
        byte[] bytes = convertToBytes(TOUCH_CONTROL, new byte[]{(byte) 0x08});
        SEND_CMD(bytes);
    }

    /**
     * 写入历史数据
     */
    public static void WRITE_HISTORY_DATA(byte[] data, IWriteHistoryDataListener iWriteHistoryDataListener) {
        // A null or empty array sends only 0x2D; otherwise 0x2D is put in front of the data, sent
        // under 54 (0x36). The 0x36/0x2D reply reports success when byte 4 is 0.
        LmAPILite.iWriteHistoryDataListener = iWriteHistoryDataListener;
        byte[] bytes;
        if (data == null || data.length == 0)
            bytes = new byte[]{(byte) 0x2D};
        else {
            bytes = new byte[data.length + 1];
            bytes[0] = (byte) 0x2D;
            System.arraycopy(data, 0, bytes, 1, data.length);
        }
        SEND_CMD(convertToBytes(54, bytes));
    }

    /**
     * 添加命令监听
     */
    public static void addWLSCmdListener(Context context, IResponseListenerLite ibleResponse) {
        // Registers two receivers for this context on the LocalBroadcastManager created by init.
        // One handles data and time-out broadcasts; the other handles connection-state changes.
        // Both are stored under the context so that removeWLSCmdListener or clearWLSCmdListener
        // can unregister them.
        Logger.show("#############", "addWLSCmdListener" + context.getClass().getSimpleName());
        BroadcastReceiver broadcastReceiver_cmd = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    Logger.show("#############", "action=" + action);
                    // A time-out broadcast reports the CMD_ERROR extra, or an empty string when
                    // the extra is absent, and then returns without decoding anything.
                    if ("com.nokelock.y.ble_data_time_out".equalsIgnoreCase(action)) {
                        String cmd = intent.getStringExtra("CMD_ERROR");
                        if (cmd != null) {
                            ibleResponse.timeOut(cmd);
                            return;
                        }
                        ibleResponse.timeOut("");
                        return;
                    }
                    // Any other broadcast on this receiver carries a raw reply frame in its
                    // byte-array extra, which is passed to the dispatcher.
                    setResponseListener(intent.getByteArrayExtra("com.nokelock.y.ble_data_byte"), ibleResponse);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.nokelock.y.ble_data");
        intentFilter.addAction("com.nokelock.y.ble_data_time_out");
        localBroadcastManager.registerReceiver(broadcastReceiver_cmd, intentFilter);
        broadcastReceiverMap_cmd.put(context, broadcastReceiver_cmd);

        BroadcastReceiver broadcastReceiver_bleStare = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // A missing extra yields 0, which matches no case and is ignored. States 1-6
                    // are reported as connecting, 7 as success and 8-11 as failure, each with the
                    // state number.
                    int ble_connect_state = intent.getIntExtra("com.nokelock.y.ble_connect_state", 0);
                    switch (ble_connect_state) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            ibleResponse.lmBleConnecting(ble_connect_state);
                            break;
                        case 7:
                            ibleResponse.lmBleConnectionSucceeded(ble_connect_state);
                            break;
                        case 8:
                            ibleResponse.lmBleConnectionFailed(ble_connect_state);
                            break;
                        case 9:
                        case 10:
                        case 11:
                            ibleResponse.lmBleConnectionFailed(ble_connect_state);
                            break;
                    }
                }
            }
        };
        //注册蓝牙连接状态变更的广播接收器
        localBroadcastManager.registerReceiver(broadcastReceiver_bleStare, new IntentFilter("com.nokelock.y.ble_connect_state_change"));
        broadcastReceiverMap_bleStare.put(context, broadcastReceiver_bleStare);
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * 血压数据的解析
     */
    private static void bloodPressure(byte[] bytes) {
        // Decodes 0x3B replies other than the 0x03 stop, by sub-command in byte 3. 0xFF reports
        // progress from byte 4, 0x02 carries waveform groups, and 0x01 carries a status or the
        // full result. The listener comes from GET_BLOOD_PRESSURE_M and is called without a null
        // check; any exception is caught by the dispatcher.
        switch (bytes[3]) {
            case (byte) 0xFF: {
                int code = bytes[4] & 0xff;
                iBloodPressureListener.progress(code);
                break;
            }
            case 0x02: {//血压测量数据请求
                int ps = bytes[4] & 0xff;
                // groupCount is a signed byte. The waveform occupies groupCount * 22 bytes from
                // byte 6 and is rendered by bloodPressureResult, so 3 groups read bytes 6-71.
                byte groupCount = bytes[5];
                byte[] bold = new byte[groupCount * 22];
                System.arraycopy(bytes, 6, bold, 0, bold.length);
                String data = bloodPressureResult(bold);
                iBloodPressureListener.waveformData(ps, groupCount, data);
                break;
            }
            case 0x01: {
                int code = bytes[4] & 0xff;
                // Codes 0, 2, 4, 5 and 6 are reported through error with fixed messages. Code 3
                // carries the full optical result, and other codes produce no callback.
                if (code == 0) {
                    iBloodPressureListener.error(code, "\u672a\u4f69\u6234");
                } else if (code == 2) {
                    iBloodPressureListener.error(code, "\u5145\u7535\u4e0d\u5141\u8bb8\u91c7\u96c6");
                } else if (code == 4) {
                    iBloodPressureListener.error(code, "\u7e41\u5fd9\uff0c\u4e0d\u6267\u884c");
                } else if (code == 5) {
                    iBloodPressureListener.error(code, "\u6570\u636e\u91c7\u96c6\u8d85\u65f6");
                } else if (code == 6) {
                    iBloodPressureListener.error(code, "\u52a8\u4f5c\u5e45\u5ea6\u8fc7\u5927");
                } else if (code == 3) {
                    // The result holds four 28-byte blocks starting at bytes 5, 33, 61 and 89.
                    // Each block has a 2-byte flag that is true when either byte is non-zero,
                    // three 2-byte values, a 4-byte value, two 2-byte values and three 4-byte
                    // values. The last block ends at byte 116.
                    GreenAndIrBean greenAndIrBean = new GreenAndIrBean();
                    byte a1 = bytes[5];
                    byte a2 = bytes[6];
                    greenAndIrBean.setGreen1_A(a1 != 0 || a2 != 0);
                    greenAndIrBean.setGreen1_B(ByteKit.getInstance().parseIntFromBytes(bytes, 7, 2));
                    greenAndIrBean.setGreen1_C(ByteKit.getInstance().parseIntFromBytes(bytes, 9, 2));
                    greenAndIrBean.setGreen1_D(ByteKit.getInstance().parseIntFromBytes(bytes, 11, 2));
                    greenAndIrBean.setGreen1_E(ByteKit.getInstance().parseLongFromBytes(bytes, 13, 4));
                    greenAndIrBean.setGreen1_F(ByteKit.getInstance().parseIntFromBytes(bytes, 17, 2));
                    greenAndIrBean.setGreen1_G(ByteKit.getInstance().parseIntFromBytes(bytes, 19, 2));
                    greenAndIrBean.setGreen1_H(ByteKit.getInstance().parseLongFromBytes(bytes, 21, 4));
                    greenAndIrBean.setGreen1_I(ByteKit.getInstance().parseLongFromBytes(bytes, 25, 4));
                    greenAndIrBean.setGreen1_J(ByteKit.getInstance().parseLongFromBytes(bytes, 29, 4));

                    a1 = bytes[33];
                    a2 = bytes[34];
                    greenAndIrBean.setGreen2_A(a1 != 0 || a2 != 0);
                    greenAndIrBean.setGreen2_B(ByteKit.getInstance().parseIntFromBytes(bytes, 35, 2));
                    greenAndIrBean.setGreen2_C(ByteKit.getInstance().parseIntFromBytes(bytes, 37, 2));
                    greenAndIrBean.setGreen2_D(ByteKit.getInstance().parseIntFromBytes(bytes, 39, 2));
                    greenAndIrBean.setGreen2_E(ByteKit.getInstance().parseLongFromBytes(bytes, 41, 4));
                    greenAndIrBean.setGreen2_F(ByteKit.getInstance().parseIntFromBytes(bytes, 45, 2));
                    greenAndIrBean.setGreen2_G(ByteKit.getInstance().parseIntFromBytes(bytes, 47, 2));
                    greenAndIrBean.setGreen2_H(ByteKit.getInstance().parseLongFromBytes(bytes, 49, 4));
                    greenAndIrBean.setGreen2_I(ByteKit.getInstance().parseLongFromBytes(bytes, 53, 4));
                    greenAndIrBean.setGreen2_J(ByteKit.getInstance().parseLongFromBytes(bytes, 57, 4));

                    a1 = bytes[61];
                    a2 = bytes[62];
                    greenAndIrBean.setIr1_A(a1 != 0 || a2 != 0);
                    greenAndIrBean.setIr1_B(ByteKit.getInstance().parseIntFromBytes(bytes, 63, 2));
                    greenAndIrBean.setIr1_C(ByteKit.getInstance().parseIntFromBytes(bytes, 65, 2));
                    greenAndIrBean.setIr1_D(ByteKit.getInstance().parseIntFromBytes(bytes, 67, 2));
                    greenAndIrBean.setIr1_E(ByteKit.getInstance().parseLongFromBytes(bytes, 69, 4));
                    greenAndIrBean.setIr1_F(ByteKit.getInstance().parseIntFromBytes(bytes, 73, 2));
                    greenAndIrBean.setIr1_G(ByteKit.getInstance().parseIntFromBytes(bytes, 75, 2));
                    greenAndIrBean.setIr1_H(ByteKit.getInstance().parseLongFromBytes(bytes, 77, 4));
                    greenAndIrBean.setIr1_I(ByteKit.getInstance().parseLongFromBytes(bytes, 81, 4));
                    greenAndIrBean.setIr1_J(ByteKit.getInstance().parseLongFromBytes(bytes, 85, 4));

                    a1 = bytes[89];
                    a2 = bytes[90];
                    greenAndIrBean.setIr2_A(a1 != 0 || a2 != 0);
                    greenAndIrBean.setIr2_B(ByteKit.getInstance().parseIntFromBytes(bytes, 91, 2));
                    greenAndIrBean.setIr2_C(ByteKit.getInstance().parseIntFromBytes(bytes, 93, 2));
                    greenAndIrBean.setIr2_D(ByteKit.getInstance().parseIntFromBytes(bytes, 95, 2));
                    greenAndIrBean.setIr2_E(ByteKit.getInstance().parseLongFromBytes(bytes, 97, 4));
                    greenAndIrBean.setIr2_F(ByteKit.getInstance().parseIntFromBytes(bytes, 101, 2));
                    greenAndIrBean.setIr2_G(ByteKit.getInstance().parseIntFromBytes(bytes, 103, 2));
                    greenAndIrBean.setIr2_H(ByteKit.getInstance().parseLongFromBytes(bytes, 105, 4));
                    greenAndIrBean.setIr2_I(ByteKit.getInstance().parseLongFromBytes(bytes, 109, 4));
                    greenAndIrBean.setIr2_J(ByteKit.getInstance().parseLongFromBytes(bytes, 113, 4));
                    iBloodPressureListener.bpResultData(greenAndIrBean);
                }
            }
            // This break ends case 0x01; the nested switch on code has no default branch.
            break;
            default:
                break;
        }
    }

    /**
     * Uses the same 22-byte group layout as BPdata, but labels every field. Each group becomes one
     * "green1:...;accZ:..." line ending in CR LF, and a trailing partial group is ignored.
     */
    private static String bloodPressureResult(byte[] bytes) {
        String resultString = "";
        int groupCount = bytes.length / 22;
        for (int i = 0; i < groupCount; i++) {
            int position = i * 22;
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, position, 22);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

            int green1 = byteBuffer.getInt();
            int green2 = byteBuffer.getInt();
            int ir1 = byteBuffer.getInt();
            int ir2 = byteBuffer.getInt();
            short accX = byteBuffer.getShort();
            short accY = byteBuffer.getShort();
            short accZ = byteBuffer.getShort();

            resultString += "green1:" + green1 + ";green2:" + green2 + ";ir1:" + ir1 + ";ir2:" + ir2 + ";accX:" + accX + ";accY:" + accY + ";accZ:" + accZ + "\r\n";
        }
        return resultString;
    }

    /**
     * 血氧波形模式数据解析
     */
    private static String bloodWave(byte[] bytes, byte type) {
        String resultString = "";
        int len = 4;
        if (type == (byte) 0x01 || type == (byte) 0x02) {
            len = 8;
        }
        int groupCount = bytes.length / len;
        for (int i = 0; i < groupCount; i++) {
            int position = i * len;
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, position, len);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            int green = byteBuffer.getInt();
            if (type == (byte) 0x00) {
                resultString += "green:" + green + "\r\n";
            }
            if (type == (byte) 0x01) {
                int infrared = byteBuffer.getInt();
                resultString += "green:" + green + ";infrared:" + infrared + "\r\n";
            }
            if (type == (byte) 0x02) {
                int infrared = byteBuffer.getInt();
                resultString += "red:" + green + ";infrared:" + infrared + "\r\n";
            }
        }
        return resultString;
    }

    /**
     * 将byte和bit对应起来
     */
    public static String byteToBitString(byte b) {
        // Setting bit 8 guarantees at least nine binary digits, so taking the last eight keeps the
        // leading zeros. 5 becomes 261 = 100000101 and yields 00000101. A negative byte such as -1
        // is sign-extended to 32 ones and yields 11111111.
        int padded = b;
        padded |= 256;
        String bits = Integer.toBinaryString(padded);
        int len = bits.length();
        return bits.substring(len - 8, len);
    }

    public static IHistoryListenerLite getHistoryListener() {
        return iHistoryListener;
    }

    public static void clearWLSCmdListener() {
        // Unregisters both receivers for every context that addWLSCmdListener recorded, then
        // empties both maps.
        Set<Context> contexts = broadcastReceiverMap_cmd.keySet();
        for (Context context : contexts) {
            localBroadcastManager.unregisterReceiver(broadcastReceiverMap_cmd.get(context));
            localBroadcastManager.unregisterReceiver(broadcastReceiverMap_bleStare.get(context));
        }
        broadcastReceiverMap_cmd.clear();
        broadcastReceiverMap_bleStare.clear();
    }

    private static double convertIntegrationTimeV2(int originalValue) {
        // Maps a 3-bit integration-time setting to microseconds for the V2 configuration parser.
        // Values outside 0-7 are logged as a warning and give 0.
        switch (originalValue) {
            case 0:
                return 14.6; // 0b000
            case 1:
                return 29.5; // 0b001
            case 2:
                return 41.8; // 0b010
            case 3:
                return 59.1; // 0b011
            case 4:
                return 72.3; // 0b100
            case 5:
                return 83.6; // 0b101
            case 6:
                return 102.3;// 0b110
            case 7:
                return 118.2;// 0b111
            default:
                Log.w("LmAPILite", "\u79ef\u5206\u65f6\u95f4V2\u539f\u59cb\u503c\u8d85\u51fa\u8303\u56f4: " + originalValue);
                return 0;
        }
    }

    private static double convertIntegrationTime(int originalValue) {
        // Maps a 2-bit integration-time setting for the first configuration parser, so 2 gives
        // 58.6 µs. Any other value is logged and gives 0.
        switch (originalValue) {
            case 0:
                return 14.6; // 0b00
            case 1:
                return 29.2; // 0b01
            case 2:
                return 58.6; // 0b10
            case 3:
                return 117; // 0b11
            default:
                Log.w("LmAPILite", "\u79ef\u5206\u65f6\u95f4\u539f\u59cb\u503c\u8d85\u51fa\u8303\u56f4: " + originalValue);
                return 0;
        }
    }

    private static String convertToRR(byte[] bytes) {
        // Turns each 2-byte little-endian signed value into one "rri:" line. An odd trailing byte
        // is ignored, so 7 bytes give 3 lines.
        String resultString = "";
        int groupCount = bytes.length / 2;
        for (int i = 0; i < groupCount; i++) {
            int position = i * 2;
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, position, 2);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            short rri = byteBuffer.getShort();
            resultString += "rri:" + rri + "\r\n";
        }
        return resultString;
    }

    public static IWebHistoryResult getWebHistoryResult() {
        return iWebHistoryResult;
    }

    public static String getMac() {
        return mac;
    }

    public static List getUploadHistoryData() {
        return uploadHistoryData;
    }

    public static void clearRunnable() {
        // Only drops the reference. A callback that is already posted still runs, and it is the
        // drain task's empty-queue check that stops the loop from posting again.
        runnable = null;
    }

    private static String getChannelName(int channelNumber) {
        // Labels the channel numbers used by parseConfigDataNoPrefix. Numbers outside 1-20 give
        // "unknown".
        switch (channelNumber) {
            case 1:
                return "green1-PD1";
            case 2:
                return "green1-PD2";
            case 3:
                return "green2-PD3";
            case 4:
                return "green2-PD4";
            case 5:
                return "ir1-PD1";
            case 6:
                return "ir1-PD2";
            case 7:
                return "ir2-PD3";
            case 8:
                return "ir2-PD4";
            case 9:
                return "ir1-PD3";
            case 10:
                return "ir1-PD4";
            case 11:
                return "ir2-PD1";
            case 12:
                return "ir2-PD2";
            case 13:
                return "red1-PD1";
            case 14:
                return "red1-PD2";
            case 15:
                return "red2-PD3";
            case 16:
                return "red2-PD4";
            case 17:
                return "red1-PD3";
            case 18:
                return "red1-PD4";
            case 19:
                return "red2-PD1";
            case 20:
                return "red2-PD2";
            default:
                return "unknown";
        }
    }

    private static String getChannelNameV2(int channelNumber) {
        // Labels channel numbers for parseConfigDataNoPrefixV2, using a different order from
        // getChannelName for channels 3-16. Numbers outside 1-20 give "unknown".
        switch (channelNumber) {
            case 1:
                return "GREEN1-PD1";
            case 2:
                return "GREEN1-PD2";
            case 3:
                return "GREEN2-PD2";
            case 4:
                return "GREEN2-PD3";
            case 5:
                return "RED1-PD1";
            case 6:
                return "RED1-PD2";
            case 7:
                return "RED2-PD2";
            case 8:
                return "RED2-PD3";
            case 9:
                return "RED1-PD3";
            case 10:
                return "RED2-PD1";
            case 11:
                return "IR1-PD3";
            case 12:
                return "IR2-PD1";
            case 13:
                return "IR1-PD1";
            case 14:
                return "IR1-PD2";
            case 15:
                return "IR2-PD2";
            case 16:
                return "IR2-PD3";
            case 17:
                return "red1-PD3";
            case 18:
                return "red1-PD4";
            case 19:
                return "red2-PD1";
            case 20:
                return "red2-PD2";
            default:
                return "unknown";
        }
    }

    /**
     * Builds four fixed frames from hex strings. testGomore replays them through the same handler
     * the dispatcher uses for 0x36/0x05 replies.
     */
    public static List<byte[]> getDataList() {
        // 1. 定义数据
        String[] dataList = {
                "00743605001CDDAA6A58ECAA6A41000600000030000B003000D81C370A0000A21536071100000024000C00370142EC5A3E290B84420000C8422560C642B5412041000080BF000080BFFF0000000015FFF241",
                "00743605011CDDAA6A58ECAA6A0100410000000000000202020202020202020202020202020202020202020202020202030303030303030303030303020202020202020202020000000000000000000000",
                "0074360500000000F8170310000000000000000000000000A417031000000000BC170310F81703102000000004000000F817031079CF02000000000099AA0400F81703106DAA040080090010000000002000",
                "0003360503"
        };

        byte[][] byteArrays = {
                hexStringToByteArray(dataList[0]),
                hexStringToByteArray(dataList[1]),
                hexStringToByteArray(dataList[2]),
                hexStringToByteArray(dataList[3])
        };

        return Arrays.asList(byteArrays);
    }

    private static GestureSupport getGestureSupport(char[] gestureBits, byte gestureByte) {
        GestureSupport gestureSupport = new GestureSupport();
        // gestureModeSupport is true only when the whole byte is zero. The other flags come from
        // the end of the bit string, whose last character is bit 0: bit 0 is photograph, bit 1
        // short video, bit 2 music and bit 4 snap fingers.
        gestureSupport.setGestureModeSupport("00000000".equals(byteToBitString(gestureByte)));
        // Flags are read from the end of gestureBits, so gestureBits needs at least 5 elements; the
        // fourth-from-last position is not read.
        gestureSupport.setPhotograph(gestureBits[gestureBits.length - 1] == '1');
        gestureSupport.setShortVideo(gestureBits[gestureBits.length - 2] == '1');
        gestureSupport.setMusic(gestureBits[gestureBits.length - 3] == '1');
        gestureSupport.setSnapFingers(gestureBits[gestureBits.length - 5] == '1');
        return gestureSupport;
    }

    // 待处理的历史数据包队列

    /**
     * 解析System control 指令返回的数据
     */
    private static SystemControlLiteBean getSystemControl(byte[] value) {
        // Decodes the fixed-offset capability frame returned for bind, connect and refresh (0xA0
        // sub-commands 0x00-0x02) and for the 0x37/0xA0 reply. Bytes up to 63 are read
        // unconditionally, so a shorter frame throws and the dispatcher's catch drops it. Bytes
        // from 64 on are optional, and each is read only when the frame is long enough.
        SystemControlLiteBean systemControlBean = new SystemControlLiteBean();
        byte[] buf = new byte[10];
        // The version strings are the raw 10 bytes decoded as UTF-8, so any zero padding in them
        // stays in the string.
        System.arraycopy(value, 4, buf, 0, 10);
        // 固件版本
        systemControlBean.setFirmwareVersion(new String(buf, StandardCharsets.UTF_8));

        byte[] buf1 = new byte[10];
        System.arraycopy(value, 14, buf1, 0, 10);
        // 硬件版本
        systemControlBean.setHardwareVersion(new String(buf1, StandardCharsets.UTF_8));

        // 电池余量
        systemControlBean.setBattery(value[24]);

        // 充电状态
        systemControlBean.setChargingStatus(value[25]);

        // The collection interval at bytes 26-29 is read with BytesToInt. The step count at 30-31
        // and the key test at 32-33 are read with BitOperator.
        byte[] buf2 = new byte[4];
        System.arraycopy(value, 26, buf2, 0, 4);
        // 默认采集间隔
        systemControlBean.setCollectionInterval(ConvertUtils.BytesToInt(buf2));

        byte[] buf3 = new byte[2];
        System.arraycopy(value, 30, buf3, 0, 2);
        // 计步数据
        systemControlBean.setStepCounting(new BitOperator().byteToInteger(buf3));

        byte[] buf4 = new byte[2];
        System.arraycopy(value, 32, buf4, 0, 2);
        // 按键测试
        systemControlBean.setKeyTest(new BitOperator().byteToInteger(buf4));

        // A 17-byte HID block at bytes 34-50: byte 34 is the HID support flag (1 means supported),
        // byte 35 holds the touch bits and byte 43 the gesture bits.
        byte[] buf5 = new byte[17];
        System.arraycopy(value, 34, buf5, 0, 17);
        char[] touchSupportBits = byteToBitString(buf5[1]).toCharArray();
        char[] gestureSupportBits = byteToBitString(buf5[9]).toCharArray();
        // 固件hid触摸支持
        systemControlBean.setHIDSupport(buf5[0] == 1);
        // 触摸协议支持
        systemControlBean.setTouchSupport(getTouchSupport(touchSupportBits, buf5[1]));
        // 手势支持
        systemControlBean.setGestureSupport(getGestureSupport(gestureSupportBits, buf5[9]));

        // Bytes 51-53 are the HID touch, gesture and system settings. Bytes 54-63 are single
        // capability bytes stored as they are.
        byte[] buttonInputData = new byte[3];
        System.arraycopy(value, 51, buttonInputData, 0, 3);
        systemControlBean.setHidTouch(buttonInputData[0]);
        systemControlBean.setHidGesture(buttonInputData[1]);
        systemControlBean.setHidSystem(buttonInputData[2]);
        systemControlBean.setHeartRate(value[54]);
        systemControlBean.setBlood(value[55]);
        systemControlBean.setVariability(value[56]);
        systemControlBean.setPressure(value[57]);
        systemControlBean.setTemperature(value[58]);
        systemControlBean.setWomenHealth(value[59]);
        systemControlBean.setVibration(value[60]);
        systemControlBean.setElectrocardiogram(value[61]);
        systemControlBean.setMicrophone(value[62]);
        systemControlBean.setSport(value[63]);
        if (value.length >= 65) {
            systemControlBean.setBloodPressure(value[64]);
        }

        if (value.length >= 66) {
            systemControlBean.setBloodSugar(value[65]);
        }
        if (value.length >= 67) {
            systemControlBean.setFileSystem(value[66]);
        }
        if (value.length >= 68) {
            systemControlBean.setGomoreSleep(value[67]);
        }

        if (value.length >= 69) {
            systemControlBean.setGomoreAge(value[68]);
        }

        if (value.length >= 70) {
            systemControlBean.setGomoreSex(value[69]);
        }

        if (value.length >= 71) {
            systemControlBean.setGomoreHeight(value[70] & 0xff);
        }

        if (value.length >= 72) {
            systemControlBean.setGomoreWeight(value[71]);
        }

        // Bytes 72-73 form an unsigned little-endian 16-bit value, so 0xC8, 0x00 gives 200.
        if (value.length >= 74) {
            byte[] maxHearRate = new byte[2];
            System.arraycopy(value, 72, maxHearRate, 0, 2);
            ByteBuffer buffer = ByteBuffer.wrap(maxHearRate);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // 将byte数组转换为short，并转换为int以处理无符号情况
            systemControlBean.setGomoreMaxHeartRate(buffer.getShort() & 0xFFFF);
        }

        if (value.length >= 75) {
            systemControlBean.setGomoreNormalHeartRate(value[74] & 0xff);
        }

        if (value.length >= 76) {
            systemControlBean.setGomoreOxygen(value[75] & 0xff);
        }

        if (value.length >= 77) {
            systemControlBean.setBloodPressureSupport(value[76]);
        }

        if (value.length >= 78) {
            systemControlBean.setGomoreAuthorization(value[77]);
        }
        if (value.length >= 80) {
            systemControlBean.setGomoreAuthorization(value[79]);
        }

        return systemControlBean;
    }

    /**
     * hid触摸支持
     */
    private static TouchSupport getTouchSupport(char[] touchBits, byte touchByte) {
        // Uses the same bit layout as getGestureSupport, except that bit 4 sets audio instead of
        // snap fingers. touchModeSupport is true only for an all-zero byte.
        TouchSupport touchSupport = new TouchSupport();
        touchSupport.setTouchModeSupport("00000000".equals(byteToBitString(touchByte)));
        touchSupport.setPhotograph(touchBits[touchBits.length - 1] == '1');
        touchSupport.setShortVideo(touchBits[touchBits.length - 2] == '1');
        touchSupport.setMusic(touchBits[touchBits.length - 3] == '1');
        touchSupport.setAudio(touchBits[touchBits.length - 5] == '1');
        return touchSupport;
    }

    /**
     * 设置回调监听
     */
    public static void setResponseListener(byte[] value, IResponseListenerLite iResponseListener) {
        // Public entry point that the data receiver calls for every reply frame; it forwards to
        // the dispatcher.
        setIBLEResponseListener(value, iResponseListener);
    }

    /**
     * 解析设备密钥授权结果
     */
    private static void handleDeviceKeyAuth(byte[] value) {
        // Needs at least 5 bytes and a registered listener; byte 4 equal to 0 means success. For
        // 0x09, the bytes after index 4 of a successful reply become a UTF-8 message; otherwise
        // the message stays null. Other sub-commands are ignored.
        if (iDeviceKeyAuthListenerLite == null || value.length <= 4) return;

        int subCommand = value[3] & 0xFF; // 子命令类型
        boolean success = (value[4] == 0x00); // 0 表示成功

        switch (subCommand) {
            case 0x09: { // 授权结果返回
                String message = null;
                if (success && value.length > 5) {
                    // 验证成功时可能有附加消息
                    byte[] msgBytes = new byte[value.length - 5];
                    System.arraycopy(value, 5, msgBytes, 0, msgBytes.length);
                    message = new String(msgBytes, StandardCharsets.UTF_8);
                }
                iDeviceKeyAuthListenerLite.onDeviceKeyAuthResult(success, message);
                break;
            }
            case 0x0A: { // 密钥验证结果返回
                iDeviceKeyAuthListenerLite.onAuthStatusResult(success); // 验证状态
                break;
            }
        }

    }

    private static void handleSixAxisSensorData(byte[] data) {
        if (iSixAxisSensorListener == null) return;

        // Sub-commands 1-5 read three signed little-endian 16-bit axes from bytes 6-11, skipping
        // byte 5; for example 0x18, 0xFC gives 0xFC18 = -1000. Sub-command 3 adds the gyroscope
        // axes from bytes 12-17. Byte 4 is passed as the axis id.
        byte subCommand = data[3];
        int length = data.length;
        int payLengthCurr = length - 4;
        switch (subCommand) {
            case 0://关闭查询
                iSixAxisSensorListener.onCloseResult();
                break;
            case 1://单独查询加速度数据
                if (payLengthCurr >= 7) {
                    int axisId = data[4] & 0xFF;
                    int x = (short) ((data[6] & 0xFF) | ((data[7] & 0xFF) << 8));
                    int y = (short) ((data[8] & 0xFF) | ((data[9] & 0xFF) << 8));
                    int z = (short) ((data[10] & 0xFF) | ((data[11] & 0xFF) << 8));
                    int[] accelData = {x, y, z};
                    iSixAxisSensorListener.onAccelerationResult(axisId, accelData);
                }
                break;

            case 2://单独查询陀螺仪数据
                if (payLengthCurr >= 7) {
                    int axisId = data[4] & 0xFF;
                    int x = (short) ((data[6] & 0xFF) | ((data[7] & 0xFF) << 8));
                    int y = (short) ((data[8] & 0xFF) | ((data[9] & 0xFF) << 8));
                    int z = (short) ((data[10] & 0xFF) | ((data[11] & 0xFF) << 8));
                    int[] gyroData = {x, y, z};
                    iSixAxisSensorListener.onGyroscopeResult(axisId, gyroData);
                }
                break;

            case 3://同时返回加速度和陀螺仪数据
                if (payLengthCurr >= 13) {
                    int axisId = data[4] & 0xFF;
                    int accX = (short) ((data[6] & 0xFF) | ((data[7] & 0xFF) << 8));
                    int accY = (short) ((data[8] & 0xFF) | ((data[9] & 0xFF) << 8));
                    int accZ = (short) ((data[10] & 0xFF) | ((data[11] & 0xFF) << 8));
                    int gyroX = (short) ((data[12] & 0xFF) | ((data[13] & 0xFF) << 8));
                    int gyroY = (short) ((data[14] & 0xFF) | ((data[15] & 0xFF) << 8));
                    int gyroZ = (short) ((data[16] & 0xFF) | ((data[17] & 0xFF) << 8));

                    int[] acceleration = new int[]{accX, accY, accZ};
                    int[] gyroscope = new int[]{gyroX, gyroY, gyroZ};

                    iSixAxisSensorListener.onAccelerationAndGyroscopeResult(axisId, acceleration, gyroscope);
                }
                break;

            case 4://单独查询加速度数据(依靠时间戳)
                if (payLengthCurr >= 7) {
                    int axisId = data[4] & 0xFF;
                    int x = (short) ((data[6] & 0xFF) | ((data[7] & 0xFF) << 8));
                    int y = (short) ((data[8] & 0xFF) | ((data[9] & 0xFF) << 8));
                    int z = (short) ((data[10] & 0xFF) | ((data[11] & 0xFF) << 8));
                    int[] accelData = {x, y, z};
                    iSixAxisSensorListener.onRealtimeAccelerationResult(axisId, accelData);
                }
                break;

            case 5://单独查询陀螺仪数据(依靠时间戳)
                if (payLengthCurr >= 7) {
                    int axisId = data[4] & 0xFF;
                    int x = (short) ((data[6] & 0xFF) | ((data[7] & 0xFF) << 8));
                    int y = (short) ((data[8] & 0xFF) | ((data[9] & 0xFF) << 8));
                    int z = (short) ((data[10] & 0xFF) | ((data[11] & 0xFF) << 8));
                    int[] gyroData = {x, y, z};
                    iSixAxisSensorListener.onRealtimeGyroscopeResult(axisId, gyroData);
                }
                break;

            case 6://同时返回加速度和陀螺仪数据(依靠时间戳)
                if (payLengthCurr >= 13) {
                    int axisId = data[4] & 0xFF;
                    List<int[]> dataList = new ArrayList<>();
                    // Timestamped batch: 12-byte samples, acceleration then gyroscope, start at
                    // byte 5 instead of 6. A 41-byte frame holds (41 - 5) / 12 = 3 samples, each
                    // delivered as a six-element row.
                    int sampleCount = (length - 5) / 12;

                    for (int i = 0; i < sampleCount; i++) {
                        int[] block = new int[6];
                        int offset = 5 + i * 12;
                        block[0] = (short) ((data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8));
                        block[1] = (short) ((data[offset + 2] & 0xFF) | ((data[offset + 3] & 0xFF) << 8));
                        block[2] = (short) ((data[offset + 4] & 0xFF) | ((data[offset + 5] & 0xFF) << 8));
                        block[3] = (short) ((data[offset + 6] & 0xFF) | ((data[offset + 7] & 0xFF) << 8));
                        block[4] = (short) ((data[offset + 8] & 0xFF) | ((data[offset + 9] & 0xFF) << 8));
                        block[5] = (short) ((data[offset + 10] & 0xFF) | ((data[offset + 11] & 0xFF) << 8));
                        dataList.add(block);
                    }
                    iSixAxisSensorListener.onRealtimeAccelerationAndGyroscopeResult(axisId, dataList);
                }
                break;

            case 7://获取所有数据包
                if (payLengthCurr >= 1) {
                    byte axX = data[4];
                }
                break;

            case 8://获取所有加速度数据包
                if (payLengthCurr >= 4) {
                    byte axX = data[4];
                    byte axY = data[5];
                    byte axZ = data[6];
                    byte status = data[7];
                }
                break;
        }
    }

    /**
     * 血压
     */
    private static void handlerBloodPressure(byte[] value) {
        // Decodes 0x3E replies other than the 0x06 stop. Sub-command 0xFF (-1 as a byte) reports
        // progress, and success once progress reaches 100. 0x00 carries a status, where 3 means
        // finished, with systolic, diastolic and heart rate in bytes 5-7. 0x01 carries waveform
        // samples.
        byte cmdType = value[3];
        int status = value[4] & 0xFF;
        switch (cmdType) {
            //测试中
            case -1:
                int progressBloodPressure = status;
                iBloodPressureAPPListener.progress(progressBloodPressure);
                if (progressBloodPressure >= 100) {
                    iBloodPressureAPPListener.success();
                }
                break;
            case 0x00:
                if (status == 0) {
                    iBloodPressureAPPListener.error(0);
                } else if (status == 0x02) {//充电
                    iBloodPressureAPPListener.error(2);
                } else if (status == 0x03) {//结束
                    int resultHighPressure = value[5] & 0xFF;
                    int resultLowPressure = value[6] & 0xFF;
                    int result_heartRate = value[7] & 0xFF;
                    iBloodPressureAPPListener.resultData(resultHighPressure, resultLowPressure, result_heartRate);
                } else if (status == 0x04) {//繁忙
                    iBloodPressureAPPListener.error(4);
                } else if (status == 0x05) {//超时
                    iBloodPressureAPPListener.error(5);
                }
                break;
            case 0x01:
                byte waveL = value[5];
                // Each sample is 14 bytes from byte 7. A count of 3 needs 42 bytes and a frame of
                // at least 49. A negative count or a frame that is too short skips the packet with
                // no callback.
                int waveLen = waveL * 14;
                if (waveLen < 0 || value.length - 7 < waveLen) {
                    break;
                }
                byte[] stateBuffBloodPressure = new byte[waveLen];
                System.arraycopy(value, 7, stateBuffBloodPressure, 0, stateBuffBloodPressure.length);
                String ecgDataBloodPressure = spo2hr(stateBuffBloodPressure);
                iBloodPressureAPPListener.waveformData(status, waveL, ecgDataBloodPressure);
                break;
        }

    }

    //血氧测量
    private static void handlerQ2(byte[] value) {
        // Decodes 0x32 replies other than the 0x06 stop; the listener must have been set by a
        // blood-oxygen start call. A finished result gives SpO2 and heart rate in bytes 5-6 and a
        // 16-bit HRV from bytes 7-8.
        byte cmdType = value[3];
        int state = value[4] & 0xFF;
        switch (cmdType) {
            //测试中
            case -1:
                iBloodOxygenListenerLite.progress(state);
                if (state >= 100) {
                    iBloodOxygenListenerLite.success();
                }
                break;
            case 0x00:
                if (state == 0) {
                    //未佩戴
                    iBloodOxygenListenerLite.error(0, "请正确佩戴好再测试");
                } else if (state == 0x02) {
                    //充电不能测量
                    iBloodOxygenListenerLite.error(2, "充电中不允许测试");
                } else if (state == 0x03) {
                    //结束
                    int spo2 = value[5] & 0xFF;
                    int hr = value[6] & 0xFF;
                    int hrv = ByteKit.getInstance().parseIntFromBytes(value, 7, 2);
                    iBloodOxygenListenerLite.resultData(spo2, hr, hrv);
                } else if (state == 0x04) {
                    //繁忙
                    iBloodOxygenListenerLite.error(4, "繁忙，不能执行");
                }
                break;
            case 0x01:
                byte waveL = value[5];
                // The waveform starts at byte 6 here, one byte earlier than in the 0x3E layout.
                // Each 14-byte sample becomes both a text line and a five-column row.
                int waveLen = waveL * 14;
                if (waveLen < 0 || value.length - 6 < waveLen) {
                    break;
                }
                byte[] stateBuffOpen = new byte[waveLen];
                System.arraycopy(value, 6, stateBuffOpen, 0, stateBuffOpen.length);
                String ecgDataOpen = spo2hr(stateBuffOpen);
                List<String[]> strings = spo2hrList(stateBuffOpen);
                iBloodOxygenListenerLite.waveformData(state, waveL, ecgDataOpen, strings);
                break;
        }
    }

    //心率测量
    private static void handlerHeart(byte[] value) {
        // Frames shorter than 5 bytes are ignored. Sub-command 0xFF reports progress, 0x00 a
        // status or result, 0x01 10-byte PPG samples from byte 6, and 0x02 RR intervals.
        if (value.length < 5) return;
        byte cmdType = value[3];
        int state = value[4] & 0xFF;
        switch (cmdType) {
            //测试中
            case -1:
                int progressHr = state;
                iHeartListener.progress(progressHr);
                if (progressHr >= 100) {
                    iHeartListener.success();
                }
                break;
            case 0x00:
                if (state == 0) {
                    //未佩戴
                    iHeartListener.error(0, "未佩戴");
                } else if (state == 0x02) {
                    //充电不能测量
                    iHeartListener.error(2, "充电不允许采集");
                } else if (state == 0x05) {
                    //超时
                    iHeartListener.error(5, "数据采集超时");
                } else if (state == 0x04) {
                    //繁忙
                    iHeartListener.error(4, "繁忙，不执行");
                } else if (state == 0x03) {
                    //结束
                    int heartRate = value[5] & 0xFF;
                    int heartRateShrink = value[6] & 0xFF;
                    int hrv = value[7] & 0xFF;
                    // A finished result gives heart rate, a second rate value and HRV as single
                    // bytes 5-7, and RRI from bytes 8-9.
                    int rri = ByteKit.getInstance().parseIntFromBytes(value, 8, 2);
                    iHeartListener.resultData(heartRate, heartRateShrink, hrv, rri);
                }
                break;
            case 0x01:
                byte waveLen = value[5];
                // Each sample is a 4-byte PPG value plus three 2-byte axes, so a count of 5 reads
                // 50 bytes and needs a 56-byte frame.
                int waveL = waveLen * 10;
                if (waveL < 0 || value.length - 6 < waveL) {
                    break;
                }
                byte[] state02 = new byte[waveL];
                System.arraycopy(value, 6, state02, 0, state02.length);
                String hrhrv = hrhrv(state02);
                List<String[]> strings = hrhrvDataList(state02);
                iHeartListener.waveformData(state, waveLen, hrhrv, strings);
                break;
            case 0x02:
                byte waveLen03 = value[5];
                // Each RR interval takes two bytes. Byte 4 is then reported again as progress, and
                // success follows once it reaches 100.
                int waveL03 = waveLen03 * 2;
                if (waveL03 < 0 || value.length - 6 < waveL03) {
                    break;
                }
                byte[] state03 = new byte[waveL03];
                System.arraycopy(value, 6, state03, 0, state03.length);
                String converToRR = convertToRR(state03);
                iHeartListener.rriData(state, waveLen03, converToRR);
                // RRI数据包之后同样回调进度
                iHeartListener.progress(state);
                if (state >= 100) {
                    iHeartListener.success();
                }
                break;

        }
    }

    private static void handlerHeartWave(byte[] value) {
        // Decodes 0x3D replies: 0xFF for progress, 0x00 for a status (where 3 carries two result
        // bytes), 0x01 for typed PPG packets and 0x02 for segment-encoded packets. Every listener
        // call in this method is null-checked.
        byte cmdType = value[3];
        int state = value[4] & 0xFF;
        String hexString = "";
        switch (cmdType) {
            //测试中
            case -1:
                if (iPPGStartListener != null) {
                    iPPGStartListener.progress(state);
                    if (state >= 100) {
                        iPPGStartListener.success();
                    }
                }
                break;
            case 0x00:
                if (state == 0) {
                    //未佩戴
                    if (iPPGStartListener != null) {
                        iPPGStartListener.error(0, "未佩戴");
                    }
                } else if (state == 0x02) {
                    //充电不能测量
                    if (iPPGStartListener != null) {
                        iPPGStartListener.error(2, "充电不允许采集");
                    }
                } else if (state == 0x05) {
                    //超时
                    if (iPPGStartListener != null) {
                        iPPGStartListener.error(5, "数据采集超时");
                    }
                } else if (state == 0x04) {
                    //繁忙
                    if (iPPGStartListener != null) {
                        iPPGStartListener.error(4, "繁忙，不执行");
                    }
                } else if (state == 0x03) {
                    //结束
                    int spo2Shrink = value[5] & 0xFF;
                    int spo2 = value[6] & 0xFF;
                    if (iPPGStartListener != null) {
                        iPPGStartListener.resultData(spo2Shrink, spo2, 0, 0);
                    }
                }
                break;
            case 0x01: {
                // Byte 5 is the sample count and byte 6 the packet type, which selects the parser
                // in ppgWave. The samples start at byte 7.
                int pkSpo2 = value[5] & 0xFF;
                int package_type = value[6] & 0xFF;
                int packageLen = value.length - 7;
                byte[] stateBuff03 = new byte[packageLen];
                System.arraycopy(value, 7, stateBuff03, 0, stateBuff03.length);
                List<String[]> wavePPG = ppgWave(stateBuff03, value[6]);

                // Each packet type has an expected frame length: the count times the sample size,
                // plus fixed header bytes. Type 5 with 4 samples needs 4 * 18 + 5 + 12 = 89 bytes.
                // A shorter frame, or a first timestamp more than 10 s from the phone clock, sets
                // hexString to the whole frame, which the listener receives with the rows.
                if (package_type == 5) {
                    int PPG_LEN = pkSpo2 * 18;
                    int time_LEN = 5;
                    try {
                        if (!wavePPG.isEmpty()) {
                            boolean invalid = isTimestampInvalid(wavePPG.get(0)[0], 10);
                            if (value.length < (PPG_LEN + time_LEN + 12) || invalid) {
                                hexString = CMDUtils.toHexString(value);
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                // Types 6-8 use 10-byte samples and 17 fixed bytes, so 5 samples need 67 bytes.
                if (package_type == 6 || package_type == 7 || package_type == 8) {
                    int PPG_LEN = pkSpo2 * 10;
                    int time_LEN = 7;
                    try {
                        if (!wavePPG.isEmpty()) {
                            boolean invalid = isTimestampInvalid(wavePPG.get(0)[0], 10);
                            if (value.length < (PPG_LEN + time_LEN + 10) || invalid) {
                                hexString = CMDUtils.toHexString(value);
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                // Type 9 uses 54-byte samples, matching ppgWave9, so 2 samples need 125 bytes.
                if (package_type == 9) {
                    int PPG_LEN = pkSpo2 * 54;
                    int time_LEN = 5;
                    try {
                        if (!wavePPG.isEmpty()) {
                            boolean invalid = isTimestampInvalid(wavePPG.get(0)[0], 10);
                            if (value.length < (PPG_LEN + time_LEN + 12) || invalid) {
                                hexString = CMDUtils.toHexString(value);
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                // Type 10 uses 22-byte samples, matching ppgWaveA, so 3 samples need 83 bytes.
                if (package_type == 10) {
                    int PPG_LEN = pkSpo2 * 22;
                    int time_LEN = 5;
                    try {
                        if (!wavePPG.isEmpty()) {
                            boolean invalid = isTimestampInvalid(wavePPG.get(0)[0], 10);
                            if (value.length < (PPG_LEN + time_LEN + 12) || invalid) {
                                hexString = CMDUtils.toHexString(value);
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                if (iPPGStartListener != null) {
                    iPPGStartListener.waveformData(state, pkSpo2, hexString, wavePPG);
                }
                break;
            }
            case 0x02: {
                // Segment-encoded packets: byte 5 is the minimum row count passed to
                // parseWaveformFromExtendedField, and the segments start at byte 6. The raw hex
                // and every decoded row are appended to the daily PPG log before the callback.
                int pkSpo2 = value[5] & 0xFF;
                int packageLen = value.length - 6;
                byte[] stateBuff = new byte[packageLen];
                System.arraycopy(value, 6, stateBuff, 0, stateBuff.length);
                List<String[]> strings = parseWaveformFromExtendedField(stateBuff, pkSpo2);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(" 原始数据" + CMDUtils.toHexString(value) + "\n");
                for (int i = 0; i < strings.size(); i++) {
                    stringBuilder.append("ppg[" + i + "]: " + Arrays.toString(strings.get(i)) + "\n");
                }
                ImageSaverUtil.saveImageToInternalStorage(mApplication, stringBuilder.toString(), "ppg采集", DateUtils.getCurrentDay() + "_ppg.txt", true);

                if (iPPGStartListener != null) {
                    iPPGStartListener.waveformData(state, pkSpo2, "", strings);
                }
                break;
            }
            case 6:
                if (ippgStopListenerLite != null) {
                    ippgStopListenerLite.stop();
                }
                break;

        }
    }

    /**
     * 历史同步
     */

    private static void handlerHistory(byte[] value) {
        // The dispatcher forwards only sub-commands 0x00, 0x01 and 0xFF here. For 0xFF, byte 4 is
        // reported as a signed error code. Other frames carry a 4-byte record total at bytes 4-7:
        // 0 ends the read with success and noNewDataAvailable, while anything else queues the
        // whole frame and starts the drain task if it is idle.
        byte cmdType = value[3];
        int errorCode;
        switch (cmdType) {
            case 0x03:
                iHistoryListener.error(3);
                break;
            case -1:
                errorCode = value[4];
                iHistoryListener.error(errorCode);
                break;
            default:
                Long contentLen = ByteKit.getInstance().parseLongFromBytes(value, 4, 4);
                if (contentLen == 0) {
                    iHistoryListener.success();
                    iHistoryListener.noNewDataAvailable();
                    return;
                }
                dataDeque.addLast(value);
                startRepeatingTask();
                break;
        }
    }

    private static void handlerTemp(byte[] value) {
        // Byte 4 is the status: 0 is a reading in progress, 1 the final value and 2-5 an error
        // code. Both readings come from bytes 5-6 through parseIntFromBytes, and any other status
        // is ignored.
        switch (value[4] & 255) {
            case 0:
                iTempListener.testing(ByteKit.getInstance().parseIntFromBytes(value, 5, 2));
                return;
            case 1:
                iTempListener.resultData(ByteKit.getInstance().parseIntFromBytes(value, 5, 2));
                return;
            case 2:
            case 3:
            case 4:
            case 5:
                iTempListener.error(value[4] & 255);
                return;
            default:
                return;
        }
    }

    private static void handlerTempPrecise(byte[] value) {
        switch (value[4] & 255) {
            case 0:
                iTempListener.testing(ByteKit.getInstance().parseIntFromBytes(value, 6, 2));
                return;
            case 1:
                iTempListener.resultData(ByteKit.getInstance().parseIntFromBytes(value, 6, 2));
                return;
            case 2:
            case 3:
            case 4:
            case 5:
                iTempListener.error(value[4] & 255);
                return;
            default:
                return;
        }
    }

    /**
     * Reads two hex digits per byte, so "1A3F" gives 0x1A, 0x3F. An odd-length string throws
     * StringIndexOutOfBoundsException at its last digit.
     */
    public static byte[] hexStringToByteArray(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Each 10-byte little-endian sample is a 32-bit PPG value and three 16-bit axes, rendered as
     * one text line. hrhrvDataList returns the same values as four-column rows.
     */
    private static String hrhrv(byte[] messageData) {
        String result = "";
        for (int i = 0; i < messageData.length / 10; i++) {

            ByteBuffer buffer = ByteBuffer.wrap(messageData, i * 10, 10);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            int ppg = buffer.getInt();
            short ax = buffer.getShort();
            short ay = buffer.getShort();
            short az = buffer.getShort();

            result = result
                    + "green:" + ppg + ";accX:" + ax + ";accY:" + ay + ";accZ:" + az + "\r\n";
        }
        return result;
    }

    public static List<String[]> hrhrvDataList(byte[] messageData) {
        List<String[]> stringList = new ArrayList<>();
        for (int i = 0; i < messageData.length / 10; i++) {

            ByteBuffer buffer = ByteBuffer.wrap(messageData, i * 10, 10);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            int ppg = buffer.getInt();
            short ax = buffer.getShort();
            short ay = buffer.getShort();
            short az = buffer.getShort();
            String[] strings = {
                    String.valueOf(ppg),
                    String.valueOf(ax),
                    String.valueOf(ay),
                    String.valueOf(az)
            };
            stringList.add(strings);
        }
        return stringList;
    }

    /**
     * Must run before addWLSCmdListener or sendBroadcast. It also initialises the OTA, data and
     * library helpers with the same Application.
     */
    public static void init(Application c) {
        application = c;
        mApplication = application;
        localBroadcastManager = LocalBroadcastManager.getInstance(c);
        OtaApi.init(c);
        DataApi.instance.init(c);
        LmLibrary.init(c);
    }

    public static boolean isInit(){
        return !(application == null);
    }

    /**
     * Compares whole seconds with the phone clock. With the clock at 1000 and an input of 1015, a
     * 10-second limit gives 15 > 10, so the result is true. A non-numeric string also counts as
     * invalid.
     */
    public static boolean isTimestampInvalid(String timestamp, int maxDiffInSeconds) {
        try {
            // 将字符串时间戳转换为长整型（秒级）
            long inputTime = Long.parseLong(timestamp);
            // 当前时间戳（秒级）
            long currentTimestampInSeconds = System.currentTimeMillis() / 1000;

            // 计算时间戳差的绝对值
            long difference = Math.abs(inputTime - currentTimestampInSeconds);

            // 判断时间戳差是否大于指定的时间差
            return difference > maxDiffInSeconds;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * 根据测量类型映射PPG通道
     * @param channelMap 通道映射
     * @param statusList PPG状态数据列表
     * @param measurementType 测量类型
     */
    private static void mapPPGChannels(Map<Integer, String> channelMap, List<String> statusList, int measurementType) {
        // Places one row's PPG values into columns 7-34 of the 35-column row built by
        // parseWaveformFromExtendedField. The number of values used per type matches
        // getChannelsPerMeasureType. A shorter list fills only the leading positions, because
        // every loop stops at statusList.size().
        if (statusList == null || statusList.isEmpty()) {
            return;
        }
        
        switch (measurementType) {
            // Type 0: eight values go to columns 23-30 in order.
            case 0:
                for (int i = 0; i < Math.min(statusList.size(), 4); i++) {
                    channelMap.put(23 + i, statusList.get(i));
                }
                for (int i = 4; i < Math.min(statusList.size(), 8); i++) {
                    channelMap.put(23 + i, statusList.get(i));
                }
                break;
                
            // Type 6 fills all of columns 7-30 in pairs. Values 0-1 go to 7-8, 2-3 to 13-14, 4-7
            // to 9-12, 8-9 to 23-24, 10-11 to 29-30, 12-15 to 25-28, 16-17 to 15-16, 18-19 to
            // 21-22 and 20-23 to 17-20.
            case 6:
                for (int i = 0; i < Math.min(statusList.size(), 2); i++) {
                    channelMap.put(7 + i, statusList.get(i));
                }
                for (int i = 2; i < Math.min(statusList.size(), 4); i++) {
                    channelMap.put(11 + i, statusList.get(i));
                }
                for (int i = 4; i < Math.min(statusList.size(), 6); i++) {
                    channelMap.put(5 + i, statusList.get(i));
                }
                for (int i = 6; i < Math.min(statusList.size(), 8); i++) {
                    channelMap.put(5 + i, statusList.get(i));
                }
                for (int i = 8; i < Math.min(statusList.size(), 10); i++) {
                    channelMap.put(15 + i, statusList.get(i));
                }
                for (int i = 10; i < Math.min(statusList.size(), 12); i++) {
                    channelMap.put(19 + i, statusList.get(i));
                }
                for (int i = 12; i < Math.min(statusList.size(), 14); i++) {
                    channelMap.put(13 + i, statusList.get(i));
                }
                for (int i = 14; i < Math.min(statusList.size(), 16); i++) {
                    channelMap.put(13 + i, statusList.get(i));
                }
                for (int i = 16; i < Math.min(statusList.size(), 18); i++) {
                    channelMap.put(i - 1, statusList.get(i));
                }
                for (int i = 18; i < Math.min(statusList.size(), 20); i++) {
                    channelMap.put(3 + i, statusList.get(i));
                }
                for (int i = 20; i < Math.min(statusList.size(), 22); i++) {
                    channelMap.put(i - 3, statusList.get(i));
                }
                for (int i = 22; i < Math.min(statusList.size(), 24); i++) {
                    channelMap.put(i - 3, statusList.get(i));
                }
                break;

            // Type 4 is the first 16 values of the type 6 mapping, filling columns 7-14 and 23-30.
            case 4:
                for (int i = 0; i < Math.min(statusList.size(), 2); i++) {
                    channelMap.put(7 + i, statusList.get(i));
                }
                for (int i = 2; i < Math.min(statusList.size(), 4); i++) {
                    channelMap.put(11 + i, statusList.get(i));
                }
                for (int i = 4; i < Math.min(statusList.size(), 6); i++) {
                    channelMap.put(5 + i, statusList.get(i));
                }
                for (int i = 6; i < Math.min(statusList.size(), 8); i++) {
                    channelMap.put(5 + i, statusList.get(i));
                }
                for (int i = 8; i < Math.min(statusList.size(), 10); i++) {
                    channelMap.put(15 + i, statusList.get(i));
                }
                for (int i = 10; i < Math.min(statusList.size(), 12); i++) {
                    channelMap.put(19 + i, statusList.get(i));
                }
                for (int i = 12; i < Math.min(statusList.size(), 14); i++) {
                    channelMap.put(13 + i, statusList.get(i));
                }
                for (int i = 14; i < Math.min(statusList.size(), 16); i++) {
                    channelMap.put(13 + i, statusList.get(i));
                }
                break;

            // Type 5 fills columns 23-30 with values 0-7 (0-1 to 23-24, 2-3 to 29-30, 4-7 to
            // 25-28). It fills columns 15-22 with values 8-15 (8-9 to 15-16, 10-11 to 21-22, 12-15
            // to 17-20).
            case 5:
                for (int i = 0; i < Math.min(statusList.size(), 2); i++) {
                    channelMap.put(23 + i, statusList.get(i));
                }
                for (int i = 2; i < Math.min(statusList.size(), 4); i++) {
                    channelMap.put(27 + i, statusList.get(i));
                }
                for (int i = 4; i < Math.min(statusList.size(), 6); i++) {
                    channelMap.put(21 + i, statusList.get(i));
                }
                for (int i = 6; i < Math.min(statusList.size(), 8); i++) {
                    channelMap.put(21 + i, statusList.get(i));
                }
                for (int i = 8; i < Math.min(statusList.size(), 10); i++) {
                    channelMap.put(7 + i, statusList.get(i));
                }
                for (int i = 10; i < Math.min(statusList.size(), 12); i++) {
                    channelMap.put(11 + i, statusList.get(i));
                }
                for (int i = 12; i < Math.min(statusList.size(), 14); i++) {
                    channelMap.put(5 + i, statusList.get(i));
                }
                for (int i = 14; i < Math.min(statusList.size(), 16); i++) {
                    channelMap.put(5 + i, statusList.get(i));
                }
                break;

            // Type 1: values 0-7 go to columns 23-30, and values 8-15 go to columns 7-14 (index
            // minus one).
            case 1:
                for (int i = 0; i < Math.min(statusList.size(), 4); i++) {
                    channelMap.put(23 + i, statusList.get(i));
                }
                for (int i = 4; i < Math.min(statusList.size(), 8); i++) {
                    channelMap.put(23 + i, statusList.get(i));
                }
                for (int i = 8; i < Math.min(statusList.size(), 12); i++) {
                    channelMap.put(i - 1, statusList.get(i));
                }
                for (int i = 12; i < Math.min(statusList.size(), 16); i++) {
                    channelMap.put(i - 1, statusList.get(i));
                }
                break;

            // Type 2: values 0-7 go to columns 23-30, and values 8-15 go to columns 15-22.
            case 2:
                for (int i = 0; i < Math.min(statusList.size(), 4); i++) {
                    channelMap.put(23 + i, statusList.get(i));
                }
                for (int i = 4; i < Math.min(statusList.size(), 8); i++) {
                    channelMap.put(23 + i, statusList.get(i));
                }
                for (int i = 8; i < Math.min(statusList.size(), 12); i++) {
                    channelMap.put(7 + i, statusList.get(i));
                }
                for (int i = 12; i < Math.min(statusList.size(), 16); i++) {
                    channelMap.put(7 + i, statusList.get(i));
                }
                break;

            // Type 3: four values go to columns 7-10.
            case 3:
                for (int i = 0; i < Math.min(statusList.size(), 4); i++) {
                    channelMap.put(7 + i, statusList.get(i));
                }
                break;

            // Type 7 uses 20 values. 0-1 go to 7-8, 2-3 to 13-14, 4-5 to 23-24, 6-7 to 29-30, 8-11
            // to 25-28, 12-13 to 15-16, 14-15 to 21-22 and 16-19 to 17-20.
            case 7:
                for (int i = 0; i < Math.min(statusList.size(), 2); i++) {
                    channelMap.put(7 + i, statusList.get(i));
                }
                for (int i = 2; i < Math.min(statusList.size(), 4); i++) {
                    channelMap.put(11 + i, statusList.get(i));
                }
                for (int i = 4; i < Math.min(statusList.size(), 6); i++) {
                    channelMap.put(19 + i, statusList.get(i));
                }
                for (int i = 6; i < Math.min(statusList.size(), 8); i++) {
                    channelMap.put(23 + i, statusList.get(i));
                }
                for (int i = 8; i < Math.min(statusList.size(), 10); i++) {
                    channelMap.put(17 + i, statusList.get(i));
                }
                for (int i = 10; i < Math.min(statusList.size(), 12); i++) {
                    channelMap.put(17 + i, statusList.get(i));
                }
                for (int i = 12; i < Math.min(statusList.size(), 14); i++) {
                    channelMap.put(3 + i, statusList.get(i));
                }
                for (int i = 14; i < Math.min(statusList.size(), 16); i++) {
                    channelMap.put(7 + i, statusList.get(i));
                }
                for (int i = 16; i < Math.min(statusList.size(), 18); i++) {
                    channelMap.put(1 + i, statusList.get(i));
                }
                for (int i = 18; i < Math.min(statusList.size(), 20); i++) {
                    channelMap.put(1 + i, statusList.get(i));
                }
                break;

            // Type 8 is the first 8 values of the type 7 mapping.
            case 8:
                for (int i = 0; i < Math.min(statusList.size(), 2); i++) {
                    channelMap.put(7 + i, statusList.get(i));
                }
                for (int i = 2; i < Math.min(statusList.size(), 4); i++) {
                    channelMap.put(11 + i, statusList.get(i));
                }
                for (int i = 4; i < Math.min(statusList.size(), 6); i++) {
                    channelMap.put(19 + i, statusList.get(i));
                }
                for (int i = 6; i < Math.min(statusList.size(), 8); i++) {
                    channelMap.put(23 + i, statusList.get(i));
                }
                break;

            // Type 9: values 0-1 go to 7-8, 2-3 to 12-13, 4-5 to 15-16 and 6-7 to 20-21. Values 8,
            // 9, 10 and 11 go singly to 17, 19, 25 and 27. Values 12-13 go to 23-24 and 14-15 to
            // 28-29.
            case 9:
                // Declared once here and reused by cases 10 and 11, because all cases of a switch
                // share one scope. Each loop assigns it before reading it.
                int i;

                for (i = 0; i < Math.min(statusList.size(), 2); i++) {
                    channelMap.put(7 + i, statusList.get(i));
                }
                for (i = 2; i < Math.min(statusList.size(), 4); i++) {
                    channelMap.put(10 + i, statusList.get(i));
                }
                for (i = 4; i < Math.min(statusList.size(), 6); i++) {
                    channelMap.put(11 + i, statusList.get(i));
                }
                for (i = 6; i < Math.min(statusList.size(), 8); i++) {
                    channelMap.put(14 + i, statusList.get(i));
                }
                if(statusList.size() > 8){
                    channelMap.put(17, statusList.get(8));
                }
                if(statusList.size() > 9){
                    channelMap.put(19, statusList.get(9));
                }
                if(statusList.size() > 10){
                    channelMap.put(25, statusList.get(10));
                }
                if(statusList.size() > 11){
                    channelMap.put(27, statusList.get(11));
                }
                for (i = 12; i < Math.min(statusList.size(), 14); i++) {
                    channelMap.put(11 + i, statusList.get(i));
                }
                for (i = 14; i < Math.min(statusList.size(), 16); i++) {
                    channelMap.put(14 + i, statusList.get(i));
                }

                break;

            // Type 10: values 0-1 go to 7-8, 2-3 to 12-13, 4-5 to 23-24 and 6-7 to 28-29.
            case 10:
                for (i = 0; i < Math.min(statusList.size(), 2); i++) {
                    channelMap.put(7 + i, statusList.get(i));
                }
                for (i = 2; i < Math.min(statusList.size(), 4); i++) {
                    channelMap.put(10 + i, statusList.get(i));
                }
                for (i = 4; i < Math.min(statusList.size(), 6); i++) {
                    channelMap.put(19 + i, statusList.get(i));
                }
                for (i = 6; i < Math.min(statusList.size(), 8); i++) {
                    channelMap.put(22 + i, statusList.get(i));
                }
                break;

            // Type 11 reaches column 34, the last of the 35. Values 0-1 go to 7-8, 2-3 to 31-32,
            // 4-5 to 13-14, 6-7 to 33-34, 8-9 to 23-24, 10-11 to 29-30 and 12-15 to 25-28.
            case 11:
                for (i = 0; i < Math.min(statusList.size(), 2); i++) {
                    channelMap.put(7 + i, statusList.get(i));
                }
                for (i = 2; i < Math.min(statusList.size(), 4); i++) {
                    channelMap.put(29 + i, statusList.get(i));
                }
                for (i = 4; i < Math.min(statusList.size(), 6); i++) {
                    channelMap.put(9 + i, statusList.get(i));
                }
                for (i = 6; i < Math.min(statusList.size(), 8); i++) {
                    channelMap.put(27 + i, statusList.get(i));
                }
                for (i = 8; i < Math.min(statusList.size(), 10); i++) {
                    channelMap.put(15 + i, statusList.get(i));
                }
                for (i = 10; i < Math.min(statusList.size(), 12); i++) {
                    channelMap.put(19 + i, statusList.get(i));
                }
                for (i = 12; i < Math.min(statusList.size(), 14); i++) {
                    channelMap.put(13 + i, statusList.get(i));
                }
                for (i = 14; i < Math.min(statusList.size(), 16); i++) {
                    channelMap.put(13 + i, statusList.get(i));
                }
                break;

            default:
                break;
        }
    }

    /**
     * 解析加速度数据字节（不含命令前缀）
     */
    private static List<String> parseAccelerometerDataNoPrefix(byte[] data) {
        // Byte 0 is the sample count, and each sample is three signed little-endian 16-bit axes.
        // If the segment is too short for the stated count, the count drops to the whole samples
        // present, so a count of 5 with 14 bytes gives (14 - 1) / 6 = 2. Returns a flat list of x,
        // y, z strings.
        List<String> statusList = new ArrayList<>();
        
        if (data == null || data.length < 1) {
            return statusList;
        }
        
        // 第一个字节是数据个数
        int length = data[0] & 0xFF;
        if (data.length < 1 + length * 6) { // 每个加速度数据6字节(3个short)
            length = (data.length - 1) / 6;
        }
        
        for (int i = 0; i < length; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, 1 + i * 6, 6);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            
            short accX = buffer.getShort();
            short accY = buffer.getShort();
            short accZ = buffer.getShort();
            
            statusList.add(String.valueOf(accX));
            statusList.add(String.valueOf(accY));
            statusList.add(String.valueOf(accZ));
        }
        
        return statusList;
    }

    /**
     * 解析血压数据字节，每4字节一个小端int
     */
    private static String parseBPData(byte[] data) {
        // Writes one "ir:" line per 4-byte little-endian value; leftover bytes are ignored.
        String result = "";
        for (int i = 0; i < data.length / 4; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 4, 4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            result = result + "ir:" + buffer.getInt() + "\r\n";
        }
        return result;
    }

    /**
     * 解析温度数据字节（不含命令前缀）
     */
    private static List<String> parseTemperatureDataNoPrefix(byte[] data) {
        // Reads unsigned 16-bit little-endian values after a count byte, with the count clamped as
        // in the accelerometer parser. The list is padded with empty strings to three entries,
        // since the caller copies up to three into columns 1-3.
        List<String> statusList = new ArrayList<>();
        
        if (data == null || data.length < 1) {
            return statusList;
        }
        
        // 第一个字节是数据个数
        int length = data[0] & 0xFF;
        if (data.length < 1 + length * 2) { // 每个温度数据2字节
            length = (data.length - 1) / 2;
        }
        
        for (int i = 0; i < length; i++) {
            int low = data[1 + i * 2] & 0xFF;
            int high = data[1 + i * 2 + 1] & 0xFF;
            int value = (high << 8) | low;
            
            statusList.add(String.valueOf(value));
        }
        
        // 补全到3个通道
        while (statusList.size() < 3) {
            statusList.add("");
        }
        
        return statusList;
    }

    /**
     * 解析PPG数据字节（不含命令前缀）
     */
    private static List<String> parsePPGDataNoPrefix(byte[] data) {
        // Each value is three bytes, low byte first, read as a 20-bit signed number. Bytes 00 00
        // 08 give 0x080000, which has bit 19 set, so 524288 - 1048576 = -524288. Bytes FF FF 07
        // give 524287.
        List<String> statusList = new ArrayList<>();
        
        if (data == null || data.length < 1) {
            return statusList;
        }
        
        // 第一个字节是数据个数
        int ppgCount = data[0] & 0xFF;
        // A stated count of 10 with only 17 bytes becomes (17 - 1) / 3 = 5.
        if (data.length < 1 + ppgCount * 3) { // 每个PPG数据3字节
            ppgCount = (data.length - 1) / 3;
        }
        
        for (int i = 0; i < ppgCount; i++) {
            int index = 1 + i * 3;
            if (index + 3 <= data.length) {
                // 组合3个字节（低字节在前）
                int value = (data[index + 2] & 0xFF) << 16 |
                        (data[index + 1] & 0xFF) << 8 |
                        (data[index] & 0xFF);
                
                // 按20位有符号整数处理
                if ((value & 0x080000) != 0){
                    value -= 0x100000;
                }
                
                statusList.add(String.valueOf(value));
            }else {
                return statusList;
            }
        }
        
        return statusList;
    }

    /**
     * 解析测量类型字节（不含命令前缀）
     */
    private static List<String> parseMeasurementTypeNoPrefix(byte[] data) {
        // Returns byte 0 as an unsigned decimal string, or an empty list for an empty segment.
        List<String> result = new ArrayList<>();
        
        if (data == null || data.length < 1) {
            return result;
        }
        
        // 返回测量类型值
        result.add(String.valueOf(data[0] & 0xFF));
        return result;
    }

    /**
     * 解析配置数据字节 - 不含命令前缀
     */
    private static String parseConfigDataNoPrefix(byte[] data) {
        // Byte 0 counts the configuration bytes that follow. They are read as 3-byte channel
        // records (current, integration time, offset), numbered from 1, so a count of 60 gives 20
        // channels at indices 1, 4, ..., 58. If the segment is shorter than the count, a warning
        // is logged and an empty string is returned, which the caller skips.
        if (data == null || data.length < 1) {
            return "";
        }

        // 第一个字节是后续配置字节数
        int channelCount = data[0] & 0xFF;
        
        // 检查数据长度是否足够
        if (data.length < 1 + channelCount) {
            Log.w("LmAPILite", "配置数据长度不足: 期望" + (1 + channelCount) + "字节，实际" + data.length + "字节");
            return "";
        }

        StringBuilder configInfo = new StringBuilder("配置字节解析:\n");

        // 解析所有通道参数，每个通道3字节
        int channelIndex = 1; // 从第1个通道开始

        for (int i = 1; i < channelCount; i+=3) {

            // 检查字节索引是否越界
            if (i + 2 >= 1 + channelCount) {
                break;
            }

            int currentRaw = data[i] & 0xFF;           // 电流调节器位
            int dacRaw = data[i + 1] & 0xFF;           // 积分时间位
            int offsetRaw = data[i + 2] & 0xFF;        // 补偿电流调节

            // 根据通道位置确定通道号和名称
            int channel = channelIndex;
            String channelName = getChannelName(channel);

            // Example: channel 9 with current byte 4 gives 4 * 0.375 = 1.5 mA, integration byte 2
            // gives 58.6 µs, and offset byte 3 gives 12.0 µA.
            double currentValue = convertCurrent(currentRaw, channel);
            double integrationValue = convertIntegrationTime(dacRaw);
            double offsetValue = offsetRaw  * 4.0; // 补偿电流

            configInfo.append(String.format("Channel%d (%s): 电流=%d->%.3fmA, 积分时间=%d->%.1fus, DacOffset=%d->%.1fua\n",
                    channel, channelName, currentRaw, currentValue, dacRaw, integrationValue, offsetRaw, offsetValue));
            channelIndex ++;
        }

        return configInfo.toString();
    }

    /**
     * 解析统计数据字节 - 不含命令前缀
     */
    private static List<String> parseStatisticsDataNoPrefix(byte[] data) {
        // Needs at least 24 bytes. Reads six unsigned little-endian 32-bit counters in order; the
        // caller labels them totalSent, success, overflowDrop, timeoutDrop, mtuExceeded and
        // otherDrop.
        List<String> statusList = new ArrayList<>();
        
        if (data == null || data.length < 24) {
            return statusList;
        }
        
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        
        long rawData3 = buffer.getInt() & 0xFFFFFFFFL;
        long rawData1 = buffer.getInt() & 0xFFFFFFFFL;
        long rawData0 = buffer.getInt() & 0xFFFFFFFFL;
        long httpData3 = buffer.getInt() & 0xFFFFFFFFL;
        long httpData1 = buffer.getInt() & 0xFFFFFFFFL;
        long httpData0 = buffer.getInt() & 0xFFFFFFFFL;
        
        statusList.add(String.valueOf(rawData3));
        statusList.add(String.valueOf(rawData1));
        statusList.add(String.valueOf(rawData0));
        statusList.add(String.valueOf(httpData3));
        statusList.add(String.valueOf(httpData1));
        statusList.add(String.valueOf(httpData0));
        
        return statusList;
    }

    /**
     * 解析时间戳数据字节（不含命令前缀）
     */
    private static List<String> parseTimestampDataNoPrefix(byte[] data) {
        // Splits the segment into 6-byte little-endian 48-bit values, so 10 27 00 00 00 00 gives
        // 10000. Leftover bytes are ignored, and the caller keeps only the first value.
        List<String> statusList = new ArrayList<>();
        
        if (data == null || data.length < 6) {
            return statusList;
        }
        
        // 每个时间戳6字节
        int timestampCount = data.length / 6;
        
        for (int i = 0; i < timestampCount; i++) {
            // 解析6字节时间戳（48位整数，低字节在前）
            long timestamp = 0;
            for (int j = 0; j < 6; j++) {
                timestamp |= ((long)(data[i * 6 + j] & 0xFF)) << (j * 8);
            }
            
            statusList.add(String.valueOf(timestamp));
        }
        
        return statusList;
    }

    /**
     * 解析配置数据V2字节 - 不含命令前缀
     */
    private static String parseConfigDataNoPrefixV2(byte[] data) {
        // Uses the same record layout as parseConfigDataNoPrefix, but labels channels with
        // getChannelNameV2 and converts with the V2 current and 3-bit integration tables. Channel
        // 11 with current byte 4 gives 2.0 mA, and integration byte 7 gives 118.2 µs.
        if (data == null || data.length < 1) {
            return "";
        }

        // 第一个字节是后续配置字节数
        int channelCount = data[0] & 0xFF;
        
        // 检查数据长度是否足够
        if (data.length < 1 + channelCount) {
            Log.w("LmAPILite", "配置数据V2长度不足: 期望" + (1 + channelCount) + "字节，实际" + data.length + "字节");
            return "";
        }

        StringBuilder configInfo = new StringBuilder("配置字节V2解析:\n");

        // 解析所有通道参数，每个通道3字节
        int channelIndex = 1; // 从第1个通道开始
        
        for (int i = 1; i < channelCount; i += 3) {
            // 检查字节索引是否越界
            if (i + 2 >= 1 + channelCount) {
                break;
            }
            
            int currentRaw = data[i] & 0xFF;           // 电流调节器位
            int dacRaw = data[i + 1] & 0xFF;           // 积分时间位
            int offsetRaw = data[i + 2] & 0xFF;        // 补偿电流调节
            
            // 根据通道索引确定通道号和名称
            int channel = channelIndex;
            String channelName = getChannelNameV2(channel);

            double currentValue = convertCurrentV2(currentRaw, channel);
            double integrationValue = convertIntegrationTimeV2(dacRaw);
            double offsetValue =  offsetRaw * 4.0;

            configInfo.append(String.format("Channel%d (%s): 电流=%d->%.3fmA, 积分时间=%d->%.1fus, DacOffset=%d->%.1fua\n",
                    channel, channelName, currentRaw, currentValue, dacRaw, integrationValue, offsetRaw, offsetValue));
            channelIndex++;

        }
        
        return configInfo.toString();
    }


    private static void realtimeBP(byte[] cmdMsg) {
        // Decodes 0x3A replies other than the 0x03 stop. 1 passes byte 4 as the result, 0xFF
        // reports progress, and 2 carries byte 5 times 4 bytes of little-endian ints from byte 6,
        // so a count of 3 needs an 18-byte frame. The listener comes from GET_REAL_TIME_BP and is
        // not null-checked.
        byte bpStatus = cmdMsg[3];

        int value = cmdMsg[4] & 255;
        switch (bpStatus) {
            case 1:
                iRealTimePPGBpListener.bpResult(value);
                break;
            case 2:
                if (cmdMsg.length < 6) {
                    break;
                }
                int waveLen = (cmdMsg[5] & 0xFF) * 4;
                if (waveLen > cmdMsg.length - 6) {
                    break;
                }
                byte[] data = new byte[waveLen];
                System.arraycopy(cmdMsg, 6, data, 0, waveLen);

                String bpData = parseBPData(data);
                iRealTimePPGBpListener.resultData(bpData);
                break;
            case -1:
                iRealTimePPGBpListener.progress(value);
        }

    }

    private static List<String[]> ppgWave(byte[] data, byte type) {

        // Chooses the sample parser from the packet type. 0 and 4 give one int per row, 1 two
        // ints, 3 a dated 24-byte layout, 5 18-byte samples, 6-8 10-byte, 9 54-byte, 0x0A 22-byte,
        // 0x0D and 0x12 14-byte, and 0x11 36-byte. Any other type yields an empty list.
        switch (type & 0xFF) {
            case 0:
                return ppgWave1(data);
            case 1:
                return ppgWave2(data);
            case 3:
                return ppgWave3(data);
            case 4:
                return ppgWave1(data);
            case 5:
                return ppgWave5(data);
            case 6:
                return ppgWave678(data);
            case 7:
                return ppgWave678(data);
            case 8:
                return ppgWave678(data);
            case 9:
                return ppgWave9(data);

            case 0xA:
                return ppgWaveA(data);
            case 0xd:
                return ppgWaveD(data);
            case 0x11:
                return ppgWave11(data);
            case 0x12:
                return ppgWave12(data);
        }

        return new ArrayList<String[]>(0);
    }

    /**
     * Walks a run of segments, each a length byte, an identifier byte, then length minus 1 data
     * bytes, so the length counts the identifier; 03 04 AA BB is one PPG segment holding AA BB. A
     * zero length or a segment that runs past the end stops the walk. Identifier 1 sets the
     * timestamp, 2 temperatures, 3 acceleration rows, 4 appends PPG values, 5 the measurement
     * type, and 6-8 are only logged.
     */
    public static List<String[]> parseWaveformFromExtendedField(byte[] extendedField, int preReadLength) {
        if (extendedField == null || extendedField.length == 0) {
            return new ArrayList<String[]>(0);
        }
        List<String> ppgValues = new ArrayList<>();
        List<List<String>> accelerationValues = new ArrayList<>();
        List<String> temperatureValues = new ArrayList<>();
        String timestampData = "";
        int measureType = -1;

        int i = 0;
        while (i < extendedField.length) {
            if (i + 1 >= extendedField.length) {
                break;
            }

            int dataSegmentLen = extendedField[i] & 0xFF;
            int identifier = extendedField[i + 1] & 0xFF;
            i += 2;

            // i - 1 + dataSegmentLen is the index just past the segment's data, because the data
            // starts at i and holds dataSegmentLen - 1 bytes.
            if (dataSegmentLen == 0 || i - 1 + dataSegmentLen > extendedField.length) {
                break;
            }

            byte[] segmentData = new byte[dataSegmentLen - 1];
            System.arraycopy(extendedField, i, segmentData, 0, dataSegmentLen - 1);

            switch (identifier) {
                case 0x01:
                    List<String> timestampList = parseTimestampDataNoPrefix(segmentData);
                    if (!timestampList.isEmpty()) {
                        // Only the first timestamp in the segment is kept, and a later
                        // identifier-1 segment replaces it.
                        timestampData = timestampList.get(0);
                    }
                    break;
                case 0x02:
                    temperatureValues = parseTemperatureDataNoPrefix(segmentData);
                    break;
                case 0x03:
                    List<String> accelValues = parseAccelerometerDataNoPrefix(segmentData);
                    // 将加速度数据转换为二维数组格式
                    for (int j = 0; j < accelValues.size() - 2; j += 3) {
                        // Groups the flat x, y, z list into one three-element row per sample. The
                        // loop bound of size - 2 stops before an incomplete triple.
                        ArrayList<String> dataList = new ArrayList<>();
                        dataList.add(accelValues.get(j));
                        dataList.add(accelValues.get(j + 1));
                        dataList.add(accelValues.get(j + 2));
                        accelerationValues.add(dataList);
                    }
                    break;
                case 0x04:
                    ppgValues.addAll(parsePPGDataNoPrefix(segmentData));
                    break;
                case 0x05:
                    List<String> measureList = parseMeasurementTypeNoPrefix(segmentData);
                    if (!measureList.isEmpty()) {
                        measureType = Integer.parseInt(measureList.get(0));
                    }
                    break;
                case 0x06:
                    String configStr = parseConfigDataNoPrefix(segmentData);
                    if (configStr != null && !configStr.isEmpty()) {
                        Log.d(LmAPILite.class.getSimpleName(), configStr);
                        String prefix = " ";
                        ImageSaverUtil.saveImageToInternalStorage(mApplication, prefix.concat(configStr), "ppg采集", DateUtils.getCurrentDay() + "_ppg.txt", true);
                    }
                    break;
                case 0x07:
                    List<String> statsList = parseStatisticsDataNoPrefix(segmentData);
                    if (statsList.size() >= 6) {
                        String statsStr = "统计数据 - totalSent: " + statsList.get(0) +
                                ", success: " + statsList.get(1) +
                                ", overflowDrop: " + statsList.get(2) +
                                ", timeoutDrop: " + statsList.get(3) +
                                ", mtuExceeded: " + statsList.get(4) +
                                ", otherDrop: " + statsList.get(5) + "\n";
                        Log.d(LmAPILite.class.getSimpleName(), statsStr);
                        ImageSaverUtil.saveImageToInternalStorage(mApplication, " " + statsStr, "ppg采集", DateUtils.getCurrentDay() + "_ppg.txt", true);
                    }
                    break;
                case 0x08:
                    String configStrV2 = parseConfigDataNoPrefixV2(segmentData);
                    if (configStrV2 != null && !configStrV2.isEmpty()) {
                        Log.d(LmAPILite.class.getSimpleName(), configStrV2);
                        String prefix = " ";
                        ImageSaverUtil.saveImageToInternalStorage(mApplication, prefix.concat(configStrV2), "ppg采集", DateUtils.getCurrentDay() + "_ppg.txt", true);
                    }
                    break;
                default:
                    break;
            }

            i += dataSegmentLen - 1;
        }

        // Without a recognised identifier-5 segment, measureType stays -1. That maps to 0
        // channels, so an empty list is returned even when PPG values were read.
        int channelsPerMeasureType = getChannelsPerMeasureType(measureType);
        if (channelsPerMeasureType <= 0) {
            return new ArrayList<String[]>();
        }

        int totalDataPoints = ppgValues.size();
        // Values that do not fill a whole row are dropped, so 10 values of type 3 (4 per row) give
        // 2 rows.
        int ppgRowsNeeded = totalDataPoints / channelsPerMeasureType;

        int accelRows = accelerationValues.size();
        // The row count is the largest of the whole PPG rows, the acceleration rows and
        // preReadLength. For example, 12 type-3 values, 2 acceleration samples and a preReadLength
        // of 5 give 5 rows; the last two hold only the timestamp and empty strings.
        int maxRows = Math.max(Math.max(ppgRowsNeeded, accelRows), preReadLength);

        List<String[]> result = new ArrayList<String[]>();

        for (int row = 0; row < maxRows; row++) {
            // Column layout: 0 is the timestamp on every row, 1-3 the temperatures on the first
            // row only, 4-6 the acceleration, and 7-34 the PPG channels placed by mapPPGChannels.
            // Unset columns become empty strings.
            String[] rowData = new String[35]; // 构造一个长度为35的数组
            rowData[0] = timestampData; // 时间戳

            // 温度数据（只在第一行添加，根据实际温度数量）
            if (row == 0) {
                for (int k = 0; k < Math.min(temperatureValues.size(), 3); k++) {
                    rowData[k + 1] = temperatureValues.get(k);
                }
            }

            // 加速度数据
            if (row < accelRows) {
                List<String> accelData = accelerationValues.get(row);
                rowData[4] = accelData.get(0); // 加速度X
                rowData[5] = accelData.get(1); // 加速度Y
                rowData[6] = accelData.get(2); // 加速度Z
            }

            // PPG数据
            if (row < ppgRowsNeeded) {
                int startIdx = row * channelsPerMeasureType;
                int endIdx = Math.min(startIdx + channelsPerMeasureType, totalDataPoints);
                List<String> ppgSegment = ppgValues.subList(startIdx, endIdx);

                Map<Integer, String> ppgValuesMap = new HashMap<>();
                mapPPGChannels(ppgValuesMap, ppgSegment, measureType);
                for (Map.Entry<Integer, String> entry : ppgValuesMap.entrySet()) {
                    rowData[entry.getKey()] = entry.getValue();
                }
            }

            // 填充 null 为空字符串
            for (int k = 0; k < rowData.length; k++) {
                if (rowData[k] == null) {
                    rowData[k] = "";
                }
            }
            result.add(rowData);

        }
        return result;
    }

    /**
     * Reads one signed little-endian int per 4 bytes and puts it in a one-column row.
     */
    public static List<String[]> ppgWave1(byte[] chast) {
        ArrayList<String[]> arrayList = new ArrayList<>();
        for (int i = 0; i < chast.length / 4; i++) {
            String[] ql = new String[1];
            ByteBuffer buffer = ByteBuffer.wrap(chast, i * 4, 4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            ql[0] = buffer.getInt() + "";
            arrayList.add(ql);
        }
        return arrayList;
    }

    /**
     * Reads two signed little-endian ints per 8-byte sample into a two-column row; leftover bytes
     * are ignored.
     */
    public static List<String[]> ppgWave2(byte[] chast) {
        ArrayList<String[]> arrayList = new ArrayList<>();
        for (int i = 0; i < chast.length / 8; i++) {
            String[] ql = new String[2];
            ByteBuffer b0 = ByteBuffer.wrap(chast, i * 8, 8);
            b0.order(ByteOrder.LITTLE_ENDIAN);
            ql[0] = b0.getInt() + "";
            arrayList.add(ql);
            ql[1] = b0.getInt() + "";
        }
        return arrayList;
    }

    public static List<String[]> ppgWave3(byte[] chast) {
        // The first 8 bytes are a timestamp, converted by LmApiDataUtils and formatted as
        // yyyy-MM-dd HH:mm:ss in the phone's default time zone; fewer than 8 bytes throws. Every
        // row repeats that text in column 0, followed by three ints and six shorts.
        byte[] data = new byte[8];
        System.arraycopy(chast, 0, data, 0, 8);
        Date time = LmApiDataUtils.bytesToTimestampSmall(data);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formatTime = format.format(time);

        // 8个字节时间戳之后，每组24字节：3个int + 6个short
        byte[] realData = new byte[chast.length - 8];
        System.arraycopy(chast, 8, realData, 0, realData.length);
        ArrayList<String[]> arrayList = new ArrayList<>();
        for (int i = 0; i < realData.length / 24; i++) {
            String[] ql = new String[10];
            ql[0] = formatTime;
            ByteBuffer b0 = ByteBuffer.wrap(realData, i * 24, 24);
            b0.order(ByteOrder.LITTLE_ENDIAN);

            String g = b0.getInt() + "";
            String a = b0.getInt() + "";
            String b = b0.getInt() + "";
            String c = b0.getShort() + "";
            String d = b0.getShort() + "";
            String e = b0.getShort() + "";
            String f = b0.getShort() + "";
            String h = b0.getShort() + "";
            String j = b0.getShort() + "";
            ql[1] = g;
            ql[2] = a;
            ql[3] = b;
            ql[4] = c;
            ql[5] = d;
            ql[6] = e;
            ql[7] = f;
            ql[8] = h;
            ql[9] = j;

            arrayList.add(ql);
        }
        return arrayList;
    }

    /**
     * A 10-byte header holds an unsigned 32-bit timestamp and three unsigned 16-bit parameters,
     * repeated in columns 0-3 of every row. It is followed by 18-byte samples of three signed ints
     * and three shorts in columns 4-9. 46 bytes give (46 - 10) / 18 = 2 rows, and fewer than 10
     * bytes give none.
     */
    public static List<String[]> ppgWave5(byte[] data) {
        ArrayList<String[]> arrayList = new ArrayList<>();

        if (data == null || data.length < 10) {
            return arrayList;
        }

        ByteBuffer buffer = ByteBuffer.wrap(data, 0, 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        long timestamp = buffer.getInt() & 0xFFFFFFFFL;

        buffer = ByteBuffer.wrap(data, 4, 6);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        int param1 = buffer.getShort() & 0xFFFF;
        int param2 = buffer.getShort() & 0xFFFF;
        int param3 = buffer.getShort() & 0xFFFF;

        byte[] ppgData = new byte[data.length - 10];
        System.arraycopy(data, 10, ppgData, 0, ppgData.length);

        int bytesPerGroup = 18;
        int groupCount = ppgData.length / bytesPerGroup;

        for (int i = 0; i < groupCount; i++) {
            String[] ql = new String[10];
            buffer = ByteBuffer.wrap(ppgData, i * bytesPerGroup, bytesPerGroup);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            ql[0] = String.valueOf(timestamp);
            ql[1] = String.valueOf(param1);
            ql[2] = String.valueOf(param2);
            ql[3] = String.valueOf(param3);
            ql[4] = String.valueOf(buffer.getInt());
            ql[5] = String.valueOf(buffer.getInt());
            ql[6] = String.valueOf(buffer.getInt());
            ql[7] = String.valueOf(buffer.getShort());
            ql[8] = String.valueOf(buffer.getShort());
            ql[9] = String.valueOf(buffer.getShort());

            arrayList.add(ql);
        }

        return arrayList;
    }

    /**
     * Uses the same 10-byte header as ppgWave5, followed by 10-byte samples: one unsigned 32-bit
     * value and three signed shorts in columns 4-7.
     */
    public static List<String[]> ppgWave678(byte[] data) {
        ArrayList<String[]> arrayList = new ArrayList<>();

        if (data == null || data.length < 10) {
            return arrayList;
        }

        ByteBuffer buffer = ByteBuffer.wrap(data, 0, 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        long timestamp = buffer.getInt() & 0xFFFFFFFFL;

        buffer = ByteBuffer.wrap(data, 4, 6);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        int param1 = buffer.getShort() & 0xFFFF;
        int param2 = buffer.getShort() & 0xFFFF;
        int param3 = buffer.getShort() & 0xFFFF;

        byte[] ppgData = new byte[data.length - 10];
        System.arraycopy(data, 10, ppgData, 0, ppgData.length);

        int bytesPerGroup = 10;
        int groupCount = ppgData.length / bytesPerGroup;

        for (int i = 0; i < groupCount; i++) {
            String[] ql = new String[8];
            buffer = ByteBuffer.wrap(ppgData, i * bytesPerGroup, bytesPerGroup);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            ql[0] = String.valueOf(timestamp);
            ql[1] = String.valueOf(param1);
            ql[2] = String.valueOf(param2);
            ql[3] = String.valueOf(param3);
            ql[4] = String.valueOf(buffer.getInt() & 0xFFFFFFFFL);
            ql[5] = String.valueOf(buffer.getShort());
            ql[6] = String.valueOf(buffer.getShort());
            ql[7] = String.valueOf(buffer.getShort());
            arrayList.add(ql);
        }

        return arrayList;
    }

    /**
     * Uses the same 10-byte header, followed by 54-byte samples: twelve signed ints and three
     * shorts in columns 4-18.
     */
    public static List<String[]> ppgWave9(byte[] data) {
        ArrayList<String[]> arrayList = new ArrayList<>();

        if (data == null || data.length < 10) {
            return arrayList;
        }

        ByteBuffer buffer = ByteBuffer.wrap(data, 0, 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        long timestamp = buffer.getInt() & 0xFFFFFFFFL;

        buffer = ByteBuffer.wrap(data, 4, 6);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        int param1 = buffer.getShort() & 0xFFFF;
        int param2 = buffer.getShort() & 0xFFFF;
        int param3 = buffer.getShort() & 0xFFFF;

        byte[] ppgData = new byte[data.length - 10];
        if (ppgData.length > 0) System.arraycopy(data, 10, ppgData, 0, ppgData.length);

        int bytesPerGroup = 54;
        int groupCount = ppgData.length / bytesPerGroup;

        for (int i = 0; i < groupCount; i++) {
            String[] ql = new String[19];
            buffer = ByteBuffer.wrap(ppgData, i * bytesPerGroup, bytesPerGroup);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            ql[0] = String.valueOf(timestamp);
            ql[1] = String.valueOf(param1);
            ql[2] = String.valueOf(param2);
            ql[3] = String.valueOf(param3);
            ql[4] = String.valueOf(buffer.getInt());
            ql[5] = String.valueOf(buffer.getInt());
            ql[6] = String.valueOf(buffer.getInt());
            ql[7] = String.valueOf(buffer.getInt());
            ql[8] = String.valueOf(buffer.getInt());
            ql[9] = String.valueOf(buffer.getInt());
            ql[10] = String.valueOf(buffer.getInt());
            ql[11] = String.valueOf(buffer.getInt());
            ql[12] = String.valueOf(buffer.getInt());
            ql[13] = String.valueOf(buffer.getInt());
            ql[14] = String.valueOf(buffer.getInt());
            ql[15] = String.valueOf(buffer.getInt());
            ql[16] = String.valueOf(buffer.getShort());
            ql[17] = String.valueOf(buffer.getShort());
            ql[18] = String.valueOf(buffer.getShort());

            arrayList.add(ql);
        }

        return arrayList;
    }

    /**
     * Uses the same 10-byte header, followed by 22-byte samples: four signed ints and three shorts
     * in columns 4-10.
     */
    public static List<String[]> ppgWaveA(byte[] data) {
        ArrayList<String[]> arrayList = new ArrayList<>();

        if (data == null || data.length < 10) {
            return arrayList;
        }

        ByteBuffer buffer = ByteBuffer.wrap(data, 0, 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        long timestamp = buffer.getInt() & 0xFFFFFFFFL;

        buffer = ByteBuffer.wrap(data, 4, 6);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        int param1 = buffer.getShort() & 0xFFFF;
        int param2 = buffer.getShort() & 0xFFFF;
        int param3 = buffer.getShort() & 0xFFFF;

        byte[] ppgData = new byte[data.length - 10];
        if (ppgData.length > 0) System.arraycopy(data, 10, ppgData, 0, ppgData.length);

        int bytesPerGroup = 22; // 4*4 + 3*2 = 22 字节每组
        int groupCount = ppgData.length / bytesPerGroup;

        for (int i = 0; i < groupCount; i++) {
            String[] ql = new String[11];
            buffer = ByteBuffer.wrap(ppgData, i * bytesPerGroup, bytesPerGroup);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            ql[0] = String.valueOf(timestamp);
            ql[1] = String.valueOf(param1);
            ql[2] = String.valueOf(param2);
            ql[3] = String.valueOf(param3);
            ql[4] = String.valueOf(buffer.getInt());
            ql[5] = String.valueOf(buffer.getInt());
            ql[6] = String.valueOf(buffer.getInt());
            ql[7] = String.valueOf(buffer.getInt());
            ql[8] = String.valueOf(buffer.getShort());
            ql[9] = String.valueOf(buffer.getShort());
            ql[10] = String.valueOf(buffer.getShort());

            arrayList.add(ql);
        }

        return arrayList;
    }

    /**
     * Has no header. Each 14-byte sample is two unsigned 32-bit values and three signed shorts,
     * and fewer than 14 bytes give no rows.
     */
    public static List<String[]> ppgWaveD(byte[] data) {
        ArrayList<String[]> arrayList = new ArrayList<>();

        if (data == null || data.length < 14) {
            return arrayList;
        }

        int bytesPerGroup = 14; // 4 + 4 + 2 + 2 + 2 = 14 字节每组
        int groupCount = data.length / bytesPerGroup;

        for (int i = 0; i < groupCount; i++) {
            String[] ql = new String[5];
            ByteBuffer buffer = ByteBuffer.wrap(data, i * bytesPerGroup, bytesPerGroup);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            ql[0] = String.valueOf(buffer.getInt() & 0xFFFFFFFFL);   // uint32
            ql[1] = String.valueOf(buffer.getInt() & 0xFFFFFFFFL);   // uint32

            ql[2] = String.valueOf(buffer.getShort()); // int16_t
            ql[3] = String.valueOf(buffer.getShort()); // int16_t
            ql[4] = String.valueOf(buffer.getShort()); // int16_t
            arrayList.add(ql);
        }

        return arrayList;
    }

    /**
     * Has no header. Each 36-byte sample is six signed ints, four shorts and a final unsigned
     * 32-bit value.
     */
    public static List<String[]> ppgWave11(byte[] data) {
        ArrayList<String[]> arrayList = new ArrayList<>();

        if (data == null || data.length < 36) {
            return arrayList;
        }

        int bytesPerGroup = 36;
        int groupCount = data.length / bytesPerGroup;

        for (int i = 0; i < groupCount; i++) {
            String[] ql = new String[11];
            ByteBuffer buffer = ByteBuffer.wrap(data, i * bytesPerGroup, bytesPerGroup);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            ql[0] = String.valueOf(buffer.getInt());
            ql[1] = String.valueOf(buffer.getInt());
            ql[2] = String.valueOf(buffer.getInt());
            ql[3] = String.valueOf(buffer.getInt());
            ql[4] = String.valueOf(buffer.getInt());
            ql[5] = String.valueOf(buffer.getInt());
            ql[6] = String.valueOf(buffer.getShort());
            ql[7] = String.valueOf(buffer.getShort());
            ql[8] = String.valueOf(buffer.getShort());
            ql[9] = String.valueOf(buffer.getShort());
            ql[10] = String.valueOf(buffer.getInt() & 0xFFFFFFFFL); // uint32
            arrayList.add(ql);
        }

        return arrayList;
    }

    /**
     * A 9-byte header holds an 8-byte little-endian timestamp and an unsigned message counter,
     * repeated in columns 0-1. It is followed by 14-byte samples. 23 bytes is the smallest input
     * with one sample, and 37 bytes give (37 - 9) / 14 = 2 rows.
     */
    public static List<String[]> ppgWave12(byte[] data) {
        ArrayList<String[]> arrayList = new ArrayList<>();

        if (data == null || data.length < 23) {
            return arrayList;
        }
        ByteBuffer headerBuffer = ByteBuffer.wrap(data, 0, 9);
        headerBuffer.order(ByteOrder.LITTLE_ENDIAN);
        long timestamp = headerBuffer.getLong();
        int msgCnt = headerBuffer.get() & 0xFF;
        int dataLength = data.length - 9;
        int bytesPerGroup = 14;
        int groupCount = dataLength / bytesPerGroup;
        for (int i = 0; i < groupCount; i++) {
            String[] ql = new String[7];
            ByteBuffer buffer = ByteBuffer.wrap(data, 9 + i * bytesPerGroup, bytesPerGroup);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            ql[0] = String.valueOf(timestamp);
            ql[1] = String.valueOf(msgCnt);
            ql[2] = String.valueOf(buffer.getInt() & 0xFFFFFFFFL); // uint32
            ql[3] = String.valueOf(buffer.getInt() & 0xFFFFFFFFL); // uint32
            ql[4] = String.valueOf(buffer.getShort()); // int16_t
            ql[5] = String.valueOf(buffer.getShort()); // int16_t
            ql[6] = String.valueOf(buffer.getShort()); // int16_t
            arrayList.add(ql);
        }
        return arrayList;
    }

    public static void removeWLSCmdListener(Context mContext) {
        // Unregisters and forgets both receivers stored for this context.
        Logger.show("#############", "removeWLSCmdListener".concat(mContext.getClass().getSimpleName()));
        localBroadcastManager.unregisterReceiver(broadcastReceiverMap_cmd.get(mContext));
        localBroadcastManager.unregisterReceiver(broadcastReceiverMap_bleStare.get(mContext));
        broadcastReceiverMap_cmd.remove(mContext);
        broadcastReceiverMap_bleStare.remove(mContext);
    }

    public static void sendBroadcast(Intent intent) {
        // Does nothing until init has set both the application and the broadcast manager.
        if (application != null && localBroadcastManager != null) {
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    public static void setDebug(boolean isDebug) {
        isShowLog = isDebug;
    }


    /**
     * 上一次收到的ble数据，与本次相同时不再处理
     */

    private static void setIBLEResponseListener(byte[] value, IResponseListenerLite listenerLite) {
        // Central reply dispatcher. Every frame is first logged as hex. A pending one-shot
        // CUSTOMIZE_CMD listener then takes the frame and nothing else runs. Otherwise
        // handlerRealPPG and handlerKeyDown see every frame, repeats included, before the
        // duplicate check. Any exception thrown while decoding is caught at the end, so a
        // malformed frame simply produces no callback.
        try {
            String hexData = CMDUtils.toHexString(value);
            Logger.show("BLEService", "===原始数据=== " + hexData);
            //保存原始数据
            LmLibrary.listenCmdLogs("===原始数据===", hexData);
            if (TextUtils.isEmpty(hexData))
                return;
            // Cleared after one use, so only the first frame after CUSTOMIZE_CMD skips normal
            // decoding.
            if (iCustomizeCmdListener != null) {
                iCustomizeCmdListener.cmdData(hexData);
                iCustomizeCmdListener = null;
                return;
            }

            handlerRealPPG(value);
            handlerKeyDown(value);
            // A frame identical to the previous one stops here. lastCmdStrData is updated before
            // decoding, so a frame that later throws still blocks an identical frame that follows
            // it.
            if (!lastCmdStrData.equals(hexData)) {
                // 执行相应的逻辑
                lastCmdStrData = hexData;
                listenerLite.saveData(hexData);
            } else {
                // 跳过执行，不输出
                return;
            }

            // Byte 2 is the command and byte 3 the sub-command. Many branches also append the hex
            // to command.txt through ImageSaverUtil before decoding.
            switch (value[2]) {
                case (byte) 0x81:
                    // Sub-commands 0x09 and 0x0A are key-authentication results; every other 0x81
                    // frame goes to a separate handler.
                    if (value[3] == 0x09 || value[3] == 0x0A) {
                        handleDeviceKeyAuth(value);
                    } else {
                        handleGoMoreKey(value, value[3]);
                    }
                    break;
                case 0x34:
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + hexData, "LM", "command.txt", true);
                    handlerTemp(value);
                    break;
                case (byte) 0xB1:
                    handleWifiperations(value, value[3]);
                    break;
                case 0x40:
                    byte op = value[3];
                    handleCollection40Operations(value, op);
                    // Both the collection handler and the six-axis decoder see every 0x40 frame.
                    handleSixAxisSensorData(value);
                    break;
                case 0x31:
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + hexData, "LM", "command.txt", true);
                    // Sub-command 0x04 is the acknowledgement of STOP_HEART.
                    if (value[3] == 0x04) {
                        if (iHeartListener != null) {
                            iHeartListener.stopHeart();
                        }
                    } else {
                        handlerHeart(value);
                    }
                    break;
                case 0x32:
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + hexData, "LM", "command.txt", true);
                    // Sub-command 0x06 is the acknowledgement of STOP_Q2.
                    if (value[3] == 0x06) {
                        if (iBloodOxygenListenerLite != null) {
                            iBloodOxygenListenerLite.stopQ2();
                        }
                    } else {
                        handlerQ2(value);
                    }
                    break;
                case 0x3A:
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + hexData, "LM", "command.txt", true);
                    // Sub-command 0x03 is reported as the end of the real-time run; everything
                    // else goes to realtimeBP.
                    if (value[3] == 0x03) {
                        if (iRealTimePPGBpListener != null) {
                            iRealTimePPGBpListener.stopRealTimeBP();
                        }
                    } else {
                        realtimeBP(value);
                    }
                    break;
                case 0x3B:
                    if (value[3] == 0x03) {
                        if (iBloodPressureListener != null) {
                            iBloodPressureListener.stopBloodPressure();
                        }
                    } else {
                        bloodPressure(value);
                    }
                    break;
                case 0x3D:
                    if (value[3] == 0x06) {
                        ippgStopListenerLite.stop();
                    } else {
                        handlerHeartWave(value);
                    }
                    break;
                case 0x3E:
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + hexData, "LM", "command.txt", true);
                    if (value[3] == 0x06) {
                        iBloodPressureAPPListener.stop();
                    } else {
                        handlerBloodPressure(value);
                    }
                    break;
                case 0x04: {
                    if (iecgListener != null) {
                        // ECG frames: byte 7 times 2 is reported as the sample count. The samples
                        // are unsigned 16-bit values from byte 17 up to, but not including, the
                        // last two bytes.
                        int dataCount = (value[7] & 0xFF) * 2;
                        int[] ecgData = DataCovertUtils.convertByteArrayToUShortArray(Arrays.copyOfRange(value, 17, value.length - 2));
                        iecgListener.result(dataCount, ecgData);
                    }
                    break;
                }
                case 0x38: {
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + hexData, "LM", "command.txt", true);
                    handleCollection38Operations(value, value[3]);
                    ISportListenerLite listener = iSportListenerLite;
                    if (listener != null) {
                        byte subCmd = value[3];
                        if (subCmd == 0x01 || subCmd == 0x02) {
                            // A 5-byte frame is an acknowledgement with no data. Longer frames
                            // hold the duration in bytes 4-7, steps in 8-9, calories in 10 and
                            // distance in 11.
                            if (value.length != 5) {

                                int steps = (int) ByteKit.getInstance().parseIntFromBytes(value, 8, 2);
                                int calories = (int) ByteKit.getInstance().parseIntFromBytes(value, 10, 1);
                                int distance = (int) ByteKit.getInstance().parseIntFromBytes(value, 11, 1);
                                long sportDuration = ByteKit.getInstance().parseLongFromBytes(value, 4, 4);
                                listener.onSport(
                                        value[3],
                                        steps,
                                        calories,
                                        distance,
                                        sportDuration
                                );
                            }
                        } else if (subCmd == 0x03) {
                            listener.onSport(
                                    0x03,
                                    0,
                                    0,
                                    0,
                                    0L
                            );
                        } else if (subCmd == 0x04) {
                            listener.onSport(
                                    0x04,
                                    0,
                                    0,
                                    0,
                                    0L
                            );
                        }
                    }
                    break;
                }
                case (byte) 0xF2: {
                    // Several consumers check the same 0xF2 frame independently, each keyed on
                    // byte 3, so one frame can reach more than one listener.
                    handlerSN(value);

                    if (iBloodPressureTestListenerLite != null) {
                        if (value[3] == 0x1D) {
                            iBloodPressureTestListenerLite.motionCalibration(value[4]);
                        } else if (value[3] == 0x18) {
                            ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + hexData, "LM", "command.txt", true);
                            byte[] state = new byte[2];
                            System.arraycopy(value, 4, state, 0, 2);
                            int stateCode = new BitOperator().byteToInteger(state);

                            if (iOneTestListenerLite != null) {
                                iOneTestListenerLite.oneTestErrorCode(stateCode);
                            }
                        } else if (value[3] != 0x49 && value[3] != 0x16) {
                            // Raw waveform: byte 4 is the type and byte 5 the signed group count,
                            // followed by count * 22 bytes from byte 6, decoded by BPdata.
                            int type = value[4] & 0xFF;
                            byte rawDataBytesLength = value[5];
                            byte[] bytes = new byte[rawDataBytesLength * 22];
                            System.arraycopy(value, 6, bytes, 0, bytes.length);
                            String decryptBPRawData = BPdata(bytes);
                            iBloodPressureTestListenerLite.BPwaveformData(type, rawDataBytesLength, decryptBPRawData);
                        }
                    }

                    if (ifdListener != null) {
                        if (value[3] == 0x49) {
                            ifdListener.key_verification(value[4]);
                        }
                        if (value[3] == 0x16) {
                            byte[] uid = new byte[8];
                            System.arraycopy(value, 4, uid, 0, 8);
                            ifdListener.mcu_id_fd(uid);
                        }
                    }
                    if (iRateTestListenerLite != null) {

                        // Frames of 6 bytes or fewer are skipped. 0x3A reports byte 4 and the
                        // 4-byte sum at 5-8; 0x3B reports the 4-byte value at 4-7 and byte 7.
                        if (value[3] == 0x3A && value.length > 6) {
                            byte[] sum = new byte[4];
                            System.arraycopy(value, 5, sum, 0, 4);
                            iRateTestListenerLite.result(value[4], ConvertUtils.BytesToInt(sum));
                        }
                        if (value[3] == 0x3B && value.length > 6) {
                            byte[] sum = new byte[4];
                            System.arraycopy(value, 4, sum, 0, 4);
                            iRateTestListenerLite.result(ConvertUtils.BytesToInt(sum), value[7]);
                        }
                    }
                    if (value[3] == 0x42) {
                        //获取老化数据
                        handlerLaoHua(value);
                    }

                    if (iCommonListener != null && value[3] == 0x31) {
                        if (value[4] == 1) {
                            iCommonListener.success();
                        } else {
                            iCommonListener.error();
                        }
                    }
                    if (value[3] == 0x2c && iNtcAdcListenerLite != null) {
                        if (value.length > 4) {
                            // Byte 4 is the value count. Each value is a signed little-endian
                            // 16-bit pair from byte 5, so FF FF gives 65535 - 65536 = -1. Values
                            // whose bytes lie past the end of the frame stay 0 in the array.
                            int count = value[4] & 0xFF;
                            int[] adcValues = new int[count];

                            for (int i = 0; i < count; i++) {
                                int index = 5 + i * 2;  // 低字节的位置，高字节紧随其后
                                if (index + 1 < value.length) {  // 确保不越界
                                    // 小端格式：低字节在前，高字节在后
                                    int lowByte = value[index] & 0xFF;
                                    int highByte = value[index + 1] & 0xFF;
                                    adcValues[i] = (highByte << 8) | lowByte;

                                    // 按有符号16位整数处理
                                    if (adcValues[i] > 32767) {
                                        adcValues[i] = adcValues[i] - 65536;
                                    }
                                }
                            }
                            iNtcAdcListenerLite.onNtcAdcResult(count, adcValues);
                        }
                    }

                    break;
                }
                case (byte) 0x8C: {
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + hexData, "LM", "command.txt", true);
                    // The alarm parameters sit at bytes 4-8, in the order SET_ALARM_PARAM writes
                    // them.
                    if (iAlarmParamListenerLite != null && value[3] == 0x01) {

                        AlarmParamBean param = new AlarmParamBean();
                        param.setAlarmEnable(value[4]);
                        param.setHeartRateThreshold(value[5]);
                        param.setStressThreshold(value[6]);
                        param.setWalkDelayMinutes(value[7]);
                        param.setRunDelayMinutes(value[8]);
                        iAlarmParamListenerLite.result(param);
                    }
                    if (value[3] == 0x03) {
                        if (iAlarmUploadListenerLite != null) {
                            iAlarmUploadListenerLite.onAlarmUpload(value[4], value[5], value[6]);
                        }
                    }
                    if (value[3] == 0x04) {
                        if (iStressFreezeDelayListenerLite != null) {
                            if (value.length > 4) {
                                // The device reports the delay in 10-second units, so 9 becomes
                                // 90.
                                int delay = (value[4] & 0xFF) * 10;
                                iStressFreezeDelayListenerLite.onSetFreezeDelayResult(delay);
                            }
                        }
                    }
                    if (value[3] == 0x05) {
                        if (iStressFreezeDelayListenerLite != null) {
                            if (value.length > 4) {
                                int delay = (value[4] & 0xFF) * 10;
                                iStressFreezeDelayListenerLite.onGetFreezeDelayResult(delay);
                            }
                        }
                    }

                    break;
                }
                case (byte) 0x91: {
                    if (iBreathLightListenerLite != null) {
                        iBreathLightListenerLite.breathLight(value[4]);
                    }
                    break;
                }
                case (byte) 0x8A: {
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + hexData, "LM", "command.txt", true);
                    if (iLightEffectListenerLite != null) {
                        if (value[3] == 0x00) {
                            // Byte 4 equal to 0 means success, both for this set reply and for the
                            // vibration-effect set reply below.
                            iLightEffectListenerLite.setLightEffectResult(value[4] == 0x00);
                        }
                        if (value[3] == 0x01) {
                            if (value[4] == 0) {
                                iLightEffectListenerLite.result(null);
                                // This break leaves the whole 0x8A branch, so the vibration checks
                                // below are skipped for this frame.
                                break;
                            }
                            ArrayList<LightEffectBean> list = new ArrayList<>();
                            int count = value[4] & 0xFF; // 无符号字节转换为整数
                            // Each effect is 19 bytes from byte 5, in the order SET_LIGHT_EFFECT
                            // writes them, with the step delays read by byteArray2LittleInt.
                            for (int i = 0; i < count; i++) {
                                int offset = 5 + i * 19; // 每个效果组占19字节
                                LightEffectBean item = new LightEffectBean();
                                item.setEffectIndex(value[offset] & 0xFF);
                                item.setFirstMode(value[offset + 1] & 0xFF);
                                item.setFirstLoopCount(value[offset + 2] & 0xFF);
                                item.setFirstStartBrightness(value[offset + 3] & 0xFF);
                                item.setFirstMiddleBrightness(value[offset + 4] & 0xFF);
                                item.setFirstEndBrightness(value[offset + 5] & 0xFF);
                                item.setFirstRiseStepDelay(DataCovertUtils.byteArray2LittleInt(new byte[]{value[offset + 6], value[offset + 7]})); // 小端序
                                item.setFirstFallStepDelay(DataCovertUtils.byteArray2LittleInt(new byte[]{value[offset + 8], value[offset + 9]}));
                                item.setSecondMode(value[offset + 10] & 0xFF);
                                item.setSecondLoopCount(value[offset + 11] & 0xFF);
                                item.setSecondStartBrightness(value[offset + 12] & 0xFF);
                                item.setSecondMiddleBrightness(value[offset + 13] & 0xFF);
                                item.setSecondEndBrightness(value[offset + 14] & 0xFF);
                                item.setSecondRiseStepDelay(DataCovertUtils.byteArray2LittleInt(new byte[]{value[offset + 15], value[offset + 16]}));
                                item.setSecondFallStepDelay(DataCovertUtils.byteArray2LittleInt(new byte[]{value[offset + 17], value[offset + 18]}));
                                list.add(item);
                            }
                            iLightEffectListenerLite.result(list);
                        }
                    }
                    if (value[3] == 0x02) {
                        if (iVibrationEffectListenerLite != null) {
                            // 设置每条震动效果数据结果，0：成功，1：失败
                            iVibrationEffectListenerLite.setVibrationEffectResult(value[4] == 0x00);
                        }
                    }
                    if (value[3] == 0x03) {
                        if (iVibrationEffectListenerLite != null) {
                            if (value[4] == 0) {
                                iVibrationEffectListenerLite.result(null);
                                break;
                            }
                            // 获取震动效果数据结果
                            ArrayList<VibrationEffectBean> list = new ArrayList<>();
                            int count = value[4] & 0xFF; // 无符号字节转换为整数
                            for (int i = 0; i < count; i++) {
                                // Reads 7-byte records from byte 5; the two delays are
                                // little-endian pairs at record offsets 3-4 and 5-6.
                                int offset = 5 + i * 7; // 每个效果组占7字节
                                VibrationEffectBean item = new VibrationEffectBean();
                                item.setEffectIndex(value[offset]);
                                item.setLoopCount(value[offset + 1]);
                                item.setIntensity(value[offset + 2]);
                                item.setVibrationDelay(DataCovertUtils.byteArray2LittleInt(new byte[]{value[offset + 2 + 1], value[offset + 2 + 2]})); // 小端序
                                item.setPauseDelay(DataCovertUtils.byteArray2LittleInt(new byte[]{value[offset + 2 + 3], value[offset + 2 + 4]}));
                                list.add(item);
                            }
                            iVibrationEffectListenerLite.result(list);
                        }
                    }
                    break;
                }
                case (byte) 0x87: {
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + hexData, "LM", "command.txt", true);
                    if (value[3] == 0x01) {
                        if (iAlarmClockListenerLite != null) {
                            if (value[4] == 0) {
                                iAlarmClockListenerLite.result(null);
                                break;
                            }
                            byte[] data = new byte[value.length - 4];
                            System.arraycopy(value, 4, data, 0, data.length);
                            ArrayList<AlarmClockBean> list = new ArrayList<>();
                            // Each chunk from splitBytes is one alarm: a 4-byte time read by
                            // fourBytesToLongLittleEndian, then repeat type, vibration, on/off and
                            // weekday bits. A lighting byte is included when the chunk has 9 or
                            // more bytes.
                            for (byte[] chunk : ConvertUtils.splitBytes(data)) {
                                byte[] time = new byte[4];
                                System.arraycopy(chunk, 0, time, 0, 4);
                                AlarmClockBean bean = new AlarmClockBean();
                                bean.setTime(ConvertUtils.fourBytesToLongLittleEndian(time));
                                bean.setRepetitiveType(chunk[4]);
                                bean.setVibrationEffect(chunk[5]);
                                bean.setOnOrOff(chunk[6]);
                                int[] weeks = new int[8];
                                for (int i = 0; i < weeks.length; i++) {
                                    // Bit i of byte 7 becomes weeks[i], so 13 (0b1101) gives 1, 0,
                                    // 1, 1, 0, 0, 0, 0.
                                    int bit = (chunk[7] >> i) & 1;
                                    weeks[i] = bit;
                                }
                                bean.setWeekday(weeks);
                                if (chunk.length >= 9) {
                                    bean.setLightingEffect((int) chunk[8]);
                                } else {
                                    bean.setLightingEffect(null);
                                }
                                list.add(bean);
                            }
                            iAlarmClockListenerLite.result(list);
                        }
                    }
                    if (value[3] == 0x05) {
                        if (iAlarmClockListenerLite != null) {
                            if (value[4] == 0) {
                                iAlarmClockListenerLite.holidayResult(null);
                                break;
                            }
                            HolidayResult holidayResult = new HolidayResult();
                            // 4.1.1	年份（小端格式）	2	4-5
                            byte[] year = new byte[2];
                            System.arraycopy(value, 4, year, 0, 2);
                            // The year is in bytes 4-5, the count M at 6, M two-byte dates from 7,
                            // the count N at 7 + 2M and N dates from 8 + 2M. With M = 2, the
                            // workday count is byte 11 and its dates start at byte 12.
                            holidayResult.setYear(DataCovertUtils.byteArray2LittleInt(year) + "");
                            // 4.1.2.非周末放假天数（M）	    1	6
                            holidayResult.setNonWeekendHolidayCount(value[6]);
                            // 4.1.3.	非周末放假日期编号   2*M
                            byte[] nonWeekendHolidayIndexList = new byte[holidayResult.getNonWeekendHolidayCount() * 2];
                            System.arraycopy(value, 7, nonWeekendHolidayIndexList, 0, nonWeekendHolidayIndexList.length);
                            holidayResult.setNonWeekendHolidayIndexList(DataCovertUtils.byteArrayToIntList(nonWeekendHolidayIndexList));

                            // 4.1.4.	周末上班天数（N）	         1
                            holidayResult.setWorkingDaysOnWeekends(value[value[6] * 2 + 7]);
                            // 4.1.5.	周末上班日期编号   2*N
                            byte[] workingDaysOnWeekendsList = new byte[holidayResult.getWorkingDaysOnWeekends() * 2];
                            System.arraycopy(value, value[6] * 2 + 8, workingDaysOnWeekendsList, 0, workingDaysOnWeekendsList.length);
                            holidayResult.setWorkingDaysOnWeekendsList(DataCovertUtils.byteArrayToIntList(workingDaysOnWeekendsList));
                            iAlarmClockListenerLite.holidayResult(holidayResult);
                        }
                    }
                    if (value[3] == 0x04) {
                        if (iAlarmClockListenerLite != null) {
                            // The set replies 0x04 (holidays) and 0x03 (alarms) report success
                            // when byte 4 is 1.
                            iAlarmClockListenerLite.setHolidayResult(value[4] == 0x01);
                        }
                    }
                    if (value[3] == 0x03) {
                        if (iAlarmClockListenerLite != null) {
                            iAlarmClockListenerLite.setAlarmResult(value[4] == 0x01);
                        }
                    }
                    break;
                }
                case 0x36: {
                    // The file handler sees every 0x36 frame before the sub-command checks below.
                    // Each of those checks ends with break, so at most one of them runs.
                    handleFileOperations(value, value[3]);

                    if (value[3] == 0x10) {
                        if (value[4] == 0) {
                            if (iFileListListener != null)
                                iFileListListener.file(0, 0, 0, "", null);
                        } else {
                            // File entry: id, type and size are little-endian ints at bytes 4, 8
                            // and 12, with the size reported in whole KiB (3000 bytes gives 2).
                            // The rest of the frame is the UTF-8 name.
                            byte[] ID = new byte[4];
                            System.arraycopy(value, 4, ID, 0, 4);
                            int id = DataCovertUtils.byteArray2LittleInt(ID);
                            byte[] TYPE = new byte[4];
                            System.arraycopy(value, 8, TYPE, 0, 4);
                            int type = DataCovertUtils.byteArray2LittleInt(TYPE);
                            byte[] SIZE = new byte[4];
                            System.arraycopy(value, 12, SIZE, 0, 4);
                            int size = DataCovertUtils.byteArray2LittleInt(SIZE) / 1024;
                            byte[] NAME = new byte[value.length - 16];
                            System.arraycopy(value, 16, NAME, 0, NAME.length);
                            String name = new String(NAME, StandardCharsets.UTF_8);
                            Logger.show("fileSize", size + "");
                            Logger.show("result", name);

                            if (iFileListListener != null)
                                iFileListListener.file(id, type, size, name, NAME);
                        }
                        break;
                    }
                    if (value[3] == 0x11) {
                        String s = "";
                        if (value[4] == 0) {
                            if (iFileListListener != null) {
                                iFileListListener.fileContent(s);
                                iFileListListener.AudioFileContent(new byte[0]);
                            }
                        } else if (iFileListListener != null) {
                            // The type stored by GET_FILE_CONTENT picks audio decoding for 8, 9
                            // and D-G, and text decoding otherwise. A size at bytes 9-12 equal to
                            // the offset at 13-16 marks the final chunk.
                            if (fileType.equals("8") || fileType.equals("9") || fileType.equals("D") || fileType.equals("E") || fileType.equals("F") || fileType.equals("G")) {
                                iFileListListener.AudioFileContent(LmApiDataUtils.fileContentAudioType(value, fileType));
                            } else {
                                iFileListListener.fileContent(LmApiDataUtils.fileContentType(value, fileType));
                            }
                            byte[] SIZE = new byte[4];
                            System.arraycopy(value, 9, SIZE, 0, 4);
                            int size = DataCovertUtils.byteArray2LittleInt(SIZE);
                            byte[] OFFSET = new byte[4];
                            System.arraycopy(value, 13, OFFSET, 0, 4);
                            int offset = DataCovertUtils.byteArray2LittleInt(OFFSET);
                            if (size == offset) {
                                iFileListListener.getFileContentFinish();
                            }
                        }
                        break;
                    }
                    // Record frames and history error frames are passed to handlerHistory.
                    if (value[3] == 0x00 || value[3] == 0x01 || value[3] == (byte) 0xFF) {
                        handlerHistory(value);
                        break;
                    }
                    if (value[3] == 0x03) {
                        if (iHistoryListener != null) {
                            iHistoryListener.clearHistory();
                        }
                        break;
                    }
                    if (value[3] == 0x05) {
                        handleGoMoreSleepOperations(value);
                        break;
                    }
                    if (value[3] == 0x27) {
                        if (iFileDownloadControlListener != null) {
                            iFileDownloadControlListener.onFileDownloadControlResult(value[4] == 1);
                        }
                        break;
                    }
                    if (value[3] == 0x28) {
                        if (iFileDownloadStatusListener != null) {
                            iFileDownloadStatusListener.onFileDownloadStatusChanged(value[4] & 0xFF, value[5] & 0xFF);
                        }
                        break;
                    }
                    if (value[3] == 0x29) {
                        if (iRecordModeListener != null) {
                            iRecordModeListener.onSetRecordModeResult(value[4] == 1);
                        }
                        break;
                    }
                    if (value[3] == 0x2A) {
                        if (iRecordModeListener != null) {
                            iRecordModeListener.onGetRecordModeResult(value[4] & 0xFF);
                        }
                        break;
                    }
                    if (value[3] == 0x25) {
                        if (iExceptionLogListener != null && value.length >= 12) {
                            // Exception-log layout: a 16-bit id at 4-5, a 16-bit type at 6-7 and a
                            // 32-bit time at 8-11, all little-endian, then text in the platform
                            // charset. Frames shorter than 12 bytes are ignored.
                            int logId = (value[4] & 0xFF) | ((value[5] & 0xFF) << 8);
                            int logType = (value[6] & 0xFF) | ((value[7] & 0xFF) << 8);
                            long logTime = (value[8] & 0xFFL) | ((value[9] & 0xFFL) << 8) | ((value[10] & 0xFFL) << 16) | ((value[11] & 0xFFL) << 24);
                            String logContent = value.length > 12 ? new String(value, 12, value.length - 12) : "";
                            iExceptionLogListener.onGetExceptionLogResult(logId, logType, logTime, logContent);
                        }
                        break;
                    }
                    if (value[3] == 0x26) {
                        if (iExceptionLogListener != null) {
                            iExceptionLogListener.onDeleteExceptionLogResult(true);
                        }
                        break;
                    }
                    if (value[3] == 0x2D) {
                        if (iWriteHistoryDataListener != null) {
                            iWriteHistoryDataListener.onWriteHistoryDataResult(value[4] == 0);
                        }
                    }
                    break;
                }
                case 0x12: {
                    if (iBatteryListenerLite != null) {
                        if (value[3] == 0x02) {
                            iBatteryListenerLite.battery_push(value[3], value[4]);
                        } else {
                            iBatteryListenerLite.battery(value[3], value[4]);
                        }
                    }

                    if (iElectricityMeterListenerLite != null) {
                        if (value[3] == 0x05) {
                            // Electricity-meter values are six little-endian ints from bytes 4-27.
                            ByteBuffer buffer = ByteBuffer.wrap(value, 4, 6 * 4);  // 从索引4开始
                            buffer.order(ByteOrder.LITTLE_ENDIAN);
                            int a = buffer.getInt();
                            int b = buffer.getInt();
                            int c = buffer.getInt();
                            int d = buffer.getInt();
                            int e = buffer.getInt();
                            int f = buffer.getInt();
                            iElectricityMeterListenerLite.battery(a, b, c, d, e, f);
                        }
                    }

                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + hexData, "LM", "command.txt", true);

                    break;
                }
                case 0x11: {
                    byte s = value[3];
                    byte[] VERSION = new byte[10];
                    System.arraycopy(value, 4, VERSION, 0, 10);
                    String version = new String(VERSION);
                    if (iVersionListenerLite != null) {
                        // The version is reported only when the frame is exactly 14 bytes: bytes
                        // 0-3 plus ten version bytes.
                        if (value.length == 14) {
                            if (s == 0) {
                                iVersionListenerLite.versionResult(version, "");
                            } else {
                                iVersionListenerLite.versionResult("", version);
                            }
                        }
                    }
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + hexData, "LM", "command.txt", true);

                    break;
                }
                case 0x10: {
                    if (iSyncTimeListenerLite != null) {
                        if (value[3] == 0x00) {
                            iSyncTimeListenerLite.syncTime(true, 0L, 0L);
                        } else {
                            // 时间戳[4-11]，时区（有符号 1 字节) [12]

                            byte[] TIMESTAMP = new byte[8];
                            System.arraycopy(value, 4, TIMESTAMP, 0, 8);
                            // A 0x10 reply with byte 3 equal to 0 is reported as syncTime(true, 0,
                            // 0). Otherwise bytes 4-11 go through BytesToLong, and byte 12 is
                            // passed as the signed time zone.
                            iSyncTimeListenerLite.syncTime(false, ConvertUtils.BytesToLong(TIMESTAMP), value[12]);
                        }
                    }
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + hexData, "LM", "command.txt", true);

                    break;
                }
                case 0x35: {
                    if (iStepListenerLite != null) {
                        if (value[3] == 0x01) {
                            // 步数清零
                            iStepListenerLite.clearStepCount();
                        } else if (value[3] == 0x00 || value[3] == 0x02) {

                            byte[] STEPS = new byte[2];
                            System.arraycopy(value, 4, STEPS, 0, 2);
                            // The step count comes from bytes 4-5 through BytesToInt.
                            iStepListenerLite.stepCount(ConvertUtils.BytesToInt(STEPS));
                        }
                    }
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + hexData, "LM", "command.txt", true);
                    break;
                }
                case 0x37:
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + hexData, "LM", "command.txt", true);
                    byte op2 = value[3];
                    handleCollection37Operations(value, op2);
                    handleGoMoreUserInfo(value, value[3]);

                    if (iSystemControlListenerLite != null) {
                        if (value[3] == 0x02) {
                            iSystemControlListenerLite.reset();
                        } else if (value[3] == 0x03) {
                            iSystemControlListenerLite.setBlueToolName(value[4] == 0x01);
                        } else if (value[3] == 0x04) {
                            // The name length is byte 4, read unsigned, and the name is the UTF-8
                            // bytes from byte 5.
                            byte[] lengthBytes = new byte[1];
                            System.arraycopy(value, 4, lengthBytes, 0, 1);
                            int length = lengthBytes[0] & 0xFF;
                            byte[] BLUETOOLNAME = new byte[length];
                            System.arraycopy(value, 5, BLUETOOLNAME, 0, length);
                            String bluetoolname = new String(BLUETOOLNAME, StandardCharsets.UTF_8);
                            iSystemControlListenerLite.readBlueToolName(length, bluetoolname);
                        } else if (value[3] == 0x08) {
                            byte[] s = new byte[15];
                            System.arraycopy(value, 4, s, 0, 15);
                            iSystemControlListenerLite.getSerialNum(CMDUtils.toHexString(s));
                        } else if (value[3] == 0x09) {
                            iSystemControlListenerLite.setSerialNum(value[4] == 0x01);
                        } else if (value[3] == -0x60) {
                            if (iBindConnectRefreshListenerLite != null) {
                                iBindConnectRefreshListenerLite.appRefresh(getSystemControl(value));
                            }
                        } else if (value[3] == 0x01) {
                            byte[] TYPE = new byte[4];
                            System.arraycopy(value, 4, TYPE, 0, TYPE.length);
                            iSystemControlListenerLite.getCollection(ConvertUtils.BytesToInt(TYPE));
                        } else if (value[3] == 0) {
                            iSystemControlListenerLite.setCollection(value[4] == 0x01);
                        }
                    }
                    if (value[3] == 0x27 || value[3] == 0x28) {
                        if (ijmAutoCollectionListenerLite != null) {
                            ijmAutoCollectionListenerLite.collectSetResult(value[4], value[5], value[6]);
                        }
                    }
                    if (value[3] == 0x29) {
                        if (iBloodOxygenModeListenerLite != null) {
                            iBloodOxygenModeListenerLite.setBloodOxygenModeResult(value[4] == 1);
                        }
                    }
                    if (value[3] == 0x2a) {
                        if (iBloodOxygenModeListenerLite != null) {
                            int interval = value[4] & 0xFF;
                            iBloodOxygenModeListenerLite.getBloodOxygenModeResult(interval);
                        }
                    }
                    if (value[3] == 0x2b) {
                        if (iBloodOxygenCollectionListenerLite != null) {
                            iBloodOxygenCollectionListenerLite.setBloodOxygenCollectionResult(value[4] == 1);
                        }
                    }
                    if (value[3] == 0x2c) {
                        if (iBloodOxygenCollectionListenerLite != null) {
                            // The mode and interval are little-endian 16-bit values at bytes 4-5
                            // and 6-7.
                            int mode = (value[4] & 0xFF) | ((value[5] & 0xFF) << 8);
                            int interval = (value[6] & 0xFF) | ((value[7] & 0xFF) << 8);
                            iBloodOxygenCollectionListenerLite.getBloodOxygenCollectionResult(mode, interval);
                        }
                    }
                    if (value[3] == 0x31) {
                        if (iTouchKeyValueListenerLite != null) {
                            iTouchKeyValueListenerLite.onSetTouchKeyValueResult(value[4] == 1);
                        }
                    }
                    if (value[3] == 0x32) {
                        if (iTouchKeyValueListenerLite != null) {
                            if (value.length >= 6) {
                                int pressSecond = value[4] & 0xFF;
                                int longPressSecond = value[5] & 0xFF;
                                iTouchKeyValueListenerLite.onGetTouchKeyValueResult(pressSecond, longPressSecond);
                            }
                        }
                    }
                    if (value[3] == 0x33) {
                        if (iCloseRecordingPeriodListenerLite != null) {
                            iCloseRecordingPeriodListenerLite.onSetCloseRecordingPeriodResult(value[4] == 1);
                        }
                    }
                    if (value[3] == 0x34) {
                        if (iCloseRecordingPeriodListenerLite != null) {
                            if (value.length >= 13) {
                                int setType = value[4] & 0xFF;
                                // Needs 13 bytes: the set type at byte 4, then two little-endian
                                // 32-bit times at 5-8 and 9-12.
                                long recordingTime = (value[5] & 0xFFL) | ((value[6] & 0xFFL) << 8) | ((value[7] & 0xFFL) << 16) | ((value[8] & 0xFFL) << 24);
                                long closeTime = (value[9] & 0xFFL) | ((value[10] & 0xFFL) << 8) | ((value[11] & 0xFFL) << 16) | ((value[12] & 0xFFL) << 24);
                                iCloseRecordingPeriodListenerLite.onGetCloseRecordingPeriodResult(setType, recordingTime, closeTime);
                            }
                        }
                    }
                    if (value[3] == 0x37) {
                        if (iSwitchControlListenerLite != null) {
                            iSwitchControlListenerLite.onSetSwitchResult(value[4] == 0x01);
                        }
                    }
                    if (value[3] == 0x38) {
                        if (iSwitchControlListenerLite != null) {
                            int switchStatus = value[4] & 0xFF;
                            iSwitchControlListenerLite.onGetSwitchResult(switchStatus);
                        }
                    }

                    if (value[3] == 0x30) {
                        if (iAlgorithmParamsListenerLite != null) {
                            iAlgorithmParamsListenerLite.onSetAlgorithmParamsResult(value[4] == 0x00);  // 0：成功，1：失败
                        }
                    }
                    if (value[3] == 0x3C) {
                        if (iAlgorithmParamsListenerLite != null) {
                            int r = value.length > 4 ? value[4] & 0xFF : 0;
                            int ir = value.length > 5 ? value[5] & 0xFF : 0;
                            int g1 = value.length > 6 ? value[6] & 0xFF : 0;
                            int g2 = value.length > 7 ? value[7] & 0xFF : 0;
                            iAlgorithmParamsListenerLite.onGetAlgorithmParamsResult(r, ir, g1, g2);
                            // Returns instead of breaking; nothing follows in this branch, so the
                            // effect is the same.
                            return;
                        }
                    }
                    break;
                case 0x71: {
                    IAudioListenerLite audioListener = iAudioListenerLite;
                    if (audioListener == null) {
                        break;
                    }
                    switch (value[3]) {
                        case 0x01:
                            // Sub-commands 0x01, 0x08 and 0x09 share one layout: a 16-bit data
                            // length at bytes 4-5, a 32-bit little-endian total at 6-9 and the
                            // audio from byte 10. They differ only in the decoder and in the
                            // channel arguments passed to controlAudioResult.
                            int lengthInt = (int) ByteKit.getInstance().parseIntFromBytes(value, 4, 2);

                            byte[] lengthBytes = new byte[4];
                            System.arraycopy(value, 6, lengthBytes, 0, lengthBytes.length);
                            int length = DataCovertUtils.byteArray2LittleInt(lengthBytes);
                            byte[] audioData = new byte[lengthInt];
                            System.arraycopy(value, 10, audioData, 0, audioData.length);

                            byte[] decodedData = new AdPcmTool().adpcmToPcmFromJNI(audioData);
                            audioListener.controlAudioResult(decodedData, 0, 1, 1);
                            audioListener.controlAudioRawDataResult(length, audioData);
                            break;

                        case 0x08:
                            int lengthInt8 = (int) ByteKit.getInstance().parseIntFromBytes(value, 4, 2);
                            byte[] lengthBytes8 = new byte[4];
                            System.arraycopy(value, 6, lengthBytes8, 0, lengthBytes8.length);
                            int length8 = DataCovertUtils.byteArray2LittleInt(lengthBytes8);
                            byte[] audioData8 = new byte[lengthInt8];
                            System.arraycopy(value, 10, audioData8, 0, audioData8.length);
                            byte[] decodedData8 = new AdPcmTool().decodeADPCMMonoChannel(audioData8, lengthInt8);
                            audioListener.controlAudioResult(decodedData8, 1, 1, 1);
                            audioListener.controlAudioRawDataResult(length8, audioData8);
                            break;

                        case 0x09:
                            int lengthInt9 = (int) ByteKit.getInstance().parseIntFromBytes(value, 4, 2);
                            byte[] lengthBytes9 = new byte[4];
                            System.arraycopy(value, 6, lengthBytes9, 0, lengthBytes9.length);
                            int length9 = DataCovertUtils.byteArray2LittleInt(lengthBytes9);
                            byte[] audioData9 = new byte[lengthInt9];
                            System.arraycopy(value, 10, audioData9, 0, audioData9.length);
                            byte[] decodedData9 = new AdPcmTool().decodeADPCMDualChannel(audioData9, lengthInt9);
                            audioListener.controlAudioResult(decodedData9, 2, 2, 1);
                            audioListener.controlAudioRawDataResult(length9, audioData9);
                            break;

                        case 0x02:
                            audioListener.pushAudioInformationResult(value[4] == 1);
                            break;
                        case 0x03:
                            audioListener.getControlAudioAdpcmResult(value[4] == 1);
                            break;
                        case 0x04:
                            audioListener.TOUCH_AUDIO_FINISH_XUN_FEI();
                            break;
                        case 0x05:
                            audioListener.recordingResult(value[4] == 1);
                            break;
                        case 0x06:
                        case 0x07:
                            handleHardLine(value, value[3]);
                            break;
                        case 0x0A:
                            int codingFormat = value[4] & 0xFF;
                            int left = value[5] & 0xFF;
                            int right = value[6] & 0xFF;
                            int channelCoupling = value[7] & 0xFF;
                            byte[] dataLengthBytes = new byte[2];
                            System.arraycopy(value, 8, dataLengthBytes, 0, 2);
                            // 小端
                            int dataLength = DataCovertUtils.byteArray2LittleInt(dataLengthBytes);
                            // 音频数据：从第10字节到末尾
                            byte[] pcmData = new byte[value.length - 10];
                            System.arraycopy(value, 10, pcmData, 0, pcmData.length);
                            byte[] decodedPcmData = null;

                            int channelType = 0;

                            // Byte 7 chooses the decoder. 1 uses the JNI ADPCM path; 2 uses mono
                            // or dual ADPCM according to byte 4; 3 decodes Opus, with the channel
                            // type taken from byte 4; 4 passes the bytes through unchanged. Any
                            // other value reports null decoded data with channel type 0.
                            if (channelCoupling == 1) {
                                decodedPcmData = new AdPcmTool().adpcmToPcmFromJNI(pcmData);
                                channelType = 0;
                            } else if (channelCoupling == 2) {
                                if (codingFormat == 1) {
                                    decodedPcmData = new AdPcmTool().decodeADPCMMonoChannel(pcmData, pcmData.length);
                                    channelType = 1;
                                }
                                if (codingFormat == 2) {
                                    decodedPcmData = new AdPcmTool().decodeADPCMDualChannel(pcmData, pcmData.length);
                                    channelType = 2;
                                }
                            } else if (channelCoupling == 3) {
                                if (codingFormat == 2) {
                                    channelType = 2;
                                } else if (codingFormat == 1) {
                                    channelType = 1;
                                }
                                decodedPcmData = new AdPcmTool().decodeOpusToPcm(pcmData, pcmData.length);
                            } else if (channelCoupling == 4) {
                                decodedPcmData = pcmData;
                            }
                            audioListener.controlAudioResult(decodedPcmData, channelType, left, right);
                            audioListener.controlAudioRawDataResult(dataLength, pcmData);

                            break;
                        case 0x10:
                            if (iRecordingFileIdListenerLite != null) {
                                byte[] ID = new byte[12];
                                System.arraycopy(value, 4, ID, 0, ID.length);
                                String fileId = new String(ID, StandardCharsets.UTF_8).trim();
                                iRecordingFileIdListenerLite.onRecordingFileIdPush(fileId);
                            }
                            break;
                        case 0x0c:
                            byte status = value[4];
                            int byteValue = status & 0xFF;
                            audioListener.getOfflineRecordingStatus(byteValue);
                            break;
                        case 0x0D:
                            int enable = (int) value[4] & 0xFF;
                            int micEnable = (int) ByteKit.getInstance().parseIntFromBytes(value, 5, 4);
                            int cameraEnable = (int) ByteKit.getInstance().parseIntFromBytes(value, 9, 4);
                            audioListener.getTimedRecordingResult(enable, micEnable, cameraEnable);
                            break;
                        case 0x0E:
                            audioListener.setSingleRecordingDurationResult(value[4] == 1);
                            break;
                        case 0x0F:
                            int duration = (int) ByteKit.getInstance().parseIntFromBytes(value, 4, 4);
                            audioListener.getSingleRecordingDurationResult(duration);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case (byte) 0x8B:
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + hexData, "LM", "command.txt", true);
                    if (iDndModeListenerLite != null) {
                        if (value[3] == 0x08) {
                            boolean isOpen = value[4] == 0x01;
                            iDndModeListenerLite.getDndModeResult(isOpen);
                        }
                    }
                    break;
                case (byte) 0x83:
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + hexData, "LM", "command.txt", true);
                    switch (value[3]) {
                        case 0x04:
                            if (iVibrationControlListenerLite != null)
                                iVibrationControlListenerLite.onImmediateVibrationResult(value[4] == 0x00);
                            break;
                        case 0x05:
                            if (iVibrationControlListenerLite != null)
                                iVibrationControlListenerLite.onStopVibrationResult(value[4] == 0x00);
                            break;
                        case 0x06:
                            if (iVibrationConfigListenerLite != null) {
                                int groupNumber = value[4] & 0xFF;
                                ArrayList<int[]> vibrationConfigList = new ArrayList<>();

                                // Pairs start at byte 5. The loop stops when a pair would need
                                // more bytes than the frame holds, but the groupNumber from byte 4
                                // is still the count reported.
                                for (int i = 0; i < groupNumber; i++) {
                                    // 确保不越界
                                    if (i * 2 + 7 > value.length) {
                                        break;
                                    }
                                    int effectIndex = value[5 + i * 2] & 0xFF;
                                    int intensity = value[5 + i * 2 + 1] & 0xFF;
                                    vibrationConfigList.add(new int[]{effectIndex, intensity});
                                }
                                iVibrationConfigListenerLite.getVibrationConfigResult(groupNumber, vibrationConfigList);
                            }
                            break;
                        case 0x07:
                            if (iVibrationConfigListenerLite != null)
                                iVibrationConfigListenerLite.setVibrationConfigResult(value[4] == 0x00);
                            break;
                        case 0x08:
                            // The target total is read as a 32-bit little-endian value from bytes
                            // 4-7; the count reply for sub-command 0x0A uses the same layout.
                            if (iLinearMotorTargetListenerLite != null) {
                                // 获取线马达目标总位移量
                                int largeStep = (value[4] & 0xFF) |
                                        (value[5] & 0xFF) << 8 |
                                        (value[6] & 0xFF) << 16 |
                                        (value[7] & 0xFF) << 24;
                                iLinearMotorTargetListenerLite.getTargetResult(largeStep);
                            }
                            break;
                        case 0x09:
                            if (iLinearMotorTargetListenerLite != null) {
                                // 设定线马达目标总位移量
                                iLinearMotorTargetListenerLite.setTargetResult(value[4] == 0x00);
                            }
                            break;
                        case 0x0A:
                            if (iLinearMotorCountListenerLite != null) {
                                // 获取线马达循环次数
                                int cycleCount = (value[4] & 0xFF) |
                                        (value[5] & 0xFF) << 8 |
                                        (value[6] & 0xFF) << 16 |
                                        (value[7] & 0xFF) << 24;
                                iLinearMotorCountListenerLite.onCountResult(cycleCount);
                            }
                            break;
                        case 0x0B:
                            if (iLinearMotorCountListenerLite != null) {
                                // 清除线马达循环次数
                                iLinearMotorCountListenerLite.onClearResult(value[4] == 0x00);
                            }
                            break;
                        case 0x0C:
                            // 立即配置震动
                            if (iConfigVibrationControlListenerLite != null) {
                                iConfigVibrationControlListenerLite.onConfigImmediateVibrationResult(value[4] == 0x00);
                            }
                            break;
                        case 0x0D:    // 暂停配置震动
                            if (iConfigVibrationControlListenerLite != null) {
                                iConfigVibrationControlListenerLite.onConfigStopVibrationResult(value[4] == 0x00);
                            }
                            break;
                        case 0x0E:   // 设置最小计次间隔
                            if (iMinCountIntervalListenerLite != null) {
                                iMinCountIntervalListenerLite.setMinCountIntervalResult(value[4] == 0x00);
                            }
                            break;
                        case 0x0F:  // 获取最小计次间隔
                            if (iMinCountIntervalListenerLite != null) {
                                iMinCountIntervalListenerLite.getMinCountIntervalResult(value[4] & 0xFF);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case (byte) 0x84:
                    // 敲击触控设置
                    if (value[3] == 0x05) {
                        if (iTouchControlListenerLite != null) {
                            iTouchControlListenerLite.onSetIdleTimeResult(value[4] == 0x00);
                        }
                    }
                    if (value[3] == 0x06) {
                        // 查询睡眠判断时间
                        if (iTouchControlListenerLite != null) {
                            // The idle time is a 16-bit little-endian value at bytes 4-5.
                            int idleTime = (value[4] & 0xFF) | ((value[5] & 0xFF) << 8);
                            iTouchControlListenerLite.onGetIdleTimeResult(idleTime);
                        }
                    }
                    if (value[3] == 0x07) {
                        // 触控睡眠结果
                        if (iTouchControlListenerLite != null) {
                            iTouchControlListenerLite.onSleepResult(value[4] == 0x00);
                        }
                    }
                    if (value[3] == 0x08) {
                        // 触控唤醒结果
                        if (iTouchControlListenerLite != null) {
                            iTouchControlListenerLite.onWakeupResult(value[4] == 0x00);
                        }
                    }
                    break;
                case (byte) 0x85:
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + hexData, "LM", "command.txt", true);
                    if (ihidListenerLite != null) {
                        // Sub-command 1 is the set result and 2 three status bytes. Anything else
                        // is the 17-byte HID configuration from byte 4, decoded like the HID block
                        // in getSystemControl.
                        if (value[3] == 1) {
                            // 设置hid功能开合结果
                            ihidListenerLite.setHIDResut(value[4] == 1);
                        } else if (value[3] == 2) {
                            // 获取HID全局开关状态
                            ihidListenerLite.getHIDInfo(value[4], value[5], value[6]);
                        } else {
                            // 获取HID配置
                            byte[] data = new byte[17];
                            System.arraycopy(value, 4, data, 0, 17);
                            String touchSupport = byteToBitString(data[1]);
                            char[] touchSupportBits = touchSupport.toCharArray();
                            String gestureSupport = byteToBitString(data[9]);
                            boolean onOff = data[0] == 1;
                            ihidListenerLite.getHidCode(onOff, getTouchSupport(touchSupportBits, data[1]), getGestureSupport(gestureSupport.toCharArray(), data[9]));
                        }
                    }
                    if (ihidListener != null) {

                        if (value[3] == 0x04) {
                            ihidListener.setHIDSetting(value[4] == 1);
                        } else if (value[3] == 0x05) {
                            ihidListener.getHIDSetting(value[4], value[5], value[6], value[7]);
                        }
                    }
                    break;
                case (byte) 0x8E: {
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + hexData, "LM", "command.txt", true);
                    if (value[3] == 0x01) {
                        if (iRingLedModeListenerLite != null) {
                            iRingLedModeListenerLite.onRingLedModeResult(value[4] & 0xFF, value[5] & 0xFF);
                        }
                    }
                    if (value[3] == 0x02) {
                        if (iRingMotorModeListenerLite != null) {
                            iRingMotorModeListenerLite.onRingMotorModeResult(value[4] & 0xFF, value[5] & 0xFF);
                        }
                    }
                    break;
                }
                case (byte) 0xA0: {
                    ImageSaverUtil.saveImageToInternalStorage(application, "反馈指令=" + hexData, "LM", "command.txt", true);
                    if (iBindConnectRefreshListenerLite != null) {
                        // Bind, connect and refresh replies all carry the capability frame read by
                        // getSystemControl.
                        if (value[3] == 0x00) {
                            iBindConnectRefreshListenerLite.appBind(getSystemControl(value));
                        } else if (value[3] == 0x01) {
                            iBindConnectRefreshListenerLite.appConnect(getSystemControl(value));
                        } else if (value[3] == 0x02) {
                            iBindConnectRefreshListenerLite.appRefresh(getSystemControl(value));
                        }
                    }
                    if (value[3] == 0x04) {
                        // Composite info needs 31 bytes. It holds the switch at byte 4; stress
                        // high and low 32-bit little-endian values at 5-8 and 9-12 with the
                        // threshold at 13; the diastolic pair at 14-21 with threshold 22; the
                        // systolic high value at 23-26 with threshold 27; and a final byte at 30.
                        if (iCompositeInfoListenerLite != null && value.length >= 31) {
                            int switchInfo = value[4] & 0xFF; // 0~255

                            // 以下四字节均为小端序
                            long stressSwitchHigh = (value[5] & 0xFFL) |
                                    (value[6] & 0xFFL) << 8 |
                                    (value[7] & 0xFFL) << 16 |
                                    (value[8] & 0xFFL) << 24;

                            long stressSwitchLow = (value[9] & 0xFFL) |
                                    (value[10] & 0xFFL) << 8 |
                                    (value[11] & 0xFFL) << 16 |
                                    (value[12] & 0xFFL) << 24;

                            int stressThreshold = value[13] & 0xFF; // 0~255

                            long dbpSwitchHigh = (value[14] & 0xFFL) |
                                    (value[15] & 0xFFL) << 8 |
                                    (value[16] & 0xFFL) << 16 |
                                    (value[17] & 0xFFL) << 24;

                            long dbpSwitchLow = (value[18] & 0xFFL) |
                                    (value[19] & 0xFFL) << 8 |
                                    (value[20] & 0xFFL) << 16 |
                                    (value[21] & 0xFFL) << 24;

                            int dbpThreshold = value[22] & 0xFF; // 0~255

                            long sbpSwitchHigh = (value[23] & 0xFFL) |
                                    (value[24] & 0xFFL) << 8 |
                                    (value[25] & 0xFFL) << 16 |
                                    (value[26] & 0xFFL) << 24;

                            int sbpThreshold = value[27] & 0xFF; // 0~255

                            iCompositeInfoListenerLite.onGetCompositeInfoResult(
                                    switchInfo, stressSwitchHigh, stressSwitchLow, stressThreshold,
                                    dbpSwitchHigh, dbpSwitchLow, dbpThreshold,
                                    sbpSwitchHigh, sbpThreshold, value[30] & 0xFF
                            );
                        }
                    }
                    break;
                }
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Decodes 14-byte samples of a red int, an IR int and three axes into one text line each.
     * spo2hrList returns the same fields as five-column rows.
     */
    private static String spo2hr(byte[] parsedData) {
        String result = "";
        for (int i = 0; i < parsedData.length / 14; i++) {
            ByteBuffer bb = ByteBuffer.wrap(parsedData, i * 14, 14);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            int red = bb.getInt();

            int ir = bb.getInt();

            short ax = bb.getShort();
            short ay = bb.getShort();
            short az = bb.getShort();
            result = result + "red:" + red + ";ied:" + ir + ";accX:" + ax + ";accY:" + ay + ";accZ:" + az + "\r\n";

        }

        return result;
    }

    public static List<String[]> spo2hrList(byte[] parsedData) {
        int structSize = 14;
        List<String[]> result = new ArrayList<>();

        for (int i = 0; i < parsedData.length / structSize; i++) {
            String[] arr = new String[5];
            ByteBuffer bb = ByteBuffer.wrap(parsedData, i * structSize, structSize);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            int red = bb.getInt();
            arr[0] = red + "";
            int ir = bb.getInt();
            arr[1] = ir + "";
            short ax = bb.getShort();
            arr[2] = ax + "";
            short ay = bb.getShort();
            arr[3] = ay + "";
            short az = bb.getShort();
            arr[4] = az + "";

            result.add(arr);
        }

        return result;
    }

    /**
     * Starts the history drain if none is scheduled. Each run decodes up to 200 queued frames,
     * stores the batch through DataApi and posts itself again 2 s later. A run that finds the
     * queue empty returns without posting again, which ends the loop.
     */
    public static void startRepeatingTask() {

        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (dataDeque.isEmpty()) {

                        stopRepeatingTask();
                        clearRunnable();
                        return;
                    }
                    ArrayList<HistoryDataBean> beanList = new ArrayList<>();
                    // At most 200 frames are decoded per run; the rest wait 2 s for the next run.
                    for (int i = 0; i < 200; i++) {

                        if (dataDeque.isEmpty()) {
                            clearRunnable();
                            break;
                        }
                        byte[] datas = dataDeque.removeFirst();
                        HistoryDataBean bean = new HistoryDataBean();
                        bean.setMac(BLEUtils.mac);
                        // Record layout: total at 4-7, index at 8-11, time at 12-15 and steps at
                        // 16-17. Single bytes 18-21 hold heart rate, SpO2, HRV and stress;
                        // temperature is at 22-23; bytes 24-28 hold intensity, sleep, marker,
                        // reserve and RR count; RR data starts at 29.
                        bean.setTotalNumber(ByteKit.getInstance().parseLongFromBytes(datas, 4, 4));
                        bean.setIndexNumber(ByteKit.getInstance().parseLongFromBytes(datas, 8, 4));
                        bean.setTime(ByteKit.getInstance().parseLongFromBytes(datas, 12, 4));
                        bean.setStepCount(ByteKit.getInstance().parseIntFromBytes(datas, 16, 2));
                        bean.setHeartRate(ByteKit.getInstance().parseIntFromBytes(datas, 18, 1));
                        bean.setBloodOxygen(ByteKit.getInstance().parseIntFromBytes(datas, 19, 1));
                        bean.setHeartRateVariability(ByteKit.getInstance().parseIntFromBytes(datas, 20, 1));
                        bean.setStressIndex(ByteKit.getInstance().parseIntFromBytes(datas, 21, 1));
                        bean.setTemperature(ByteKit.getInstance().parseIntFromBytes(datas, 22, 2));
                        bean.setExerciseIntensity(ByteKit.getInstance().parseIntFromBytes(datas, 24, 1));
                        bean.setSleepType(ByteKit.getInstance().parseIntFromBytes(datas, 25, 1));
                        bean.setMeasurementMarker(ByteKit.getInstance().parseIntFromBytes(datas, 26, 1));
                        bean.setReserve(ByteKit.getInstance().parseIntFromBytes(datas, 27, 1));
                        int rrCount = ByteKit.getInstance().parseIntFromBytes(datas, 28, 1);
                        bean.setRrCount(rrCount);
                        int totalRRDataLength = rrCount * 2;
                        try {
                            byte[] rrData = new byte[totalRRDataLength];
                            // The RR bytes, two per interval, are copied only when the frame holds
                            // all of them; otherwise the bean's RR bytes stay unset.
                            if (datas.length > 29 && datas.length - 29 >= totalRRDataLength) {
                                System.arraycopy(datas, 29, rrData, 0, totalRRDataLength);
                                bean.setRrBytes(rrData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        handlerextendedField(datas, bean.getRrBytes(), bean);

                        bean.setTimeZone(TimeUtils.getTimeZone());
                        // Uses integer division, so a heart rate of 70 gives 17.
                        bean.setRespiratoryRate(bean.getHeartRate() / 4 + "");
                        // The index over the total as a percentage: 50 of 200 gives 25.0. A total
                        // of 0 gives NaN or Infinity rather than an exception.
                        double progress = (bean.getIndexNumber() / (double) bean.getTotalNumber()) * 100;
                        getHistoryListener().progress(progress, bean);
                        // Records timed before 1514736000 (in seconds) are reported through
                        // progress, but are neither stored nor uploaded.
                        if (bean.getTime() >= 1514736000) {
                            beanList.add(bean);
                            if (!StringUtils.isEmpty(getMac())) {
                                getUploadHistoryData().add(bean);
                            }
                        }
                        // When the index reaches the total, the read is complete: success fires
                        // and, if a web callback is set, the collected records are uploaded.
                        // Clearing the reference lets a later history read start a new loop.
                        if (bean.getIndexNumber() >= bean.getTotalNumber()) {
                            getHistoryListener().success();

                            if (getWebHistoryResult() != null) {
                                LogicalApi.updateHistoryDataToServer(getMac(), getUploadHistoryData(), getWebHistoryResult());
                            }
                            clearRunnable();
                        }
                    }
                    // The batch is stored even when empty, and the task posts itself again even
                    // after completion. The next run then sees the empty queue and stops.
                    DataApi.instance.insertBatch(beanList);
                    getHandler().postDelayed(this, 2000);
                }
            };

            handler.post(runnable);
        }
    }

    /**
     * Removes only the pending post of the current runnable. If runnable is already null, it does
     * nothing.
     */
    public static void stopRepeatingTask() {
        if (runnable != null)
            handler.removeCallbacks(runnable);
    }

    /**
     * Self-check that feeds a fixed frame through the same segment path as 0x3D/0x02. Byte 5 is
     * the row count, the body from byte 6 is parsed, and each row is printed to standard output.
     */
    public static void test() {
        byte[] inputData = CMDUtils.hexString2Bytes("001d3d0209030701208ef0839f0102050b140303c1fe85030001c0fe85032001b7fe85030e019204300a00000b00001400001500001e00001f00002800002900003200003300003c00003d00004600004700005000005100000a00000b00001400001500001e00001f00002800002900003200003300003c00003d00004600004700005000005100000a00000b00001400001500001e00001f00002800002900003200003300003c00003d0000460000470000500000510000");

        // 解析PPG数据点个数
        int ppgCount = inputData[5];

        System.out.println("PPG数据点个数: " + ppgCount);

        // 提取需要解析的数据部分（从下标6开始直到末尾）
        byte[] ppgData = new byte[inputData.length - 6];
        System.arraycopy(inputData, 6, ppgData, 0, ppgData.length);

        // 调用解析方法
        List<String[]> result = parseWaveformFromExtendedField(ppgData, ppgCount);

        // 打印结果
        System.out.println("\n========== 解析结果 ==========");
        System.out.println("结果数量: " + result.size());
        for (int i = 0; i < result.size(); i++) {
            System.out.println("PPG点[" + i + "]: " + java.util.Arrays.toString(result.get(i)));
        }
    }

    public static void testGomore() {
        // Replays the frames from getDataList through the handler the dispatcher uses for
        // 0x36/0x05 replies.
        for (byte[] data : getDataList()) {
            handleGoMoreSleepOperations(data);
        }
    }

    /**
     * Parses a fixed space-separated hex sample with parseConfigDataNoPrefix and prints the byte
     * count and the decoded channels.
     */
    public static void testParseConfigData() {
        // 测试数据（十六进制字符串）
        String testDataHex = "3C 02 02 00 02 02 00 03 02 00 03 02 00 01 03 00 01 03 00 0A 03 00 0A 03 00 D4 03 00 D4 03 00 D4 03 00 D4 03 00 05 03 00 05 03 00 06 03 00 06 03 00 9F 03 00 9F 03 00 9F 03 00 9F 03 00";

        // 将十六进制字符串转换为字节数组
        String[] hexValues = testDataHex.split(" ");
        byte[] data = new byte[hexValues.length];
        for (int i = 0; i < hexValues.length; i++) {
            data[i] = (byte) Integer.parseInt(hexValues[i], 16);
        }

        // 调用解析方法
        String parsedResult = parseConfigDataNoPrefix(data);

        // 输出结果
        System.out.println("========== 0x06配置字节解析测试结果 ==========");
        System.out.println("测试数据: " + testDataHex);
        System.out.println("数据长度: " + data.length + " 字节");
        System.out.println("配置字节数: " + (data[0] & 0xFF));
        System.out.println("\n解析结果:");
        System.out.println(parsedResult);
        System.out.println("==========================================");
    }

    /**
     * Writes one formatted line per record to LocalHistoryLog.txt. Records whose RR bytes are null
     * are skipped, and a null list writes nothing.
     */
    public static void writeHistoryLogToTxt(List<HistoryDataBean> datas) {
        StringBuilder stringBuilder = new StringBuilder();
        if (datas == null)
            return;
        for (HistoryDataBean hr : datas) {
            byte[] data = hr.getRrBytes();
            if (data == null) continue;
            StringBuilder rr_array = new StringBuilder();
            if (data.length != 0) {
                rr_array.append("[");
                // Each RR byte is widened to float and cast back, so it prints as its signed value
                // (0xC8 prints -56). The values are joined with ':' inside brackets.
                for (float rr : data) {
                    rr_array.append((int) rr).append(":");
                }
                rr_array.deleteCharAt(rr_array.length() - 1);
                rr_array.append("]");
            }

            long res = 0;
            long res1 = 0;

            // Splits the reserve into its low byte, printed as res1, and its next byte, printed as
            // res2. The pi field in the line is the measurement marker.
            if (hr.getReserve() != 0) {
                res = hr.getReserve() & 0xFF;        // 低字节：bit0-7
                res1 = (hr.getReserve() >> 8) & 0xFF; // 高字节：bit8-15
            }
            stringBuilder.append(String.format("[%-4d:%4d]%s step:%5d hr:%3d spo2:%3d hrv:%3d sprit:%d temp:%4d sport:%d sleep:%d pi:%5d res:%5d res1:%5d res2:%5d rr_num:%2d array:%s", hr.getTotalNumber(), hr.getIndexNumber(), DateUtils.longToString(hr.getTime() * 1000, "yyyy.MM.dd_HH.mm.ss"), hr.getStepCount(),
                    hr.getHeartRate(),
                    hr.getBloodOxygen(),
                    hr.getHeartRateVariability(),
                    hr.getStressIndex(),
                    hr.getTemperature(),
                    hr.getExerciseIntensity(),
                    hr.getSleepType(),
                    hr.getMeasurementMarker(),
                    hr.getReserve(),
                    res,
                    res1,
                    hr.getRrCount(),
                    rr_array.toString()));
            stringBuilder.append("\n");
        }
        ImageSaverUtil.saveImageToInternalStorage(application, stringBuilder.toString(), "LM", "LocalHistoryLog.txt", false);

    }

    public static void APP_BIND(long time, byte timeZone, IBindConnectRefreshListenerLite iBindConnectRefreshListener) {
        // This is the core form behind APP_BIND(listener); the caller supplies the time and zone
        // to send. The reply 0xA0/0x00 reaches appBind.
        iBindConnectRefreshListenerLite = iBindConnectRefreshListener;
        byte[] timeBytes = ConvertUtils.longTo8Bytes(time);
        uploadHistoryData.clear();
        // The 11-byte payload is sub-command 0x00, the 8 bytes of time, the time zone, then 0x00.
        SEND_CMD(convertToBytes(CMD_APP, new byte[]{0x00, timeBytes[0], timeBytes[1], timeBytes[2], timeBytes[3], timeBytes[4], timeBytes[5], timeBytes[6], timeBytes[7], timeZone, 0x00}));

    }

    public static void APP_CONNECT(long userNumber, long time, byte timeZone, IBindConnectRefreshListenerLite iBindConnectRefreshListener) {
        // The reply 0xA0/0x01 is decoded by getSystemControl and delivered to appConnect. The byte
        // layout matches APP_CONNECT_DEVICE with device type 0.
        iBindConnectRefreshListenerLite = iBindConnectRefreshListener;
        byte[] timeBytes = ConvertUtils.longTo8Bytes(time);
        byte[] userBytes = ConvertUtils.longTo4Bytes(userNumber);
        // The 15-byte payload is sub-command 0x01, 8 bytes of time, the time zone, 0x00, then 4
        // bytes of userNumber.
        byte[] payload = new byte[15];
        payload[0] = 0x01;
        System.arraycopy(timeBytes, 0, payload, 1, timeBytes.length);
        payload[9] = timeZone;
        payload[10] = 0x00;
        System.arraycopy(userBytes, 0, payload, 11, userBytes.length);
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, payload));

    }

    public static void APP_REFRESH(long userNumber, long time, byte timeZone, IBindConnectRefreshListenerLite iBindConnectRefreshListener) {
        // Uses the same 15-byte layout as APP_CONNECT with sub-command 0x02. The reply is
        // delivered to appRefresh.
        iBindConnectRefreshListenerLite = iBindConnectRefreshListener;
        byte[] timeBytes = ConvertUtils.longTo8Bytes(time);
        byte[] userBytes = ConvertUtils.longTo4Bytes(userNumber);
        byte[] payload = new byte[15];
        payload[0] = 0x02;
        System.arraycopy(timeBytes, 0, payload, 1, timeBytes.length);
        payload[9] = timeZone;
        payload[10] = 0x00;
        System.arraycopy(userBytes, 0, payload, 11, userBytes.length);
        uploadHistoryData.clear();

        SEND_CMD(convertToBytes(CMD_APP, payload));

    }

    public static void SYNC_TIME(long time, byte timeZone, ISyncTimeListenerLite iSyncTimeListener) {
        // A 0x10 reply whose byte 3 is 0 calls syncTime(true, 0, 0). Any other sub-command carries
        // the device time and zone.
        iSyncTimeListenerLite = iSyncTimeListener;
        byte[] timeBytes = ConvertUtils.longTo8Bytes(time);
        // The 10-byte payload is 0x00, 8 bytes of time, then the time zone, sent under command 0x10.
        byte[] payload = new byte[10];
        payload[0] = 0x00;
        System.arraycopy(timeBytes, 0, payload, 1, timeBytes.length);
        payload[9] = timeZone;

        SEND_CMD(convertToBytes(CMD_SYNC_TIME, payload));
    }

    public static void init(Application activity, ICMDLogListener mICMDLogListener) {
        // Same as init(Application), but forwards a command-log listener to LmLibrary.
        application = activity;
        mApplication = activity;
        localBroadcastManager = LocalBroadcastManager.getInstance(application);
        DataApi.instance.init(application);
        OtaApi.init(application);
        LmLibrary.init(application, mICMDLogListener);
    }

    private static int getChannelsPerMeasureType(int measureType) {
        // Gives the number of values per PPG row for each measurement type, which equals the count
        // that mapPPGChannels places. An unknown type gives 0, which makes the waveform parser
        // return no rows.
        switch (measureType) {
            case 0:
                return 8;
            case 1:
            case 2:
                return 16;
            case 3:
                return 4;
            case 4:
            case 5:
                return 16;
            case 6:
                return 24;
            case 7:
                return 20;
            case 8:
                return 8;
            case 9:
                return 16;
            case 10:
                return 8;
            case 11:
                return 16;
            default:
                return 0; // 默认值
        }
    }

    // 辅助方法：计算电流值
    private static double convertCurrent(int rawValue, int channel) {
        // Milliamps per current step, by channel group: 1-8 and 13-16 use 0.125, 9-12 use 0.375
        // and 17-20 use 0.25. Any other channel keeps 0.125. Raw 8 on channel 18 gives 2.0.
        double factor = 1.0 / 8.0; // 0.125
        if ((channel >= 1 && channel <= 8)) {
            factor = 1.0 / 8.0; // 0.125
        } else if (channel >= 9 && channel <= 12) {
            factor = 3.0 / 8.0; // 0.375
        } else if (channel >= 13 && channel <= 16) {
            factor = 1.0 / 8.0; // 0.125
        } else if (channel >= 17 && channel <= 20) {
            factor = 1.0 / 4.0; // 0.25

        }
        return rawValue * factor;
    }

    private static double convertCurrentV2(int rawValue, int channel) {
        // Channels 1-10 and 13-16 use 0.25 mA per step; channels 11-12 and all others use 0.5.
        double factor = 0;
        if ((channel >= 1 && channel <= 10)) {
            factor = 1.0 / 4.0; // 0.25

        } else if ((channel >= 11 && channel <= 12)) {
            factor = 1.0 / 2.0; // 0.5
        } else if (channel >= 13 && channel <= 16) {
            factor = 1.0 / 4.0; // 0.25
        } else {
            factor = 1.0 / 2.0; // 0.5
        }
        return rawValue * factor;
    }

}
