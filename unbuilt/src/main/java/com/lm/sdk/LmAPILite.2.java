package com.lm.sdk;
import com.lm.sdk.inter.IExceptionLogListener;
import com.lm.sdk.inter.IFileListListener;
import com.lm.sdk.inter.IHIDListener;
import com.lm.sdk.inter.IRecordModeListener;
import com.lm.sdk.inter.ISixAxisSensorListener;
import com.lm.sdk.library.utils.DateUtils;
import com.lm.sdk.lmApiInter.IAlarmClockListenerLite;
import com.lm.sdk.lmApiInter.IAlgorithmParamsListenerLite;
import com.lm.sdk.lmApiInter.IAudioListenerLite;
import com.lm.sdk.lmApiInter.IBatteryListenerLite;
import com.lm.sdk.lmApiInter.IBloodOxygenCollectionListenerLite;
import com.lm.sdk.lmApiInter.IBloodOxygenListenerLite;
import com.lm.sdk.lmApiInter.IBloodOxygenModeListenerLite;
import com.lm.sdk.lmApiInter.IBloodPressureListenerLite;
import com.lm.sdk.lmApiInter.IBloodPressureTestListenerLite;
import com.lm.sdk.lmApiInter.ICloseRecordingPeriodListenerLite;
import com.lm.sdk.lmApiInter.ICompositeInfoListenerLite;
import com.lm.sdk.lmApiInter.IDeviceKeyAuthListenerLite;
import com.lm.sdk.lmApiInter.IDndModeListenerLite;
import com.lm.sdk.lmApiInter.IElectricityMeterListenerLite;
import com.lm.sdk.lmApiInter.IHIDListenerLite;
import com.lm.sdk.lmApiInter.IHeartListenerLite;
import com.lm.sdk.lmApiInter.ILightEffectListenerLite;
import com.lm.sdk.lmApiInter.ILinearMotorCountListenerLite;
import com.lm.sdk.lmApiInter.ILinearMotorTargetListenerLite;
import com.lm.sdk.lmApiInter.IMinCountIntervalListenerLite;
import com.lm.sdk.lmApiInter.INtcAdcListenerLite;
import com.lm.sdk.lmApiInter.IPPGStartListenerLite;
import com.lm.sdk.lmApiInter.IRealTimePPGBpListenerLite;
import com.lm.sdk.lmApiInter.IRingLedModeListenerLite;
import com.lm.sdk.lmApiInter.IRingMotorModeListenerLite;
import com.lm.sdk.lmApiInter.IStressFreezeDelayListenerLite;
import com.lm.sdk.lmApiInter.ISwitchControlListenerLite;
import com.lm.sdk.lmApiInter.ISystemControlListenerLite;
import com.lm.sdk.lmApiInter.ITouchControlListenerLite;
import com.lm.sdk.lmApiInter.ITouchKeyValueListenerLite;
import com.lm.sdk.lmApiInter.IVersionListenerLite;
import com.lm.sdk.lmApiInter.IVibrationConfigListenerLite;
import com.lm.sdk.utils.CMDUtils;
import com.lm.sdk.utils.ConvertUtils;
import com.lm.sdk.utils.ImageSaverUtil;

public class LmAPILite extends BaseLmAPi{
    private static String fileType = "";
    private static IAlarmClockListenerLite iAlarmClockListenerLite;
    private static IAlgorithmParamsListenerLite iAlgorithmParamsListenerLite;
    private static IDeviceKeyAuthListenerLite iDeviceKeyAuthListenerLite;
    private static INtcAdcListenerLite iNtcAdcListenerLite;
    private static ISixAxisSensorListener iSixAxisSensorListener;
    private static IStressFreezeDelayListenerLite iStressFreezeDelayListenerLite;
    private static ITouchKeyValueListenerLite iTouchKeyValueListenerLite;
    private static ITouchControlListenerLite iTouchControlListenerLite;
    private static ISwitchControlListenerLite iSwitchControlListenerLite;
    private static IRingLedModeListenerLite iRingLedModeListenerLite;
    private static IRingMotorModeListenerLite iRingMotorModeListenerLite;
    private static ILinearMotorTargetListenerLite iLinearMotorTargetListenerLite;
    private static ILinearMotorCountListenerLite iLinearMotorCountListenerLite;
    private static IMinCountIntervalListenerLite iMinCountIntervalListenerLite;
    private static ILightEffectListenerLite iLightEffectListenerLite;
    private static IDndModeListenerLite iDndModeListenerLite;
    private static IElectricityMeterListenerLite iElectricityMeterListenerLite;
    private static IPPGStartListenerLite iPPGStartListener;
    private static IVersionListenerLite iVersionListenerLite;
    private static ISystemControlListenerLite iSystemControlListenerLite;
    private static ICompositeInfoListenerLite iCompositeInfoListenerLite;
    private static IHeartListenerLite iHeartListener;
    private static IRealTimePPGBpListenerLite iRealTimePPGBpListener;
    private static IRecordModeListener iRecordModeListener;
    private static IBloodPressureListenerLite iBloodPressureListener;
    private static IBloodPressureTestListenerLite iBloodPressureTestListenerLite;
    private static IBatteryListenerLite iBatteryListenerLite;
    private static IBloodOxygenListenerLite iBloodOxygenListenerLite;
    private static IExceptionLogListener iExceptionLogListener;
    private static IFileListListener iFileListListener;
    private static IHIDListenerLite ihidListenerLite;
    private static IHIDListener ihidListener;
    private static ICloseRecordingPeriodListenerLite iCloseRecordingPeriodListenerLite;
    private static IVibrationConfigListenerLite iVibrationConfigListenerLite;
    private static IBloodOxygenModeListenerLite iBloodOxygenModeListenerLite;
    private static IBloodOxygenCollectionListenerLite iBloodOxygenCollectionListenerLite;

    public static void GET_ALGORITHM_PARAMS(IAlgorithmParamsListenerLite iAlgorithmParamsListener) {
        iAlgorithmParamsListenerLite = iAlgorithmParamsListener;
        SEND_CMD(convertToBytes(55, new byte[]{}));
    }

    public static void GET_AUTH_STATUS(IDeviceKeyAuthListenerLite iDeviceKeyAuthListener) {
        iDeviceKeyAuthListenerLite = iDeviceKeyAuthListener;
        SEND_CMD(convertToBytes(129, new byte[]{}));
    }

    public static void GET_BATTERY(int type, IBatteryListenerLite iBatteryListener) {
        iBatteryListenerLite = iBatteryListener;
        if (type == 0) {
            SEND_CMD(convertToBytes(18, new byte[]{}));
        }
        if (type == 1) {
            SEND_CMD(convertToBytes(18, new byte[]{}));
        }
    }

    public static void GET_BLOOD_OXYGEN_COLLECTION(IBloodOxygenCollectionListenerLite iBloodOxygenCollectionListener) {
        iBloodOxygenCollectionListenerLite = iBloodOxygenCollectionListener;
        SEND_CMD(convertToBytes(55, new byte[]{}));
    }

    public static void GET_BLOOD_OXYGEN_MODE(IBloodOxygenModeListenerLite iBloodOxygenModeListener) {
        iBloodOxygenModeListenerLite = iBloodOxygenModeListener;
        SEND_CMD(convertToBytes(55, new byte[]{}));
    }

    public static void GET_BLOOD_PRESSURE_M(byte b, byte b2, byte b3, byte b4, byte b5, byte b6, IBloodPressureListenerLite iBloodPressureListener) {
        LmAPILite.iBloodPressureListener = iBloodPressureListener;
        byte maxMinute = b4;
        if (b4 > 50) {
            maxMinute = 50;
        }
        SEND_CMD(convertToBytes(59, new byte[]{0, b, 100, b2, b3, maxMinute, b5, b6}));
    }

    public static void GET_BPwaveData(int i, int i2, int i3, int i4, IBloodPressureTestListenerLite iBloodPressureTestListener) {
        iBloodPressureTestListenerLite = iBloodPressureTestListener;
        SEND_CMD(convertToBytes(242, new byte[]{41, (byte) i, 100, (byte) i2, (byte) i3, (byte) i4}));
    }

    public static void GET_CLOSE_RECORDING_PERIOD(ICloseRecordingPeriodListenerLite iCloseRecordingPeriodListener) {
        iCloseRecordingPeriodListenerLite = iCloseRecordingPeriodListener;
        SEND_CMD(convertToBytes(55, new byte[]{}));
    }

    public static void GET_COLLECTION(ISystemControlListenerLite iSystemControlListener) {
        iSystemControlListenerLite = iSystemControlListener;
        SEND_CMD(convertToBytes(55, new byte[]{}));
    }

    public static void GET_CONTROL_AUDIO_ADPCM(IAudioListenerLite iAudioListener) {
        iAudioListenerLite = iAudioListener;
        SEND_CMD(convertToBytes(113, new byte[]{}));
    }

    public static void GET_DND_MODE(IDndModeListenerLite iDndModeListener) {
        iDndModeListenerLite = iDndModeListener;
        SEND_CMD(convertToBytes(139, new byte[]{}));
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

    public static void GET_HEART_Q2(byte b, IBloodOxygenListenerLite iBloodOxygenListener) {
        iBloodOxygenListenerLite = iBloodOxygenListener;
        SEND_CMD(convertToBytes(50, new byte[]{}));
    }

    public static void GET_HEART_Q2_WITH_TIME(byte b, byte b2, IBloodOxygenListenerLite iBloodOxygenListener) {
        iBloodOxygenListenerLite = iBloodOxygenListener;
        SEND_CMD(convertToBytes(50, new byte[]{0, b2, 25, b, 1}));
    }

    public static void GET_HEART_ROTA(int i, int i2, IHeartListenerLite iHeartListener) {
        LmAPILite.iHeartListener = iHeartListener;
        SEND_CMD(convertToBytes(49, new byte[]{0, (byte) i2, 25, (byte) i, 1, 1}));
    }

    public static void GET_HID(IHIDListenerLite iHIDListener) {
        ihidListenerLite = iHIDListener;
        SEND_CMD(convertToBytes(133, new byte[]{}));
    }

    public static void GET_HID_CODE(int hidModel, IHIDListenerLite iHIDListener) {
        ihidListenerLite = iHIDListener;
        byte model = 0x0;
        if (hidModel==2){
            model = 0x2;
        }else if (hidModel==1){
            model = 0x1;
        }

        SEND_CMD(convertToBytes(133, new byte[]{0x3,model}));
    }

    public static void GET_HID_FENDA(IHIDListener iHIDListener) {
        ihidListener = iHIDListener;
        SEND_CMD(convertToBytes(133, new byte[]{}));
    }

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
        SEND_CMD(convertToBytes(138, new byte[]{}));
    }

    public static void GET_LINEAR_MOTOR_COUNT(ILinearMotorCountListenerLite iLinearMotorCountListener) {
        iLinearMotorCountListenerLite = iLinearMotorCountListener;
        SEND_CMD(convertToBytes(131, new byte[]{}));
    }

    public static void GET_LINEAR_MOTOR_TARGET(ILinearMotorTargetListenerLite iLinearMotorTargetListener) {
        iLinearMotorTargetListenerLite = iLinearMotorTargetListener;
        SEND_CMD(convertToBytes(131, new byte[]{}));
    }

    public static void GET_MIN_COUNT_INTERVAL(IMinCountIntervalListenerLite iMinCountIntervalListener) {
        iMinCountIntervalListenerLite = iMinCountIntervalListener;
        SEND_CMD(convertToBytes(131, new byte[]{}));
    }

    public static void GET_NTC_ADC(INtcAdcListenerLite iNtcAdcListener) {
        iNtcAdcListenerLite = iNtcAdcListener;
        SEND_CMD(convertToBytes(242, new byte[]{}));
    }

    public static void GET_OFFLINE_RECORDING_STATUS(IAudioListenerLite iAudioListener) {
        iAudioListenerLite = iAudioListener;
        SEND_CMD(convertToBytes(113, new byte[]{}));
    }

    public static void GET_ONESEC_COMPOSITE_INFO(ICompositeInfoListenerLite iCompositeInfoListener) {
        iCompositeInfoListenerLite = iCompositeInfoListener;
        SEND_CMD(convertToBytes(160, new byte[]{}));
    }

    public static void GET_PPG_WAVE(byte b, byte b2, byte b3, byte b4, byte b5, IPPGStartListenerLite iPPGStartListener) {
        LmAPILite.iPPGStartListener = iPPGStartListener;
        SEND_CMD(convertToBytes(61, new byte[]{0, b, b2, b3, b4, b5}));

        ImageSaverUtil.saveImageToInternalStorage(mApplication, (CMDUtils.toHexString(convertToBytes(61,new byte[]{0,b,b2,b3,b4,b5}))+""), "", DateUtils.getCurrentDay()+"", true);

    }

    public static void GET_REAL_TIME_BP(int isOpen, int i, int i2, IRealTimePPGBpListenerLite iRealTimePPGBpListener) {
        LmAPILite.iRealTimePPGBpListener = iRealTimePPGBpListener;
        // falls back to 30 when no positive value is given
        byte interval = (byte) (isOpen <= 0 ? 30 : isOpen);
        SEND_CMD(convertToBytes(58, new byte[]{0, interval, (byte) i, (byte) i2}));
    }

    public static void GET_RECORD_MODE(IRecordModeListener iRecordModeListener) {
        LmAPILite.iRecordModeListener = iRecordModeListener;
        SEND_CMD(convertToBytes(54, new byte[]{}));
    }

    public static void GET_RING_LED_MODE(int angle, IRingLedModeListenerLite iRingLedModeListener) {
        iRingLedModeListenerLite = iRingLedModeListener;
        SEND_CMD(convertToBytes(142, new byte[]{1, (byte) angle}));
    }

    public static void GET_RING_MOTOR_MODE(int speed, IRingMotorModeListenerLite iRingMotorModeListener) {
        iRingMotorModeListenerLite = iRingMotorModeListener;
        SEND_CMD(convertToBytes(142, new byte[]{2, (byte) speed}));
    }

    public static void GET_SERIAL(ISystemControlListenerLite iSystemControlListener) {
        iSystemControlListenerLite = iSystemControlListener;
        SEND_CMD(convertToBytes(55, new byte[]{}));
    }

    public static void GET_SINGLE_RECORDING_DURATION(IAudioListenerLite iAudioListener) {
        iAudioListenerLite = iAudioListener;
        SEND_CMD(convertToBytes(113, new byte[]{}));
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
        SEND_CMD(convertToBytes(55, new byte[]{}));
    }

    public static void GET_TIMED_RECORDING(IAudioListenerLite iAudioListener) {
        iAudioListenerLite = iAudioListener;
        SEND_CMD(convertToBytes(113, new byte[]{}));
    }

    public static void GET_TOUCH_IDLE_TIME(ITouchControlListenerLite iTouchControlListener) {
        iTouchControlListenerLite = iTouchControlListener;
        SEND_CMD(convertToBytes(132, new byte[]{}));
    }

    public static void GET_TOUCH_KEY_VALUE(int key, ITouchKeyValueListenerLite iTouchKeyValueListener) {
        iTouchKeyValueListenerLite = iTouchKeyValueListener;
        SEND_CMD(convertToBytes(55, new byte[]{50, (byte) (key & 255)}));
    }

    public static void GET_VERSION(boolean isOpen, IVersionListenerLite iVersionListener) {
        iVersionListenerLite = iVersionListener;
        if (isOpen) {
            SEND_CMD(convertToBytes(17, new byte[]{}));
        } else {
            SEND_CMD(convertToBytes(17, new byte[]{}));
        }
    }

    public static void GET_VIBRATION_CONFIG(IVibrationConfigListenerLite iVibrationConfigListener) {
        iVibrationConfigListenerLite = iVibrationConfigListener;
        SEND_CMD(convertToBytes(131, new byte[]{}));
    }
}
