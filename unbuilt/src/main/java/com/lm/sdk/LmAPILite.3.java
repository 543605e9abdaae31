package com.lm.sdk;
import android.content.Context;
import android.util.DisplayMetrics;
import com.lm.sdk.inter.IFDListener;
import com.lm.sdk.inter.IFileDownloadStatusListener;
import com.lm.sdk.inter.IHIDListener;
import com.lm.sdk.inter.IWebHistoryResult;
import com.lm.sdk.lmApiInter.IAlarmClockListenerLite;
import com.lm.sdk.lmApiInter.IAlarmUploadListenerLite;
import com.lm.sdk.lmApiInter.IAlgorithmParamsListenerLite;
import com.lm.sdk.lmApiInter.IAudioListenerLite;
import com.lm.sdk.lmApiInter.IBloodOxygenCollectionListenerLite;
import com.lm.sdk.lmApiInter.IBloodOxygenModeListenerLite;
import com.lm.sdk.lmApiInter.IBloodPressureTestListenerLite;
import com.lm.sdk.lmApiInter.ICloseRecordingPeriodListenerLite;
import com.lm.sdk.lmApiInter.IConfigVibrationControlListenerLite;
import com.lm.sdk.lmApiInter.IDeviceKeyAuthListenerLite;
import com.lm.sdk.lmApiInter.IHIDListenerLite;
import com.lm.sdk.lmApiInter.IHistoryListenerLite;
import com.lm.sdk.lmApiInter.IOneTestListenerLite;
import com.lm.sdk.lmApiInter.ISportListenerLite;
import com.lm.sdk.lmApiInter.ISyncTimeListenerLite;
import com.lm.sdk.lmApiInter.ISystemControlListenerLite;
import com.lm.sdk.lmApiInter.ITempListenerLite;
import com.lm.sdk.lmApiInter.IVibrationControlListenerLite;
import com.lm.sdk.lmApiInter.IVibrationEffectListenerLite;
import com.lm.sdk.mode.AlarmParamBean;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.HolidayResult;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.ConvertUtils;
import com.lm.sdk.utils.DataCovertUtils;
import com.lm.sdk.utils.Logger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LmAPILite extends BaseLmAPi {

    private static IOneTestListenerLite iOneTestListenerLite;
    private static ISystemControlListenerLite iSystemControlListenerLite;
    private static IBloodPressureTestListenerLite iBloodPressureTestListenerLite;
    private static ISyncTimeListenerLite iSyncTimeListenerLite;
    private static ITempListenerLite iTempListener;
    private static IHistoryListenerLite iHistoryListener;
    private static ISportListenerLite iSportListenerLite;
    private static IWebHistoryResult iWebHistoryResult;
    private static IVibrationControlListenerLite iVibrationControlListenerLite;
    private static IConfigVibrationControlListenerLite iConfigVibrationControlListenerLite;
    private static IDeviceKeyAuthListenerLite iDeviceKeyAuthListenerLite;
    private static IFDListener ifdListener;
    private static IAlarmClockListenerLite iAlarmClockListenerLite;
    private static IVibrationEffectListenerLite iVibrationEffectListenerLite;

    /**
     * 存储更新到服务器的历史数据
     */
    private static List<HistoryDataBean> uploadHistoryData = new ArrayList<>();

    /**更新到服务器的mac*/
    private static String mac;

    private static IAlarmUploadListenerLite iAlarmUploadListenerLite;

    private static IBloodOxygenModeListenerLite iBloodOxygenModeListenerLite;

    private static IBloodOxygenCollectionListenerLite iBloodOxygenCollectionListenerLite;

    private static IAlgorithmParamsListenerLite iAlgorithmParamsListenerLite;

    private static ICloseRecordingPeriodListenerLite iCloseRecordingPeriodListenerLite;
    private static IFileDownloadStatusListener iFileDownloadStatusListener;
    private static IHIDListener ihidListener;
    private static IHIDListenerLite ihidListenerLite;
    public static void GET_VIBRATION_EFFECT(IVibrationEffectListenerLite iVibrationEffectListenerLite) {
        LmAPILite.iVibrationEffectListenerLite = iVibrationEffectListenerLite;
        SEND_CMD(convertToBytes(0x8A, new byte[]{}));
    }

    public static void Get_BlueTooth_Name(ISystemControlListenerLite iSystemControlListenerLite) {
        LmAPILite.iSystemControlListenerLite = iSystemControlListenerLite;
        SEND_CMD(convertToBytes(0x37, new byte[]{}));
    }


    public static void HIS_SPORT(ISportListenerLite iSportListenerLite) {
        LmAPILite.iSportListenerLite = iSportListenerLite;
        SEND_CMD(convertToBytes(0x38, new byte[]{}));
    }

    /**
     * 设置节假日
     *
     * @param holidayResult        HolidayResult对象
     * @param iAlarmClockListenerLite The listener to be called with the result
     */
    public static void HOLIDAY_SETTING(HolidayResult holidayResult, IAlarmClockListenerLite iAlarmClockListenerLite) {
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
        LmAPILite.ifdListener = ifdListener;
        SEND_CMD(convertToBytes(0xf2, new byte[]{}));
    }

    /**
     * 电机校准
     *
     * @param mode 模式
     */
    public static void MOTION_CALIBRATION(byte mode, IBloodPressureTestListenerLite iBloodPressureTestListenerLite) {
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
            SEND_CMD(convertToBytes(0x71, new byte[]{}));
        } else {
            SEND_CMD(convertToBytes(0x71, new byte[]{}));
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
            SEND_CMD(convertToBytes(0x36, bytes));
        } else {
            SEND_CMD(convertToBytes(0x36, new byte[]{(byte) type, 0, 0, 0, 0}));
        }
    }

    /**
     * 自动读取历史数据
     *
     * @param iHistoryListener 回调接口
     */
    public static void READ_HISTORY_AUTO(IHistoryListenerLite iHistoryListener) {
        LmAPILite.iHistoryListener = iHistoryListener;

    }

    /**
     * 设置自动读取历史数据并更新到服务器的参数
     */
    public static void READ_HISTORY_AUTO_UPDATE_TO_SERVER(String mac, IHistoryListenerLite iHistoryListener, IWebHistoryResult iWebHistoryResult) {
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
            SEND_CMD(convertToBytes(0x36, bytes));
        } else {
            SEND_CMD(convertToBytes(0x36, new byte[]{type, 0, 0, 0, 0}));
        }
    }

    /**
     * 读取实时体温数据
     *
     * @param iTempListener 回调接口
     */
    public static void READ_TEMP(ITempListenerLite iTempListener) {
        LmAPILite.iTempListener = iTempListener;
        SEND_CMD(convertToBytes(0x34, new byte[]{}));
    }

    /**
     * 获取体温的高精度数据
     *
     * @param iTempListener 回调接口
     */
    public static void READ_TEMP_PRECISE(ITempListenerLite iTempListener) {
        LmAPILite.iTempListener = iTempListener;
        SEND_CMD(convertToBytes(0x34, new byte[]{}));
    }

    /**
     * 读取（设备）日期
     *
     * @param iSyncTimeListenerLite 回调接口
     */
    public static void READ_TIME(ISyncTimeListenerLite iSyncTimeListenerLite) {
        LmAPILite.iSyncTimeListenerLite = iSyncTimeListenerLite;
        SEND_CMD(convertToBytes(0x10, new byte[]{}));
    }

    /**
     * 重启
     *
     * @param iSystemControlListenerLite 回调接口
     */
    public static void RESET(ISystemControlListenerLite iSystemControlListenerLite) {
        LmAPILite.iSystemControlListenerLite = iSystemControlListenerLite;
        SEND_CMD(convertToBytes(0x37, new byte[]{}));
    }

    /**
     * 设置报警参数
     *
     * @param alarmParamBean 对象
     */
    public static void SET_ALARM_PARAM(AlarmParamBean alarmParamBean) {
        SEND_CMD(convertToBytes(0x8C, new byte[]{0x00, alarmParamBean.getAlarmEnable(), alarmParamBean.getHeartRateThreshold(), alarmParamBean.getStressThreshold(), alarmParamBean.getWalkDelayMinutes(), alarmParamBean.getRunDelayMinutes()}));
    }

    /**
     * 设置报警信息上传回调监听器
     *
     * @param iAlarmUploadListenerLite 回调接口对象
     */
    public static void SET_ALARM_UPLOAD_LISTENER(IAlarmUploadListenerLite iAlarmUploadListenerLite) {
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
        SEND_CMD(convertToBytes(0x37, new byte[]{}));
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
        byte[] bytes1 = ConvertUtils.intToTwoByteArray(startTime);
        byte[] bytes2 = ConvertUtils.intToTwoByteArray(collectTime);
        SEND_CMD(convertToBytes(0x37, new byte[]{0x2b, bytes1[0], bytes1[1], bytes2[0], bytes2[1]}));
    }

    /**
     * 设置使能及采集间隔
     *
     * @param enableMode                   模式
     * @param iBloodOxygenModeListenerLite 模式回调监听器
     */
    public static void SET_BLOOD_OXYGEN_MODE(int enableMode, IBloodOxygenModeListenerLite iBloodOxygenModeListenerLite) {
        LmAPILite.iBloodOxygenModeListenerLite = iBloodOxygenModeListenerLite;
        SEND_CMD(convertToBytes(0x37, new byte[]{0x29, (byte) enableMode}));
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
        SEND_CMD(convertToBytes(0x37, new byte[]{}));
    }

    /**
     * 设置采集时间间隔
     *
     * @param timeInterval                       时间间隔
     * @param iSystemControlListenerLite 回调接口
     */
    public static void SET_COLLECTION(int timeInterval, ISystemControlListenerLite iSystemControlListenerLite) {
        LmAPILite.iSystemControlListenerLite = iSystemControlListenerLite;
        byte[] intToByte = ConvertUtils.integerTo4Bytes(timeInterval);
        SEND_CMD(convertToBytes(0x37, new byte[]{0x00, intToByte[3], intToByte[2], intToByte[1], intToByte[0]}));
    }


    /**
     * 设备密钥认证
     *
     * @param deviceKey 密钥
     */
    public static void SET_DEVICE_KEY_AUTH(String deviceKey, IDeviceKeyAuthListenerLite iDeviceKeyAuthListenerLite) {
        LmAPILite.iDeviceKeyAuthListenerLite = iDeviceKeyAuthListenerLite;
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
        LmAPILite.iFileDownloadStatusListener = iFileDownloadStatusListener;
    }


    /**
     * 设置HID
     *
     * @param deviceCode 设备类型
     * @param deviceName 设备名称
     */
    public static void SET_HID(int deviceCode, int deviceName, Context context, IHIDListenerLite ihidListener) {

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
        String deviceModel = android.os.Build.MODEL; // 获取设备型号
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels; // 获取屏幕宽度
        int screenHeight = displayMetrics.heightPixels; // 获取屏幕高度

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
        screenHeightBytes[1] = (byte) ((screenHeight >> 8) & 0xff);
        screenHeightBytes[0] = (byte) (screenHeight & 0xff);
        // 将高度字节数组复制到 data 目标数组的指定位置
        byte[] reversedScreenHeightBytes = new byte[screenHeightBytes.length];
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

        SEND_CMD(convertToBytes(0x85, data));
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
        LmAPILite.ihidListener = iHIDListener;
        byte[] data = new byte[1 + 1 + 1 + 1 + 1];

        // 设置 data 数组的各个部分
        data[0] = 0x04; // 设置字节 0 为固定值 0x04
        data[1] = cJH; // 设置字节 1
        data[2] = cGS; // 设置字节 2
        data[3] = aJH; // 设置字节 3
        data[4] = aGS; // 设置字节 4
        SEND_CMD(convertToBytes(0x85, data));
    }

}
