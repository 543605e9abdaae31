package com.lm.sdk;
import com.lm.sdk.inter.IRecordModeListener;
import com.lm.sdk.inter.ISixAxisSensorListener;
import com.lm.sdk.library.utils.DateUtils;
import com.lm.sdk.lmApiInter.IAudioListenerLite;
import com.lm.sdk.lmApiInter.IBloodOxygenListenerLite;
import com.lm.sdk.lmApiInter.IBloodPressureListenerLite;
import com.lm.sdk.lmApiInter.IConfigVibrationControlListenerLite;
import com.lm.sdk.lmApiInter.IECGListenerLite;
import com.lm.sdk.lmApiInter.IHeartListenerLite;
import com.lm.sdk.lmApiInter.ILightEffectListenerLite;
import com.lm.sdk.lmApiInter.ILinearMotorCountListenerLite;
import com.lm.sdk.lmApiInter.ILinearMotorTargetListenerLite;
import com.lm.sdk.lmApiInter.IMinCountIntervalListenerLite;
import com.lm.sdk.lmApiInter.IPPGStopListenerLite;
import com.lm.sdk.lmApiInter.IRealTimePPGBpListenerLite;
import com.lm.sdk.lmApiInter.IRecordingFileIdListenerLite;
import com.lm.sdk.lmApiInter.ISportListenerLite;
import com.lm.sdk.lmApiInter.IStepListenerLite;
import com.lm.sdk.lmApiInter.IStressFreezeDelayListenerLite;
import com.lm.sdk.lmApiInter.ISwitchControlListenerLite;
import com.lm.sdk.lmApiInter.ISyncTimeListenerLite;
import com.lm.sdk.lmApiInter.ISystemControlListenerLite;
import com.lm.sdk.lmApiInter.ITouchControlListenerLite;
import com.lm.sdk.lmApiInter.ITouchKeyValueListenerLite;
import com.lm.sdk.lmApiInter.IVibrationConfigListenerLite;
import com.lm.sdk.lmApiInter.IVibrationControlListenerLite;
import com.lm.sdk.lmApiInter.IVibrationEffectListenerLite;
import com.lm.sdk.mode.LightEffectBean;
import com.lm.sdk.mode.VibrationEffectBean;
import com.lm.sdk.utils.ConvertUtils;
import com.lm.sdk.utils.ImageSaverUtil;
import com.lm.sdk.utils.TimeUtils;
import java.util.List;

public class LmAPILite extends BaseLmAPi {
    private static ISyncTimeListenerLite iSyncTimeListenerLite;
    private static IHeartListenerLite iHeartListener;

    private static IBloodPressureListenerLite iBloodPressureListener;

    private static IECGListenerLite iecgListener;

    private static ISportListenerLite iSportListenerLite;

    private static ISystemControlListenerLite iSystemControlListenerLite;

    private static ISwitchControlListenerLite iSwitchControlListenerLite;

    private static ISixAxisSensorListener iSixAxisSensorListener;


    private static IMinCountIntervalListenerLite iMinCountIntervalListenerLite;

    private static IStressFreezeDelayListenerLite iStressFreezeDelayListenerLite;

    private static ILinearMotorTargetListenerLite iLinearMotorTargetListenerLite;

    private static ILinearMotorCountListenerLite iLinearMotorCountListenerLite;

    private static IVibrationControlListenerLite iVibrationControlListenerLite;

    private static IVibrationEffectListenerLite iVibrationEffectListenerLite;

    private static ILightEffectListenerLite iLightEffectListenerLite;

    private static IConfigVibrationControlListenerLite iConfigVibrationControlListenerLite;

    private static IVibrationConfigListenerLite iVibrationConfigListenerLite;

    private static IRealTimePPGBpListenerLite iRealTimePPGBpListener;

    private static IStepListenerLite iStepListenerLite;

    private static IPPGStopListenerLite ippgStopListenerLite;

    private static IBloodOxygenListenerLite iBloodOxygenListenerLite;

    private static IRecordingFileIdListenerLite iRecordingFileIdListenerLite;

    private static IRecordModeListener iRecordModeListener;


    private static ITouchKeyValueListenerLite iTouchKeyValueListenerLite;
    private static ITouchControlListenerLite iTouchControlListenerLite;

    /**
     * @description 停止测量心率
     **/
    public static void STOP_HEART(IHeartListenerLite iHeartListener) {
        LmAPILite.iHeartListener = iHeartListener;
        SEND_CMD(BaseLmAPi.convertToBytes(49, new byte[]{}));
    }


    /**
     * @description 停止测量血氧
     **/
    public static void STOP_Q2(IBloodOxygenListenerLite listener) {
        LmAPILite.iBloodOxygenListenerLite = listener;
        SEND_CMD(BaseLmAPi.convertToBytes(50, new byte[]{}));
    }


    /**
     * @description 同步时间
     **/
    public static void SYNC_TIME(ISyncTimeListenerLite iSyncTimeListener) {
        SYNC_TIME(TimeUtils.getTimeWithZone(), TimeUtils.getTimeZone(), iSyncTimeListener);
    }


    /**
     * @description 同步时区
     **/
    public static void SYNC_TIME_ZONE(byte b, ISyncTimeListenerLite iSyncTimeListener) {
        iSyncTimeListenerLite = iSyncTimeListener;
        byte[] data = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        byte[] newData = new byte[10];
        newData[0] = (byte) 0x00;
        System.arraycopy(data, 0, newData, 1, data.length);
        newData[9] = (byte) (b & 0xFF);
        SEND_CMD(convertToBytes(16, newData));
    }

    public static void SLEEP_TOUCH(ITouchControlListenerLite listener) {
        LmAPILite.iTouchControlListenerLite = listener;
        BaseLmAPi.SEND_CMD(BaseLmAPi.convertToBytes(132, new byte[]{}));

    }


    /**
     * @description 系统控制
     **/
    public static void SYSTEM_CONTROL(ISystemControlListenerLite listener) {
        LmAPILite.iSystemControlListenerLite = listener;
        //获取当前系统时间戳转换为8字节的数据
        byte[] time = ConvertUtils.longTo8Bytes(System.currentTimeMillis());
        SEND_CMD(BaseLmAPi.convertToBytes(55, new byte[]{(byte) 0xA0, time[0], time[1], time[2], time[3], time[4], time[5], time[6], time[7], 0x08, 0x00}));

    }


    /**
     * @description 停止测量血压
     **/
    public static void STOP_BLOOD_PRESSURE_M(IBloodPressureListenerLite iBloodPressureListener) {
        LmAPILite.iBloodPressureListener = iBloodPressureListener;
        SEND_CMD(BaseLmAPi.convertToBytes(59, new byte[]{}));
    }


    /**
     * @description 震动马达设置
     **/
    public static void SET_MOTOR(int timerIndex, int workTime) {
        byte[] newData = new byte[6];
        newData[0] = 0x03;
        System.arraycopy(new byte[]{}, 0, newData, 1, 4);
        newData[5] = (byte) (workTime & 0xFF);
        SEND_CMD(BaseLmAPi.convertToBytes(131, newData));
    }


    /**
     * @description 震动设置马达参数
     **/

    public static void SET_MOTOR_PARAM(int value1, int timerIndex, int actualVibrationValue, int workTime) {
        byte[] newData = new byte[7];
        newData[0] = 0x31;
        newData[1] = (byte) value1;
        System.arraycopy(new byte[]{}, 0, newData, 2, 2);
        newData[4] = (byte) actualVibrationValue;
        System.arraycopy(new byte[]{}, 0, newData, 5, 2);
        SEND_CMD(convertToBytes(242, newData));
    }


    /**
     * @chinese_des:启动步数计算
     * @des:start step counting
     */
    public static void STEP_COUNTING(IStepListenerLite iStepListener) {
        LmAPILite.iStepListenerLite = iStepListener;
        SEND_CMD(BaseLmAPi.convertToBytes(53, new byte[]{}));
    }

    /**
     * @param :list 最多取前 20 项，每项取前两个值
     * @description 设置震动配置，将数组排列起来
     **/
    public static void SET_VIBRATION_CONFIG(List<int[]> list, IVibrationConfigListenerLite iVibrationConfigListener) {
        LmAPILite.iVibrationConfigListenerLite = iVibrationConfigListener;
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
        SEND_CMD(BaseLmAPi.convertToBytes(0x3E, new byte[]{}));
    }

    /**
     * 开启心电图
     */
    public static void STAR_ELEC(IECGListenerLite iecgListener) {
        LmAPILite.iecgListener = iecgListener;
        SEND_CMD(new byte[]{(byte) 0xc2, 0x00});
    }

    /**
     * 关闭心电图
     */
    public static void STOP_ELECTROCARDIOGRAM() {
        SEND_CMD(new byte[]{(byte) 0xc3, 0x00});
    }

    /**
     * 开启运动
     */
    public static void START_SPORT(int sportType, ISportListenerLite iSportListener) {
        LmAPILite.iSportListenerLite = iSportListener;
        SEND_CMD(convertToBytes(56, new byte[]{(byte) 0x01, (byte) sportType}));
    }

    /**
     * 关闭运动
     */
    public static void STOP_SPORT(ISportListenerLite iSportListener) {
        LmAPILite.iSportListenerLite = iSportListener;
        SEND_CMD(convertToBytes(56, new byte[]{}));
    }

    /**
     * @description 开启查找戒指
     **/
    public static void START_FIND_RING() {
        LmAPILite.SEND_CMD(LmAPILite.convertToBytes(139, new byte[]{}));
    }

    /**
     * @description 停止查找戒指
     **/
    public static void STOP_FIND_RING() {
        LmAPILite.SEND_CMD(LmAPILite.convertToBytes(139, new byte[]{}));
    }

    /**
     * 开启dnd勿扰模式
     */
    public static void START_DND_MODE() {
        SEND_CMD(BaseLmAPi.convertToBytes(139, new byte[]{}));
    }

    /**
     * 停止dnd勿扰模式
     */
    public static void STOP_DND_MODE() {
        SEND_CMD(BaseLmAPi.convertToBytes(139, new byte[]{}));
    }

    public static void START_ALWAYS_ON() {
        SEND_CMD(BaseLmAPi.convertToBytes(139, new byte[]{}));
    }

    public static void STOP_ALWAYS_ON() {
        SEND_CMD(BaseLmAPi.convertToBytes(139, new byte[]{}));
    }

    /**
     * 开启灯光震动效果
     * @param    effectIndex
     * @param    vibrationIndex
     */
    public static void START_LIGHT_VIBRATION_EFFECT(byte effectIndex, byte vibrationIndex) {
        SEND_CMD(BaseLmAPi.convertToBytes(139, new byte[]{(byte) 0X06, effectIndex, vibrationIndex}));
    }

    /**
     * 结束灯光震动效果
     */
    public static void STOP_LIGHT_VIBRATION_EFFECT() {
        SEND_CMD(BaseLmAPi.convertToBytes(139, new byte[]{}));
    }

    /**
     * 设置戒指LED模式
     */
    public static void SET_RING_LED_MODE(int param1, int param2, int param3) {
        SEND_CMD(BaseLmAPi.convertToBytes(141, new byte[]{(byte) 0x01, (byte) param1, (byte) param2, (byte) param3}));
    }

    /**
     * 设置戒指马达模式
     */
    public static void SET_RING_MOTOR_MODE(int param1, int param2) {
        SEND_CMD(BaseLmAPi.convertToBytes(141, new byte[]{(byte) 0x02, (byte) param1, (byte) param2}));
    }


    /**
     * 设置压力值冻结倒计时，延时时间每单位 10 秒，0 为即时测量不进行延时。
     * Delay time in units of 10 seconds, where 0 measures instantaneously without delay.
     *
     * @param time 延时秒数
     */
    public static void SET_STRESS_FREEZE_DELAY(int time, IStressFreezeDelayListenerLite iStressFreezeDelayListener) {
        LmAPILite.iStressFreezeDelayListenerLite = iStressFreezeDelayListener;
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
        LmAPILite. SEND_CMD(BaseLmAPi.convertToBytes(55, new byte[]{}));


    }


    /**
     * 设置触摸键值
     */
    public static void SET_TOUCH_KEY_VALUE(int openOrClose, int keyValue, ITouchKeyValueListenerLite listener) {
        LmAPILite.iTouchKeyValueListenerLite = listener;
        SEND_CMD(BaseLmAPi.convertToBytes(55, new byte[]{}));
    }


    /**
     * 设置单次录制时长
     */
    public static void SET_SINGLE_RECORDING_DURATION(int param1, IAudioListenerLite iAudioListener) {
        BaseLmAPi.iAudioListenerLite = iAudioListener;
        SEND_CMD(BaseLmAPi.convertToBytes(113, new byte[]{}));

    }


    /**
     * 设置定时录制
     */
    public static void SET_TIMED_RECORDING(int param1, int param2, int param3, IAudioListenerLite iAudioListener) {
        BaseLmAPi.iAudioListenerLite = iAudioListener;
        SEND_CMD(BaseLmAPi.convertToBytes(113, new byte[]{}));

    }


    /**
     * PPG停止血压测量状态指令
     */
    public static void STOP_PPG_WAVE(IPPGStopListenerLite ippgStopListenerLite) {
        LmAPILite.ippgStopListenerLite = ippgStopListenerLite;
        BaseLmAPi.SEND_CMD(BaseLmAPi.convertToBytes(61, new byte[]{}));
        ImageSaverUtil.saveImageToInternalStorage(BaseLmAPi.mApplication, "", "", DateUtils.getCurrentDay() + "", true);
    }

    /**
     * PPG 停止实时血压测量指令
     */
    public static void STOP_REAL_TIME_BP(IRealTimePPGBpListenerLite iRealTimePPGBpListener) {
        LmAPILite.iRealTimePPGBpListener = iRealTimePPGBpListener;
        BaseLmAPi.SEND_CMD(BaseLmAPi.convertToBytes(58, new byte[]{}));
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
        LmAPILite.SEND_CMD(BaseLmAPi.convertToBytes(131, new byte[]{}));

    }


    /**
     * 设置最小计步间隔
     * Set the minimum step interval
     */
    public static void SET_MIN_COUNT_INTERVAL(int interval, IMinCountIntervalListenerLite iMinCountIntervalListener) {
        LmAPILite.iMinCountIntervalListenerLite = iMinCountIntervalListener;
        SEND_CMD(BaseLmAPi.convertToBytes(131, new byte[]{(byte) 14, (byte) interval}));

    }


    /**
     * 设置灯光效果，每项 19 字节
     */
    public static void SET_LIGHT_EFFECT(List<LightEffectBean> list, ILightEffectListenerLite iLightEffectListener) {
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
        SEND_CMD(BaseLmAPi.convertToBytes(138, newData));
    }


    /**
     * 设置震动效果，每项 7 字节
     */
    public static void SET_VIBRATION_EFFECT(List<VibrationEffectBean> list,
            IVibrationEffectListenerLite iVibrationEffectListener) {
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
        LmAPILite.iLinearMotorCountListenerLite = iLinearMotorCountListener;
    }


    public static void SET_RECORDING_FILE_ID_LISTENER(IRecordingFileIdListenerLite iRecordingFileIdListener) {
        LmAPILite.iRecordingFileIdListenerLite = iRecordingFileIdListener;
    }


    /**
     * 设置录制模式
     */
    public static void SET_RECORD_MODE(int mode, IRecordModeListener iRecordModeListener) {
        LmAPILite.iRecordModeListener = iRecordModeListener;
        SEND_CMD(BaseLmAPi.convertToBytes(54, new byte[]{41, (byte) mode}));
    }


    /**
     * 设置序列号，数据放在 16 字节帧的第 1 字节之后
     */
    public static void SET_SERIAL(byte[] serial, ISystemControlListenerLite listener) {
        LmAPILite.iSystemControlListenerLite = listener;
        byte[] newData = new byte[16];
        newData[0] = 0x09;
        System.arraycopy(serial, 0, newData, 1, serial.length);
        SEND_CMD(BaseLmAPi.convertToBytes(55, newData));
    }


    public static void SET_SHIPMODE() {
        SEND_CMD(BaseLmAPi.convertToBytes(242, new byte[]{}));
    }

}
