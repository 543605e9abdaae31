package com.lm.sdk;

import P0.c_2;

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

public class LmAPILite extends BaseLmAPi{
    private static final String TAG = "";
    private static c_2 localBroadcastManager;
    private static Application application;
    public static String needHardconnection = "NeedHardconnection";//硬件共网类型
    public static boolean isShowLog;

    private static String mac;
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

    private static Map<Context,BroadcastReceiver> broadcastReceiverMap_cmd=new HashMap<>();//广播监听

    private static Map<Context,BroadcastReceiver> broadcastReceiverMap_bleStare=new HashMap<>();//广播监听

    private static Runnable runnable;
    private static Handler handler = new Handler(Looper.getMainLooper());
    public static Deque<byte[]> dataDeque = new ArrayDeque<>();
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


    static String lastCmdStrData="";

    /**
     * 设置闹钟
     *
     * @param alarmClockBean
     */
    public static void ALARM_CLOCK_SETTING(List<AlarmClockBean> alarmClockBean, IAlarmClockListenerLite iAlarmClockListenerLite) {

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
            if (clockBean.getWeekday() != null) {
                int[] weekday = clockBean.getWeekday();
                byte weekdayByte = 0;
                for (int i = 0; i < weekday.length; i++) {
                    weekdayByte |= ((weekday[i] << i));
                }
                bytes[7] = weekdayByte;
            }
            if (clockBean.getLightingEffect() != null) {
                bytes[8] = clockBean.getLightingEffect();
            }
            bytesList.add(bytes);
        }
        SEND_CMD(ConvertUtils.valueListConvertToBytes(0x87, bytesList));
    }

    /**
     * 绑定
     *
     * @param iBindConnectRefreshListener 绑定,刷新连接回调函数
     */
    public static void APP_BIND(IBindConnectRefreshListenerLite iBindConnectRefreshListener) {
        APP_BIND(TimeUtils.getTimeWithZone(), TimeUtils.getTimeZone(),iBindConnectRefreshListener);
    }

    /**
     * 绑定
     *
     * @param type 0-指环 10-TK4,1H,1T   11-TK9  12-TK8  20-S1,2S 21-H1,3LE, 22-X1ECG 23-X1JOP
     */
    public static void APP_BIND_DEVICE(int type,IBindConnectRefreshListenerLite iBindConnectRefreshListener) {
        LmAPILite.iBindConnectRefreshListenerLite = iBindConnectRefreshListener;
        byte[] timeBytes = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());

        byte[] value = new byte[timeBytes.length + 3];
        System.arraycopy(timeBytes, 0, value, 1, timeBytes.length);
        value[value.length - 2] = TimeUtils.getTimeZone();
        value[value.length - 1] = (byte) type;
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(0xA0, value));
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
        SEND_CMD(convertToBytes(0xA0, value));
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
        SEND_CMD(convertToBytes(0xA0, value));
    }

    /**
     * 血压APP测量
     */
    public static void BLOOD_PRESSURE_APP(byte first, byte second, byte third, IBloodPressureAPPListenerLite iBloodPressureAPPListener) {
        LmAPILite.iBloodPressureAPPListener = iBloodPressureAPPListener;
        SEND_CMD(convertToBytes(0x3E, new byte[]{0x00, first, second, third}));
    }

    /**
     * 呼吸灯
     */
    public static void BREATH_LIGHT(byte mode, IBreathLightListenerLite iBreathLightListenerLite) {
        LmAPILite.iBreathLightListenerLite = iBreathLightListenerLite;
        SEND_CMD(convertToBytes(0x91, new byte[]{0x00, mode}));
    }

    /**
     * 清空历史运动数据
     *
     * @param iHistoryListener
     */
    public static void CLEAN_HISTORY(IHistoryListenerLite iHistoryListener) {
        LmAPILite.iHistoryListener = iHistoryListener;
        SEND_CMD(convertToBytes(0x36, new byte[]{}));
    }

    /**
     * 清空步数数据
     */
    public static void CLEAR_COUNTING(IStepListenerLite iStepListenerLite) {
        LmAPILite.iStepListenerLite = iStepListenerLite;
        SEND_CMD(convertToBytes(0x35, new byte[]{1}));
    }

    /**
     * 清空震动数
     */
    public static void CLEAR_LINEAR_MOTOR_COUNT(ILinearMotorCountListenerLite iLinearMotorCountListenerLite) {
        LmAPILite.iLinearMotorCountListenerLite = iLinearMotorCountListenerLite;
        SEND_CMD(convertToBytes(0x83, new byte[]{0x0b}));
    }



    /**
     * 6轴传感器关闭
     */
    public static void CLOSE_SIX_AXIS_SENSOR(ISixAxisSensorListener iSixAxisSensorListener) {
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
        LmAPILite.iFileDownloadControlListener = iFileDownloadControlListener;
        SEND_CMD(convertToBytes(0x36, new byte[]{0x27, (byte) control}));
    }

    /**
     * 自定义工具命令
     *
     * @param data 数据包byte数组
     */
    public static void CUSTOMIZE_CMD(byte[] data, ICustomizeCmdListener customizeCmdListener) {
        BaseLmAPi.iCustomizeCmdListener = customizeCmdListener;
        SEND_CMD(data);
    }

    /**
     * 删除异常日志
     */
    public static void DELETE_EXCEPTION_LOG(IExceptionLogListener iExceptionLogListener) {
        LmAPILite.iExceptionLogListener = iExceptionLogListener;
        SEND_CMD(convertToBytes(0x36, new byte[]{0x26}));
    }

    // Decodes 22-byte little-endian records into text lines
    private static String BPdata(byte[] bytes){
        String data="";
        for (int i = 0; i < bytes.length/22; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(bytes,i*22,22);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int ir=buffer.getInt();
            int r=buffer.getInt();
            int ir1=buffer.getInt();
            int r1=buffer.getInt();
            short gz1  = buffer.getShort();
            short gz1_1  = buffer.getShort();
            short gz3  = buffer.getShort();
            data+="green1:"+ir+" green2:"+r
                    +""+ir1+""+r1+""+gz1+""+gz1_1+""+gz3+"\r\n";
        }
        return data;
    }


    /**
     * 获取设备闹钟
     *
     * @param iAlarmClockListener 闹钟回调
     */
    public static void GET_ALARM_CLOCK(IAlarmClockListenerLite iAlarmClockListener) {

        LmAPILite.iAlarmClockListenerLite = iAlarmClockListener;
        SEND_CMD(convertToBytes(0x87, new byte[]{1}));
    }

    /**
     * 闹钟参数获取
     *
     * @param iAlarmParamListener 回调
     */
    public static void GET_ALARM_PARAM(IAlarmParamListenerLite iAlarmParamListener) {

        LmAPILite.iAlarmParamListenerLite = iAlarmParamListener;
        SEND_CMD(convertToBytes(0x8C, new byte[]{0x01}));
    }
}
