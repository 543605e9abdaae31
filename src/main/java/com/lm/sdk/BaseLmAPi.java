/*
 * Builds command frames for a connected BLE device and turns the device's reply frames into
 * listener callbacks. Most public request methods store the caller's listener in a static field,
 * build a payload that usually starts with a sub-command byte, wrap it with convertToBytes and
 * pass it to SEND_CMD. SEND_CMD logs the hex and sends it through BLEService when BLEUtils reports
 * a token, or otherwise broadcasts UNKNOWN_COMMAND through mApplication. The handle and handler
 * methods are the return path: each checks a received frame's length, reads fields at fixed
 * offsets (mostly from index 4 on) and calls whatever listener the latest matching request stored.
 * Each listener kind has a single static slot, so a newer request replaces the listener of any
 * earlier one still waiting for a reply. The GoMore sleep parser also collects records in a shared
 * static list until an end-of-upload frame writes them out and clears it.
 */
package com.lm.sdk;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.lm.sdk.inter.FileResponseCallback;
import com.lm.sdk.inter.ICollectionListener;
import com.lm.sdk.inter.ICommonListener;
import com.lm.sdk.inter.ICustomizeCmdListener;
import com.lm.sdk.inter.IGoMoreKeyListener;
import com.lm.sdk.inter.IGoMoreListener;
import com.lm.sdk.inter.IGoMoreUserListener;
import com.lm.sdk.inter.IHardLineListener;
import com.lm.sdk.inter.IHistoryListener;
import com.lm.sdk.inter.IKeyDownListener;
import com.lm.sdk.inter.ILaoHuaListener;
import com.lm.sdk.inter.IRealTimePPGListener;
import com.lm.sdk.inter.ISNListener;
import com.lm.sdk.inter.IWebHistoryResult;
import com.lm.sdk.inter.IWebStepResult;
import com.lm.sdk.library.LmLibrary;
import com.lm.sdk.library.utils.DateUtils;
import com.lm.sdk.lmApiInter.IAudioListenerLite;
import com.lm.sdk.lmApiInter.IHistoryListenerLite;
import com.lm.sdk.lmApiInter.IJMAutoCollectionListenerLite;
import com.lm.sdk.mode.ExerciseConfig;
import com.lm.sdk.mode.GoMoreSleep;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.ByteKit;
import com.lm.sdk.utils.CMDUtils;
import com.lm.sdk.utils.ConvertUtils;
import com.lm.sdk.utils.ImageSaverUtil;
import com.lm.sdk.utils.LmApiDataUtils;
import com.lm.sdk.utils.Logger;
import com.lm.sdk.utils.dynamic.BluetoothCommand;
import com.lm.sdk.utils.dynamic.BluetoothCommandParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 基础功能
 */
public class BaseLmAPi {
    protected static final String TAG = "";
    /**
     * One listener slot is shared by the acceleration, gyroscope, temperature, PPG,
     * scheduled-startup and sensor-frequency requests, and by the three handleCollection parsers;
     * each of those requests overwrites it.
     */
    protected static ICollectionListener iCollectionListener;
    protected static IGoMoreKeyListener iGoMoreKeyListener;
    protected static IGoMoreUserListener iGoMoreUserListener;
    protected static IGoMoreListener iGoMoreListener;
    /**
     * Shared by every file-system request. handleFileOperations reads it for all of its
     * sub-commands, so only the callback of the latest file request receives replies.
     */
    protected static FileResponseCallback fileResponseCallback;
    /**
     * Set by DOWNLOAD_FILE to the last underscore-separated segment of the requested file's base
     * name; it stays empty until a download is requested.
     */
    protected static String FILE_TYPE = "";
    /**
     * Set by SET_MOTOR_LINEAR and by both WiFi requests; handleWifiperations reports success or
     * error on it.
     */
    protected static ICommonListener iCommonListener;
    protected static IHardLineListener iHardLineListener;
    /**
     * Receives both SN and additional-information results; handlerSN tells them apart by the
     * sub-command byte at index 3.
     */
    protected static ISNListener isnListener;
    protected static IAudioListenerLite iAudioListenerLite;
    protected static IRealTimePPGListener iRealTimePPGListener;
    protected static ILaoHuaListener laoHuaListener;
    /**
     * Action of the broadcast that SEND_CMD emits instead of sending when BLEUtils reports no
     * token.
     */
    public static final String UNKNOWN_COMMAND = "lm.UNKNOWN_COMMAND";
    /**
     * Used as the frame command byte for starting and stopping real-time PPG; handlerRealPPG
     * accepts only frames with this same value at index 2.
     */
    protected static final byte CMD_REAL_PPG = 0x3C;
    protected static final byte CMD_GYRO = 0x40;
    /**
     * Frame command byte for both GoMore authorization requests; sub-command 0x03 reads and 0x04
     * writes.
     */
    public static final byte CMD_APP_AUTH = (byte) 0x81;
    protected static final byte CMD_TCP_WIFI = (byte) 0xB1;
    /**
     * Context used by SEND_CMD for its broadcast and by the log writes in SEND_CMD and the
     * parsers; this class reads it but does not assign it.
     */
    protected static Application mApplication;
    /**
     * Holds the overview and staging records parsed by handleGoMoreSleepOperations until a resType
     * 3 frame writes them out as JSON and clears the list.
     */
    static List<GoMoreSleep> gomoreSleepList = new ArrayList<>();//临时数据
    static protected IJMAutoCollectionListenerLite ijmAutoCollectionListenerLite;//动量带回调
    protected static IKeyDownListener iKeyDownListener;
    protected static ICustomizeCmdListener iCustomizeCmdListener;



    /**
     * 动量带内容设置
     *
     * @param isIT
     * @param isOpen
     * @param iniTervalPeriod
     * @param ijmAutoCollectionListenerLite
     */
    public static void SET_JM_COLLECTION(int isIT, int isOpen, int iniTervalPeriod, IJMAutoCollectionListenerLite ijmAutoCollectionListenerLite) {
        // The three int settings are cast to single bytes, so only their low eight bits go out;
        // for example, an interval of 300 is sent as 44. Command 55 is 0x37, the same command byte
        // the PPG switches and the GoMore user profile use; the first payload byte 0x27 tells the
        // requests apart.
        BaseLmAPi.ijmAutoCollectionListenerLite = ijmAutoCollectionListenerLite;
        byte cmd = (byte) 0x27;
        byte[] datas = new byte[]{cmd, (byte) isIT, (byte) isOpen, (byte) iniTervalPeriod};
        byte[] result = convertToBytes(55, datas);
        SEND_CMD(result);
    }


    /**
     * 动量带内容获取
     *
     * @param ijmAutoCollectionListenerLite
     */
    public static void GET_JM_COLLECTION(IJMAutoCollectionListenerLite ijmAutoCollectionListenerLite) {
        // Sends only the 0x28 sub-command under 0x37; the reply goes to the listener stored here.
        BaseLmAPi.ijmAutoCollectionListenerLite = ijmAutoCollectionListenerLite;
        byte[] result = convertToBytes(55, new byte[]{0x28});
        SEND_CMD(result);
    }

    /**
     * 加速度开关
     *
     * @param isOpen
     * @param iCollectionListener
     */
    public static void SET_OPEN_ACCELERATION(int isOpen, ICollectionListener iCollectionListener) {
        // isOpen is cast to one byte. The reply comes back under sub-command 0x19 in
        // handleCollection37Operations, which reports success when byte 4 of the reply is 1.
        BaseLmAPi.iCollectionListener = iCollectionListener;
        byte cmd = 0x19;
        byte b = (byte) isOpen;
        byte[] datas = new byte[]{cmd, b};
        byte[] result = convertToBytes(55, datas);
        SEND_CMD(result);
    }

    /**
     * 加速度回调
     *
     * @param iCollectionListener
     */
    public static void GET_OPEN_ACCELERATION(ICollectionListener iCollectionListener) {
        // Read request 0x1A; handleCollection37Operations passes byte 4 == 1 of the reply to
        // getOpenAcceleration as the switch state.
        BaseLmAPi.iCollectionListener = iCollectionListener;
        byte[] result = convertToBytes(55, new byte[]{0x1A});
        SEND_CMD(result);
    }

    /**
     * 陀螺仪开关
     *
     * @param isOpen
     * @param iCollectionListener
     */
    public static void SET_OPEN_GYROSCOPE(int isOpen, ICollectionListener iCollectionListener) {
        // Same two-byte layout as the acceleration switch, with sub-command 0x17; the reply is
        // matched by case 0x17 of handleCollection37Operations.
        BaseLmAPi.iCollectionListener = iCollectionListener;
        byte cmd = 0x17;
        byte b = (byte) isOpen;
        byte[] datas = new byte[]{cmd, b};
        byte[] result = convertToBytes(55, datas);
        SEND_CMD(result);
    }

    /**
     * 陀螺仪回调
     *
     * @param iCollectionListener
     */
    public static void GET_OPEN_GYROSCOPE(ICollectionListener iCollectionListener) {
        // Read request 0x18; the reply state is byte 4 of the response, compared with 1.
        BaseLmAPi.iCollectionListener = iCollectionListener;
        byte[] result = convertToBytes(55, new byte[]{0x18});
        SEND_CMD(result);
    }

    /**
     * 温度开关
     *
     * @param isOpen
     * @param iCollectionListener
     */
    public static void SET_OPEN_TEMPERATURE(int isOpen, ICollectionListener iCollectionListener) {
        // Sub-command 0x1B followed by the switch byte; the acknowledgement is read as byte 4 ==
        // 1.
        BaseLmAPi.iCollectionListener = iCollectionListener;
        byte cmd = 0x1B;
        byte b = (byte) isOpen;
        byte[] datas = new byte[]{cmd, b};
        byte[] result = convertToBytes(55, datas);
        SEND_CMD(result);
    }

    /**
     * 温度回调
     *
     * @param iCollectionListener
     */
    public static void GET_OPEN_TEMPERATURE(ICollectionListener iCollectionListener) {
        // Read request 0x1C; getOpenTemperature receives true only when byte 4 of the reply equals
        // 1.
        BaseLmAPi.iCollectionListener = iCollectionListener;
        byte[] result = convertToBytes(55, new byte[]{0x1C});
        SEND_CMD(result);
    }

    /**
     * ppg开关
     *
     * @param isOpen
     * @param iCollectionListener
     */
    public static void SET_OPEN_PPG(int isOpen, ICollectionListener iCollectionListener) {
        // Sub-command 0x1D plus the switch byte; case 0x1D of handleCollection37Operations reports
        // the result.
        BaseLmAPi.iCollectionListener = iCollectionListener;
        byte cmd = 0x1D;
        byte b = (byte) isOpen;
        byte[] datas = new byte[]{cmd, b};
        byte[] result = convertToBytes(55, datas);
        SEND_CMD(result);
    }

    /**
     * ppg回调
     *
     * @param iCollectionListener
     */
    public static void GET_OPEN_PPG(ICollectionListener iCollectionListener) {
        // Read request 0x1E; the reply's byte 4 gives the PPG switch state.
        BaseLmAPi.iCollectionListener = iCollectionListener;
        byte[] result = convertToBytes(55, new byte[]{0x1E});
        SEND_CMD(result);
    }

    /**
     * ppg原始数据开关
     *
     * @param isOpen
     * @param iCollectionListener
     */
    public static void SET_OPEN_PPGRAWDATA(long isOpen, ICollectionListener iCollectionListener) {
        // The setting is a long turned into four bytes by ConvertUtils.longTo4Bytes and placed
        // after sub-command 0x1F. datas has room for exactly four bytes after the sub-command, so
        // the copy relies on the helper returning four bytes.
        BaseLmAPi.iCollectionListener = iCollectionListener;
        byte cmd = 0x1F;
        byte[] b = ConvertUtils.longTo4Bytes(isOpen);
        byte[] datas = new byte[5];
        datas[0] = cmd;
        System.arraycopy(b, 0, datas, 1, b.length);
        byte[] result = convertToBytes(55, datas);
        SEND_CMD(result);
    }

    /**
     * ppg原始数据回调
     *
     * @param iCollectionListener
     */
    public static void GET_PPG_RAWDATA(ICollectionListener iCollectionListener) {
        // Read request 0x20; the reply handler reads four bytes at indices 4 to 7 and needs a
        // frame of at least eight bytes.
        BaseLmAPi.iCollectionListener = iCollectionListener;
        byte[] result = convertToBytes(55, new byte[]{0x20});
        SEND_CMD(result);
    }

    /**
     * ppg自动采集开关
     *
     * @param isOpen
     * @param iCollectionListener
     */
    public static void SET_OPEN_PPGAUTOMATICCOLLECTION(int isOpen, ICollectionListener iCollectionListener) {
        // Sub-command 0x21 with the switch byte cast from isOpen; the acknowledgement is byte 4 ==
        // 1.
        BaseLmAPi.iCollectionListener = iCollectionListener;
        byte cmd = 0x21;
        byte b = (byte) isOpen;
        byte[] datas = new byte[]{cmd, b};
        byte[] result = convertToBytes(55, datas);
        SEND_CMD(result);
    }

    /**
     * ppg自动采集开关回调
     *
     * @param iCollectionListener
     */
    public static void GET_PPG_AUTOMATICCOLLECTION(ICollectionListener iCollectionListener) {
        // Read request 0x22; the reply's byte 4 is compared with 1 for the automatic-collection
        // state.
        BaseLmAPi.iCollectionListener = iCollectionListener;
        byte[] result = convertToBytes(55, new byte[]{0x22});
        SEND_CMD(result);
    }

    /**
     * ppg自动采集频率设置
     *
     * @param ppgFrequency
     * @param iCollectionListener
     */
    public static void SET_PPG_FREQUENCY(int ppgFrequency, ICollectionListener iCollectionListener) {
        // The payload is seven bytes: sub-command 0x15, two fixed two-byte values of 25 at offsets
        // 1-2 and 3-4, then the requested frequency at offsets 5-6. After convertToBytes adds
        // three header bytes, the frequency sits at frame indices 8-9, the same indices
        // handleCollection37Operations reads for the 0x16 reply.
        BaseLmAPi.iCollectionListener = iCollectionListener;
        byte cmd = 0x15;
        byte[] datas = new byte[7];
        byte[] ppgOpen = ConvertUtils.unsignedShortToBytesWithBufferLittleEndian(25);
        byte[] ppgClose = ConvertUtils.unsignedShortToBytesWithBufferLittleEndian(25);
        byte[] value = ConvertUtils.unsignedShortToBytesWithBufferLittleEndian(ppgFrequency);
        datas[0] = cmd;
        System.arraycopy(ppgOpen, 0, datas, 1, ppgOpen.length);
        System.arraycopy(ppgClose, 0, datas, 1 + ppgOpen.length, ppgClose.length);
        System.arraycopy(value, 0, datas, 1 + ppgOpen.length + ppgClose.length, value.length);
        byte[] result = convertToBytes(55, datas);
        SEND_CMD(result);
    }

    /**
     * ppg自动采集频率获取
     *
     * @param iCollectionListener
     */
    public static void GET_PPG_FREQUENCY(ICollectionListener iCollectionListener) {
        // Read request 0x16; the handler only reports when the reply has at least ten bytes,
        // because it takes the value from indices 8 and 9.
        BaseLmAPi.iCollectionListener = iCollectionListener;
        byte[] result = convertToBytes(55, new byte[]{0x16});
        SEND_CMD(result);
    }

    /**
     * 定时启动设置
     *
     * @param isOpen
     * @param startTime
     * @param endTime
     * @param iCollectionListener
     */
    public static void SET_SCHEDULED_STARTUP(int isOpen, long startTime, long endTime, ICollectionListener iCollectionListener) {
        // The ten-byte payload holds sub-command 0x05, the switch byte, then start and end times
        // as four bytes each, so only values that fit in 32 bits are sent whole. Command 56 is
        // 0x38. In the sent frame the times land at indices 5 and 9, the same offsets
        // handleCollection38Operations reads for the 0x06 reply.
        BaseLmAPi.iCollectionListener = iCollectionListener;
        byte cmd = 0x05;
        byte[] sValue = ConvertUtils.longTo4Bytes(startTime);
        byte[] eValue = ConvertUtils.longTo4Bytes(endTime);
        byte[] datas = new byte[10];
        datas[0] = cmd;
        datas[1] = (byte) isOpen;
        System.arraycopy(sValue, 0, datas, 2, sValue.length);
        System.arraycopy(eValue, 0, datas, 2 + sValue.length, eValue.length);
        byte[] result = convertToBytes(56, datas);
        SEND_CMD(result);
    }

    /**
     * 定时启动回调
     *
     * @param iCollectionListener
     */
    public static void GET_SCHEDULED_STARTUP(ICollectionListener iCollectionListener) {
        // Read request 0x06 under command 0x38; the reply must be at least 13 bytes long to be
        // reported.
        BaseLmAPi.iCollectionListener = iCollectionListener;
        byte[] result = convertToBytes(56, new byte[]{0x06});
        SEND_CMD(result);
    }

    /**
     * 传感器频率设置
     *
     * @param accFrequency
     * @param gyroFrequency
     * @param iCollectionListener
     */
    public static void SET_SENSOR_FREQUENCY(int accFrequency, int gyroFrequency, ICollectionListener iCollectionListener) {
        // The payload is sub-command 0x07 plus two two-byte values, accelerometer first at offsets
        // 1-2 and gyroscope at 3-4. Command 64 is 0x40, the same value as CMD_GYRO.
        BaseLmAPi.iCollectionListener = iCollectionListener;
        byte cmd = 0x07;
        byte[] datas = new byte[5];
        datas[0] = cmd;
        byte[] acc = ConvertUtils.unsignedShortToBytesWithBufferLittleEndian(accFrequency);
        byte[] gyro = ConvertUtils.unsignedShortToBytesWithBufferLittleEndian(gyroFrequency);
        System.arraycopy(acc, 0, datas, 1, acc.length);
        System.arraycopy(gyro, 0, datas, 1 + acc.length, gyro.length);
        byte[] result = convertToBytes(64, datas);
        SEND_CMD(result);
    }

    /**
     * 获取传感器频率
     *
     * @param iCollectionListener
     */
    public static void GET_SENSOR_FREQUENCY(ICollectionListener iCollectionListener) {
        // Read request 0x08; handleCollection40Operations decodes the two frequencies from reply
        // indices 4-5 and 6-7.
        BaseLmAPi.iCollectionListener = iCollectionListener;
        byte[] result = convertToBytes(64, new byte[]{0x08});
        SEND_CMD(result);
    }


    /**
     * 演唱会模式
     *
     * @param isOpen
     * @param stateOfAwareness
     * @param awareness
     * @param rate
     * @param iCommonListener
     */
    public static void SET_MOTOR_LINEAR(int isOpen, int stateOfAwareness, int awareness, int rate, ICommonListener iCommonListener) {
        // The seven-byte payload is sub-command 0x31, the switch byte, stateOfAwareness as two
        // bytes at offsets 2-3, awareness as one byte at offset 4 and rate as two bytes at offsets
        // 5-6. Command 242 is 0xF2. Both two-byte copies assume intToTwoByteArray returns at least
        // two bytes.
        BaseLmAPi.iCommonListener = iCommonListener;
        byte cmd = 0x31;
        byte[] datas = new byte[7];
        datas[0] = cmd;
        datas[1] = (byte) isOpen;
        byte[] open = ConvertUtils.intToTwoByteArray(stateOfAwareness);
        System.arraycopy(open, 0, datas, 2, 2);
        datas[4] = (byte) awareness;
        byte[] rates = ConvertUtils.intToTwoByteArray(rate);
        System.arraycopy(rates, 0, datas, 5, 2);
        byte[] result = convertToBytes(242, datas);
        SEND_CMD(result);
    }

    /**
     * 设置录音
     */
    public static void CMD_START_STOP_RECORDING(boolean isOpen, int onOff, int time, IAudioListenerLite iAudioListenerLite) {
        // Stores the audio listener and sends command 113 (0x71) with an empty payload.
        BaseLmAPi.iAudioListenerLite = iAudioListenerLite;
        byte[] result = convertToBytes(113, new byte[0]);
        SEND_CMD(result);
    }

    /**
     * 硬广彩信
     */
    public static void GET_HARD_LINE(IHardLineListener iHardLineListener) {
        // Sub-command 0x06 under command 0x71; handleHardLine decodes the matching reply when it
        // has at least 17 bytes.
        BaseLmAPi.iHardLineListener = iHardLineListener;
        byte[] datas = new byte[]{0x06};
        byte[] result = convertToBytes(113, datas);
        SEND_CMD(result);
    }

    /**
     * 硬广彩信
     *
     * @param iHardLineListener
     */
    public static void CLEAR_HARD_LINE(IHardLineListener iHardLineListener) {
        // Sub-command 0x07 under 0x71; the reply reports cleared when byte 4 is 0.
        BaseLmAPi.iHardLineListener = iHardLineListener;
        byte[] datas = new byte[]{0x07};
        byte[] result = convertToBytes(113, datas);
        SEND_CMD(result);
    }

    /**
     * 获取SN
     *
     * @param isnListener
     */
    public static void GET_SN(ISNListener isnListener) {
        // Sub-command 0x46 under 0xF2; handlerSN recognises 0x46 at frame index 3 as a read reply
        // and decodes everything after index 3 as text.
        BaseLmAPi.isnListener = isnListener;
        byte[] datas = new byte[]{0x46};
        byte[] result = convertToBytes(0xF2, datas);
        SEND_CMD(result);
    }

    /**
     * 设置SN
     *
     * @param sn
     * @param isnListener
     */
    public static void SET_SN(String sn, ISNListener isnListener) {
        // The SN is sent as its UTF-8 bytes right after sub-command 0x45, with no length field, so
        // the frame length alone marks where the SN ends. An empty string sends only the
        // sub-command. A null sn throws before anything is stored or sent, except that the
        // listener has already been replaced.
        BaseLmAPi.isnListener = isnListener;
        byte cmd = 0x45;
        byte[] snBytes = sn.getBytes(StandardCharsets.UTF_8);
        byte[] datas = new byte[snBytes.length + 1];
        datas[0] = cmd;
        System.arraycopy(snBytes, 0, datas, 1, snBytes.length);
        byte[] result = convertToBytes(0xF2, datas);
        SEND_CMD(result);
    }

    /**
     * 设置附加信息
     *
     * @param info
     * @param isnListener
     */
    public static void SET_ADDITIONAL_INFORMATION(String info, ISNListener isnListener) {
        // Same layout as SET_SN with sub-command 0x57; handlerSN treats a 0x57 reply as a write
        // acknowledgement with success when byte 4 is 1.
        BaseLmAPi.isnListener = isnListener;
        byte cmd = 0x57;
        byte[] snBytes = info.getBytes(StandardCharsets.UTF_8);
        byte[] datas = new byte[snBytes.length + 1];
        datas[0] = cmd;
        System.arraycopy(snBytes, 0, datas, 1, snBytes.length);
        byte[] result = convertToBytes(0xF2, datas);
        SEND_CMD(result);
    }

    /**
     * 获取附加信息
     *
     * @param isnListener
     */
    public static void GET_ADDITIONAL_INFORMATION(ISNListener isnListener) {
        // Sends command 0xF2 with an empty payload after storing the listener that handlerSN
        // reports to.
        BaseLmAPi.isnListener = isnListener;
        byte[] datas = new byte[0];
        byte[] result = convertToBytes(0xF2, datas);
        SEND_CMD(result);
    }

    /**
     * 设置母版版本
     *
     * @param iLaoHuaListener
     */
    public static void SET_LAOHUA_MODEL(ILaoHuaListener iLaoHuaListener) {
        // handlerLaoHua delivers to this listener only for frames of at least 21 bytes with 0x42
        // at index 3.
        BaseLmAPi.laoHuaListener = iLaoHuaListener;
        byte[] value = new byte[0];
        byte[] result = convertToBytes(0xF2, value);
        SEND_CMD(result);
    }

    /**
     * 查询母版版本
     *
     * @param iLaoHuaListener
     */
    public static void GET_LAOHUA_MODEL(ILaoHuaListener iLaoHuaListener) {
        // Shares the listener slot with SET_LAOHUA_MODEL, so whichever was called last receives
        // the parsed version frame.
        BaseLmAPi.laoHuaListener = iLaoHuaListener;
        byte[] value = new byte[0];
        byte[] result = convertToBytes(0xF2, value);
        SEND_CMD(result);
    }

    /**
     * 打开触发事件
     */
    public static void OPEN_TOUCH_TEST() {
        byte[] value = new byte[0];
        byte[] result = convertToBytes(0xF2, value);
        SEND_CMD(result);
    }

    /**
     * 关闭触发事件
     */
    public static void CLOSE_TOUCH_TEST() {
        byte[] value = new byte[0];
        byte[] result = convertToBytes(0xF2, value);
        SEND_CMD(result);
    }

    /**
     * 复位重启
     */
    public static void RESET_RESTART() {
        byte[] value = new byte[0];
        byte[] result = convertToBytes(0xF2, value);
        SEND_CMD(result);
    }

    /**
     * 关灯测试
     */
    public static void LED_STATUS(boolean isopen) {
        byte[] value = new byte[0];
        byte[] result = convertToBytes(0xF2, value);
        SEND_CMD(result);
    }

    /**
     * 按键监听
     *
     * @param iKeyDownListener
     */
    public static void KEY_DOWN_LISTENER(IKeyDownListener iKeyDownListener) {
        // Sends nothing; it only registers the listener. handlerKeyDown calls it for frames with
        // 0x61 at index 2 and 0 at index 3.
        BaseLmAPi.iKeyDownListener = iKeyDownListener;
    }

    /**
     * 开始接收数据
     */
    public static void START_REAL_TIME_PPG(int type, int cycleTime, int ppgTime, int EitTime, int accTime, int spO2Time, int temperatureTime, IRealTimePPGListener iRealTimePPGListener) {
        // The eight-byte payload is a leading 0x00 followed by seven settings, each cast to one
        // byte, so any value above 255 keeps only its low eight bits; for example, 300 becomes 44.
        // Replies come back under CMD_REAL_PPG and are split by handlerRealPPG on the byte at
        // index 3.
        BaseLmAPi.iRealTimePPGListener = iRealTimePPGListener;
        byte cmd = CMD_REAL_PPG;
        byte[] datas = new byte[8];
        datas[0] = 0x00;
        datas[1] = (byte) type;
        datas[2] = (byte) cycleTime;
        datas[3] = (byte) ppgTime;
        datas[4] = (byte) EitTime;
        datas[5] = (byte) accTime;
        datas[6] = (byte) spO2Time;
        datas[7] = (byte) temperatureTime;
        byte[] value = convertToBytes(cmd, datas);
        SEND_CMD(value);
    }

    /**
     * 停止接收数据
     */
    public static void STOP_REAL_TIME_PPG() {
        // Uses the same command byte as the start request but sends no payload. The stored
        // real-time listener is kept, so frames that still arrive are delivered.
        byte cmd = CMD_REAL_PPG;
        byte[] stop = new byte[0];
        byte[] value = convertToBytes(cmd, stop);
        SEND_CMD(value);
    }

    /**
     * 停止血压测量
     */
    public static void STOP_BLOOD_PRESSURE_M() {
        // Command 59 (0x3B) with no payload and no listener.
        byte[] value = convertToBytes(59, new byte[0]);
        SEND_CMD(value);
    }


    /**
     * 运动开始
     */
    public static void START_EXERCISE(ExerciseConfig exerciseConfig) {
        // LmApiDataUtils builds the complete frame, so it is passed to SEND_CMD as-is rather than
        // wrapped by convertToBytes.
        byte[] command = LmApiDataUtils.buildStartExerciseCommand(exerciseConfig);
        SEND_CMD(command);
    }

    /**
     * 运动结束
     */
    public static void STOP_EXERCISE() {
        // As with START_EXERCISE, the prebuilt frame goes straight to SEND_CMD.
        byte[] command = LmApiDataUtils.buildStopExerciseCommand();
        SEND_CMD(command);
    }

    /**
     * 设置go more服务条款体
     *
     * @param authorization
     * @param goMoreKeyListener
     */
    public static void SET_GOMORE_AUTHORIZATION(String authorization, IGoMoreKeyListener goMoreKeyListener) {
        // The 65-byte payload is sub-command 0x04 followed by up to 64 characters, each reduced to
        // its low eight bits. Shorter strings leave the remaining bytes zero, and characters past
        // 64 are dropped; for example, "ABC" gives 0x41 0x42 0x43 and then 61 zero bytes. A null
        // authorization throws inside the try, so the catch logs it and reports failure with a
        // null value.
        iGoMoreKeyListener = goMoreKeyListener;
        byte[] sendData = new byte[65];
        sendData[0] = 0x04;
        try {
            char[] chars = authorization.toCharArray();
            int length = Math.min(64, chars.length);
            for (int i = 0; i < length; i++) {
                sendData[1 + i] = (byte) chars[i];
            }
            byte[] command = convertToBytes(CMD_APP_AUTH, sendData);
            SEND_CMD(command);
        } catch (Exception exception) {
            Logger.show("SET_GOMORE_AUTHORIZATION", exception.getMessage() + "");
            if (iGoMoreKeyListener != null) {
                iGoMoreKeyListener.getGoMoreAuthorization(false, null);
            }
        }
    }


    /**
     * 获取go more同意体
     *
     * @param authorizationListener
     */
    public static void GET_GOMORE_AUTHORIZATION(IGoMoreKeyListener authorizationListener) {
        // Sub-command 0x03 under CMD_APP_AUTH; handleGoMoreKey decodes the reply.
        iGoMoreKeyListener = authorizationListener;
        byte[] command = convertToBytes(CMD_APP_AUTH, new byte[]{0x03});
        SEND_CMD(command);
    }

    /**
     * 设置go more用户画像
     *
     * @param goMoreUserListener
     */
    public static void SET_GOMORE_USER(int sex, int age, int h, int w, int dh, int dl, int socre, IGoMoreUserListener goMoreUserListener) {
        // The nine-byte payload is sub-command 0x23, then sex, age, h, w, two bytes from dh at
        // offsets 5-6, then dl and socre as one byte each, sent under command 0x37. Each
        // single-byte field keeps only its low eight bits. h is first raised to at least 100, so
        // 90 is sent as 100, 180 stays 180, and 300 becomes 44 after masking.
        iGoMoreUserListener = goMoreUserListener;
        byte[] activity = ConvertUtils.intToTwoByteArray(dh);
        byte[] sendData = new byte[9];
        sendData[0] = 0x23;
        sendData[1] = (byte) (sex & 0xFF);
        sendData[2] = (byte) (age & 0xFF);

        h = Math.max(h, 100);  // HeiGet
        sendData[3] = (byte) (h & 0xFF);

        sendData[4] = (byte) (w & 0xFF); //体重
        System.arraycopy(activity, 0, sendData, 5, 2);//活动数组
        sendData[7] = (byte) dl;
        sendData[8] = (byte) socre;
        byte[] command = convertToBytes(0x37, sendData);
        SEND_CMD(command);

    }

    /**
     * 获取go more用户画像
     *
     * @param goMoreUserListener
     */
    public static void GET_GOMORE_USERINFO(IGoMoreUserListener goMoreUserListener) {
        // Read request 0x24; handleGoMoreUserInfo reads the reply fields at the same frame indices
        // the setter's fields occupy (4 to 11).
        iGoMoreUserListener = goMoreUserListener;
        byte[] command = convertToBytes(0x37, new byte[]{0x24});
        SEND_CMD(command);
    }


    /**
     * 获取go more睡眠数据
     *
     * @param timestamp
     * @param iGoMoreListener
     */
    public static void GET_GOMORE_SLEEP(long timestamp, IGoMoreListener iGoMoreListener) {
        // Sends sub-command 0x05 under command 0x36, the same command byte the file requests use.
        // The device can answer with several frames, each parsed by handleGoMoreSleepOperations
        // until a resType 3 frame arrives.
        BaseLmAPi.iGoMoreListener = iGoMoreListener;
        byte[] command = convertToBytes(0x36, new byte[]{0x05});
        SEND_CMD(command);
    }

    /**
     * WiFi开关
     *
     * @param iCommonListener
     */
    public static void GET_OPEN_WIFI(ICommonListener iCommonListener) {
        // Sends CMD_TCP_WIFI with an empty payload; handleWifiperations reports type 0x01 as
        // success and 0x00 as error on the listener stored here.
        BaseLmAPi.iCommonListener = iCommonListener;
        byte[] command = convertToBytes(CMD_TCP_WIFI, new byte[0]);
        SEND_CMD(command);
    }

    /**
     * 关闭WiFi
     *
     * @param iCommonListener
     */
    public static void GET_CLOSE_WIFI(ICommonListener iCommonListener) {
        // Builds exactly the same frame as GET_OPEN_WIFI and reports through the same listener
        // slot.
        BaseLmAPi.iCommonListener = iCommonListener;
        byte[] command = convertToBytes(CMD_TCP_WIFI, new byte[0]);
        SEND_CMD(command);
    }

    /**
     * 删除文件
     *
     * @param filename 文件名，已经转化成了 16 进制格式
     */
    public static void DELETE_FILE(byte[] filename, FileResponseCallback callback) {
        // The reply arrives as file sub-command 0x12, where handleFileOperations treats a status
        // byte of 0x01 at index 4 as a successful delete.
        fileResponseCallback = callback;
        byte[] param = new byte[filename.length + 1];
        param[0] = 0x12; // 设置首字节为 0x12
        System.arraycopy(filename, 0, param, 1, filename.length); // 将文件名追加到第二个字节开始的位置

        byte[] command = convertToBytes(0x36, param);
        SEND_CMD(command);
    }

    /**
     * 下载文件
     *
     * @param filename 文件名，已经转化成了 16 进制格式
     */
    public static void DOWNLOAD_FILE(byte[] filename, FileResponseCallback callback) {
        // FILE_TYPE is taken from the file name: for "rec_01_acc.txt" the text before the last dot
        // is "rec_01_acc", and its last underscore-separated part is "acc". A name with no
        // underscore gives the whole base name. A name with no dot makes dotIndex -1, so substring
        // throws and neither the callback nor the command is set.
        String s = new String(filename, StandardCharsets.UTF_8);

        int dotIndex = s.lastIndexOf(".");

        // 截取最后一个点号之前的部分并按照下划线分割
        String[] parts = s.substring(0, dotIndex).split("_");

        String lastPart = parts[parts.length - 1];
        FILE_TYPE = lastPart;

        fileResponseCallback = callback;
        // The download request is sub-command 0x11 followed by the raw name bytes; the replies go
        // to onFileDataReceived through case 0x11 of handleFileOperations.
        byte[] param = new byte[filename.length + 1];
        param[0] = 0x11; // 设置首字节为 0x11
        System.arraycopy(filename, 0, param, 1, filename.length); // 将文件名追加到第二个字节开始的位置

        byte[] command = convertToBytes(0x36, param);
        SEND_CMD(command);
    }

    /**
     * 下载所有文件
     */
    public static void DOWNLOAD_ALL_FILES(FileResponseCallback callback) {

        // Sends command 0x36 with an empty payload; the progress and end frames are handled by
        // cases 0x1C and 0x1D of handleFileOperations.
        fileResponseCallback = callback;

        byte[] command = convertToBytes(0x36, new byte[0]);
        SEND_CMD(command);
    }

    /**
     * 请求开始文件系统格式化
     */
    public static void PERFORM_FORMAT_FILESYSTEM(FileResponseCallback callback) {
        // Frame with command 0x36 and an empty payload; the outcome comes back through the
        // callback stored here.
        fileResponseCallback = callback;
        byte[] command = convertToBytes(0x36, new byte[0]);
        SEND_CMD(command);
    }

    /**
     * 回应文件推送
     *
     * @param responseCode 回应代码
     * @param data         文件名字的字节数组
     */
    public static void FILE_PUSH_APP_ANSWER(int responseCode, byte[] data) {
        // The length byte is data.length cast to a byte, so a name of 256 bytes is sent with
        // length 0 and one of 300 bytes with 44. The answer is wrapped under command 0x36, the
        // same command byte the file requests use.
        byte[] command = new byte[data.length + 3]; // 1 byte for 0x1E + 1 byte for responseCode + 1 byte for length
        command[0] = 0x1E; // 0x1E 表示文件推送的回应指令
        command[1] = (byte) responseCode; // 将回应代码放入第二个字节
        command[2] = (byte) data.length; // 将数据长度放入第三个字节
        System.arraycopy(data, 0, command, 3, data.length); // 将数据追加到第四个字节开始的位置
        // 调用底层发送命令的函数，发送数据
        SEND_CMD(convertToBytes(0x36, command));
    }

    /**
     * 获取设备文件列表
     */
    public static void GET_FILE_LIST(FileResponseCallback callback) {
        // Frame with command 0x36 and an empty payload; the list reply is passed whole to
        // onFileListReceived.
        fileResponseCallback = callback;
        byte[] command = convertToBytes(0x36, new byte[0]);
        SEND_CMD(command);
    }

    /**
     * 获取设备可用文件内存空间
     */
    public static void GET_FILE_MEMORY(FileResponseCallback callback) {
        // Frame with command 0x36 and an empty payload; the memory figures come back through the
        // callback stored here.
        fileResponseCallback = callback;
        byte[] command = convertToBytes(0x36, new byte[0]);
        SEND_CMD(command);
    }

    /**
     * 获取文件系统状态指令
     */
    public static void GET_FILE_STATE(FileResponseCallback callback) {
        // Frame with command 0x36 and an empty payload; a 0x17 state reply passes byte 4 to
        // onFileState.
        fileResponseCallback = callback;
        byte[] command = convertToBytes(0x36, new byte[0]);
        SEND_CMD(command);
    }

    /**
     * 应答文件传送进度指令
     *
     * @param state
     * @param typeByte
     */
    public static void FILE_PROGRESS_APP_ANSWER(int state, byte[] typeByte) {
        // Same layout as FILE_PUSH_APP_ANSWER, with sub-command 0x20, a state byte and a one-byte
        // length that wraps above 255.
        byte[] command = new byte[typeByte.length + 3]; // 1 byte for 0x20 + 1 byte for state + 1 byte for length
        command[0] = 0x20; // 0x20 表示文件传送进度的应答指令
        command[1] = (byte) state; // 将状态放入第二个字节
        command[2] = (byte) typeByte.length; // 将数据长度放入第三个字节
        System.arraycopy(typeByte, 0, command, 3, typeByte.length); // 将数据追加到第四个字节开始的位置
        // 调用底层发送命令的函数，发送数据
        SEND_CMD(convertToBytes(0x36, command));
    }

    /**
     * 断点续传应答
     *
     * @param checksum 校验值
     * @param filename 文件名，已经转化成了 16 进制格式
     */
    public static void RESUME_BREAKPOINT(long checksum, byte[] filename, FileResponseCallback callback) {
        fileResponseCallback = callback;
        // Only the low 32 bits of the checksum are sent, lowest byte first; for example,
        // 0x12345678 becomes 78 56 34 12.
        byte[] checksumBytes = {
                (byte) (checksum & 0xFF),
                (byte) ((checksum >> 8) & 0xFF),
                (byte) ((checksum >> 16) & 0xFF),
                (byte) ((checksum >> 24) & 0xFF)
        };
        // Layout is sub-command 0x18, the four checksum bytes at offsets 1-4, then the file name
        // from offset 5.
        byte[] param = new byte[filename.length + 5]; // 1 byte for header + 4 bytes for checksum
        param[0] = 0x18; // Set first byte to 0x18
        // Copy checksum bytes starting from the second byte
        System.arraycopy(checksumBytes, 0, param, 1, checksumBytes.length);
        // Append filename from the sixth byte onwards
        System.arraycopy(filename, 0, param, checksumBytes.length + 1, filename.length);

        byte[] command = convertToBytes(0x36, param);
        SEND_CMD(command);
    }

    /**
     * Every outgoing frame passes through here. Its hex text is written to the command log file
     * and to LmLibrary's command log before the token check, so frames that are not sent are still
     * logged. Without a token the frame is dropped and only the UNKNOWN_COMMAND broadcast goes
     * out.
     */
    public static void SEND_CMD(byte[] values) {
        String hexCommand = CMDUtils.toHexString(values);
        ImageSaverUtil.saveImageToInternalStorage(mApplication, "" + hexCommand, "", "command.txt", true);

        Logger.show("BLEService", "" + hexCommand);
        LmLibrary.listenCmdLogs("", hexCommand);
        if (BLEUtils.isGetToken()) {
            BLEService.sendCmd(values);
        } else {
            Intent intent = new Intent(UNKNOWN_COMMAND);
            mApplication.sendBroadcast(intent);
        }
    }


    /**
     * Rounds the float's decimal text rather than its binary value: 2.675f prints as "2.675" and
     * rounds half-up to 2.68, while rounding the exact binary value would give 2.67.
     */
    private static double roundFloat2(float v) {
        BigDecimal bd = new BigDecimal(String.valueOf(v));
        return bd.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Only types 0x00 and 0x01 are acted on; any other type, or a missing listener, is ignored.
     */
    public static void handleWifiperations(byte[] data, int type) {
        switch (type) {
            case 0x00:
                if (iCommonListener != null) {
                    iCommonListener.error();
                }
                break;
            case 0x01:
                if (iCommonListener != null) {
                    iCommonListener.success();
                }
                break;
        }
    }

    /**
     * Frames shorter than five bytes are dropped because most cases read the status at index 4.
     * Set acknowledgements and switch reads both report true only when that byte is exactly 1.
     */
    public static void handleCollection37Operations(byte[] data, int type) {
        if (data.length < 5) {
            return;
        }
        switch (type) {
            case 0x15: // 设置 PPG 频率
                if (iCollectionListener != null) {
                    iCollectionListener.setPPGFrequency(data[4] == 1);
                }
                break;
            case 0x16: // 获取 PPG 频率
                if (iCollectionListener != null && data.length >= 10) {
                    byte[] valueBytes = new byte[2];
                    // The two value bytes sit after the status and the two fixed 25 values that
                    // SET_PPG_FREQUENCY sends, which is why this case needs ten bytes.
                    System.arraycopy(data, 8, valueBytes, 0, 2); // 提取第 9~10 字节作为数值
                    int value = ConvertUtils.BytesToInt(valueBytes);
                    iCollectionListener.getPPGFrequency(value);
                }
                break;
            case 0x17: // 设置陀螺仪开关
                if (iCollectionListener != null) {
                    iCollectionListener.setOpenGyroScope(data[4] == 1);
                }
                break;
            case 0x18: // 获取陀螺仪开关
                if (iCollectionListener != null) {
                    iCollectionListener.getOpenGyroScope(data[4] == 1);
                }
                break;
            case 0x19: // 设置加速度开关
                if (iCollectionListener != null) {
                    iCollectionListener.setOpenAcceleration(data[4] == 1);
                }
                break;
            case 0x1A: // 获取加速度开关
                if (iCollectionListener != null) {
                    iCollectionListener.getOpenAcceleration(data[4] == 1);
                }
                break;
            case 0x1B: // 设置温度开关
                if (iCollectionListener != null) {
                    iCollectionListener.setOpenTemperature(data[4] == 1);
                }
                break;
            case 0x1C: // 获取温度开关
                if (iCollectionListener != null) {
                    iCollectionListener.getOpenTemperature(data[4] == 1);
                }
                break;
            case 0x1D: // 设置 PPG 开关
                if (iCollectionListener != null) {
                    iCollectionListener.setOpenPPG(data[4] == 1);
                }
                break;
            case 0x1E: // 获取 PPG 开关
                if (iCollectionListener != null) {
                    iCollectionListener.getOpenPPG(data[4] == 1);
                }
                break;
            case 0x1F: // 设置原始 PPG 数据开关
                if (iCollectionListener != null) {
                    iCollectionListener.setOpenPPGRAWData(data[4] == 1);
                }
                break;
            case 0x20: // 获取原始 PPG 数据
                if (iCollectionListener != null && data.length >= 8) {
                    byte[] valueBytes = new byte[4];
                    // The four bytes at indices 4 to 7 are combined by ConvertUtils.BytesToInt;
                    // shorter frames skip the callback without any signal.
                    System.arraycopy(data, 4, valueBytes, 0, 4);
                    int ppgRawData = ConvertUtils.BytesToInt(valueBytes);
                    iCollectionListener.getPPGRAWData(ppgRawData);
                }
                break;
            case 0x21: // 设置 PPG 自动采集开关
                if (iCollectionListener != null) {
                    iCollectionListener.setOpenPPGAutomaticCollection(data[4] == 1);
                }
                break;
            case 0x22: // 获取 PPG 自动采集开关
                if (iCollectionListener != null) {
                    iCollectionListener.getPPGAutomaticCollection(data[4] == 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles replies under command 0x38. Frames shorter than five bytes are dropped, and
     * sub-commands other than 0x05 and 0x06 are ignored.
     */
    public static void handleCollection38Operations(byte[] data, int type) {
        if (data.length < 5) {
            return;
        }
        switch (type) {
            case 0x05: // 设置定时启动
                if (iCollectionListener != null) {
                    iCollectionListener.setScheduledStartup(data[4] == 1);
                }
                break;
            case 0x06: // 获取定时启动
                if (iCollectionListener != null && data.length >= 13) {
                    byte[] startTimeBytes = new byte[4];
                    // Start time from indices 5-8 and end time from 9-12, mirroring where
                    // SET_SCHEDULED_STARTUP places them. Byte 4 is passed through as the raw
                    // switch value instead of being compared with 1.
                    System.arraycopy(data, 5, startTimeBytes, 0, 4);
                    long startTime = ConvertUtils.BytesToLong(startTimeBytes); // 启动时间

                    byte[] endTimeBytes = new byte[4];
                    System.arraycopy(data, 9, endTimeBytes, 0, 4);
                    long endTime = ConvertUtils.BytesToLong(endTimeBytes); // 结束时间
                    iCollectionListener.getScheduledStartup(data[4], startTime, endTime);
                }
                break;
        }
    }

    /**
     * 处理传感器频率应答
     *
     * @param data
     * @param type
     */
    public static void handleCollection40Operations(byte[] data, int type) {
        // Frames shorter than five bytes are dropped before the status at index 4 is read.
        if (data.length < 5) {
            return;
        }
        switch (type) {
            case 0x07: // 设置传感器频率
                if (iCollectionListener != null) {
                    iCollectionListener.setSensorFrequency(data[4] == 1);
                }
                break;
            case 0x08: // 获取传感器频率
                if (iCollectionListener != null && data.length >= 8) {
                    byte[] scheduledFrequencyBytes = new byte[2];
                    // Both frequencies are unsigned two-byte values, so a frame needs at least
                    // eight bytes (indices 4 to 7) to be reported.
                    System.arraycopy(data, 4, scheduledFrequencyBytes, 0, 2);
                    int scheduledFrequency = ConvertUtils.bytesToUnsignedShortWithBufferLittleEndian(scheduledFrequencyBytes);

                    byte[] motionFrequencyBytes = new byte[2];
                    System.arraycopy(data, 6, motionFrequencyBytes, 0, 2);
                    int motionFrequency = ConvertUtils.bytesToUnsignedShortWithBufferLittleEndian(motionFrequencyBytes);
                    iCollectionListener.getSensorFrequency(scheduledFrequency, motionFrequency);
                }
                break;
            default:
                break;
        }
    }

    public static void handleGoMoreKey(byte[] data, int type) {
        // The frame is written to the command log before the length check, so short frames still
        // appear in the log.
        String hex = CMDUtils.toHexString(data);
        ImageSaverUtil.saveImageToInternalStorage(mApplication, "handleGoMoreKey=" + hex, "", "command.txt", true);
        // Thirteen bytes are needed because getGomoreAuthorization copies indices 5 to 12; unlike
        // the collection handlers, success here is a status byte of 0 at index 4.
        if (data.length < 13) {
            return;
        }
        switch (type) {
            case 0x03:
                // A 0x03 read reply reaches both getGoMoreAuthorization and
                // setGoMoreAuthorization, each with the same decoded hex value.
                if (iGoMoreKeyListener != null) {
                    iGoMoreKeyListener.getGoMoreAuthorization(data[4] == 0,
                            ConvertUtils.bytes2HexString(getGomoreAuthorization(data)));
                }
                // 没有 break，继续执行 0x04 的回调
            case 0x04:
                if (iGoMoreKeyListener != null) {
                    iGoMoreKeyListener.setGoMoreAuthorization(data[4] == 0,
                            ConvertUtils.bytes2HexString(getGomoreAuthorization(data)));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 取第 6~13 字节，每 4 字节倒序
     */
    private static byte[] getGomoreAuthorization(byte[] data) {
        // The eight bytes at indices 5 to 12 are treated as two four-byte groups, each reversed:
        // 01 02 03 04 05 06 07 08 becomes 04 03 02 01 08 07 06 05 before being turned into hex.
        byte[] raw = new byte[8];
        System.arraycopy(data, 5, raw, 0, 8);
        byte[] result = new byte[8];
        for (int i = 0; i < 4; i++) {
            result[i] = raw[3 - i];
        }
        for (int i = 0; i < 4; i++) {
            result[i + 4] = raw[7 - i];
        }
        return result;
    }

    public static void handleGoMoreUserInfo(byte[] data, int type) {
        // Frames shorter than five bytes are dropped. A 0x23 acknowledgement means success when
        // byte 4 is 0.
        if (data.length < 5) {
            return;
        }
        switch (type) {
            case 0x23:
                if (iGoMoreUserListener != null) {
                    iGoMoreUserListener.setUserInfoResult(data[4] == 0);
                }
                break;
            case 0x24:
                if (iGoMoreUserListener != null && data.length >= 12) {
                    // The profile fields are read back at the indices SET_GOMORE_USER writes them
                    // to. Indices 4 to 7 are unsigned bytes, 8-9 is a signed two-byte value read
                    // by ByteKit, and 10 and 11 are passed as signed bytes, which is why at least
                    // 12 bytes are needed.
                    int signedValue = ByteKit.getInstance().parseIntFromBytesSigned(data, 8, 2);
                    iGoMoreUserListener.getUserInfoResult(data[4] & 0xFF, data[5] & 0xFF, data[6] & 0xFF, data[7] & 0xFF,
                            signedValue, data[10], data[11]);
                }
                break;
            default:
                break;
        }
    }

    public static void handleGoMoreSleepOperations(byte[] data) {
        String hex = CMDUtils.toHexString(data);
        // Every frame is logged before its length is checked. The payload is everything from index
        // 4 on, read little-endian, and its first byte selects the record type.
        ImageSaverUtil.saveImageToInternalStorage(mApplication, "" + hex, "", "command.txt", true);
        if (data.length < 5) {
            return;
        }
        // After the length check there is at least one payload byte, so the resType read below
        // cannot underflow the buffer.
        int payloadLength = data.length - 4;
        byte[] payload = new byte[payloadLength];
        System.arraycopy(data, 4, payload, 0, payloadLength);
        ByteBuffer buffer = ByteBuffer.wrap(payload, 0, payloadLength);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        short resType = (short) (buffer.get() & 0xFF);
        // 睡眠概览
        if (resType == 0 && buffer.remaining() >= 40) {
            GoMoreSleep sleep = new GoMoreSleep();
            sleep.setResType(resType);
            sleep.setStartTs(buffer.getInt());
            sleep.setEndTs(buffer.getInt());
            sleep.setNumEpochs(buffer.getShort());
            sleep.setLatency(buffer.getShort());
            sleep.setWakeTimes(buffer.getShort());
            sleep.setTotalSleepTime(buffer.getShort());
            sleep.setWaso(buffer.getShort());
            sleep.setSleepPeriod(buffer.getShort());
            sleep.setEfficiency(buffer.getShort());
            sleep.setWakeRatio(buffer.getShort());
            sleep.setRemRatio(buffer.getShort());
            sleep.setLightRatio(buffer.getShort());
            sleep.setDeepRatio(buffer.getShort());
            sleep.setWakeNumMinutes(buffer.getShort());
            sleep.setRemNumMinutes(buffer.getShort());
            sleep.setLightNumMinutes(buffer.getShort());
            sleep.setDeepNumMinutes(buffer.getShort());
            sleep.setScore((short) (buffer.get() & 0xFF));
            sleep.setType((short) (buffer.get() & 0xFF));
            // The optional score block needs 37 bytes: seven floats (28), one signed byte for sri
            // (1) and two more floats (8). A final endSleepType byte is read only if one is left.
            if (buffer.remaining() >= 37) {
                sleep.setTotalSleepTimeScore(roundTo2Decimals(buffer.getFloat()));
                sleep.setSleepEfficiencyScore(roundTo2Decimals(buffer.getFloat()));
                sleep.setWakeTimeScore(roundTo2Decimals(buffer.getFloat()));
                sleep.setDeepRatioScore(roundTo2Decimals(buffer.getFloat()));
                sleep.setRemRatioScore(roundTo2Decimals(buffer.getFloat()));
                sleep.setSriScore(roundTo2Decimals(buffer.getFloat()));
                sleep.setHrvScore(roundTo2Decimals(buffer.getFloat()));
                sleep.setSri(buffer.get());
                sleep.setNightlyRmssd(roundTo2Decimals(buffer.getFloat()));
                sleep.setSleepScore(roundTo2Decimals(buffer.getFloat()));
                if (buffer.remaining() >= 1) {
                    sleep.setEndSleepType(buffer.get() & 0xFF);
                }
            }
            // The record is added to gomoreSleepList even when no listener is set, so it is still
            // included in the JSON written at the end of the upload.
            if (iGoMoreListener != null) {
                iGoMoreListener.overviewOfSleep(sleep);
                Logger.show("resType==0", sleep.toString());
            }
            gomoreSleepList.add(sleep);
        }
        // 睡眠分期
        if (resType == 1 && buffer.remaining() >= 11) {
            GoMoreSleep sleep = new GoMoreSleep();
            sleep.setResType(resType);
            sleep.setStartTs(buffer.getInt());
            sleep.setEndTs(buffer.getInt());
            sleep.setPackNum((short) (buffer.get() & 0xFF));
            sleep.setPackNo((short) (buffer.get() & 0xFF));
            short stageNum = (short) (buffer.get() & 0xFF);
            // stageNum is 0 to 255 and each stage takes one byte. If fewer bytes remain than
            // stageNum says, the frame is dropped without a callback and without adding to the
            // list.
            if (buffer.remaining() < stageNum) {
                return;
            }
            sleep.setStageNum(stageNum);
            short[] stages = new short[stageNum];
            for (int i = 0; i < stageNum; i++) {
                stages[i] = (short) (buffer.get() & 0xFF);
            }
            sleep.setStages(stages);
            if (iGoMoreListener != null) {
                iGoMoreListener.sleepStaging(sleep);
            }
            gomoreSleepList.add(sleep);
        }
        // A type 2 frame only signals the listener; nothing is added to the list.
        if (resType == 2) {
            if (iGoMoreListener != null) {
                iGoMoreListener.noSleepData();
            }
        }
        // The listener is told the upload finished first. Then the accumulated records are written
        // out as JSON and the list is cleared, so the next upload starts empty.
        if (resType == 3) {
            Gson gson = new Gson();
            if (iGoMoreListener != null) {
                iGoMoreListener.dataUploadFinish();
            }
            ImageSaverUtil.saveImageToInternalStorage(mApplication,
                    "" + gson.toJson(gomoreSleepList), "", "gomore_\u539f\u59cb.txt", false);
            gomoreSleepList.clear();
        }
    }

    /**
     * Every frame is logged before dispatch. Sub-commands other than 0x06 and 0x07 are ignored.
     */
    public static void handleHardLine(byte[] data, int type) {
        String hex = CMDUtils.toHexString(data);
        ImageSaverUtil.saveImageToInternalStorage(mApplication, "handleHardLine=" + hex, "", "command.txt", true);
        switch (type) {
            case 0x06:
                // Three four-byte values are read at indices 4, 8 and 12, plus one byte at 16, so
                // 17 bytes are needed. The third value is treated as seconds: it is multiplied by
                // 1000 and formatted to minutes, so for example 60 becomes 60000 ms before
                // formatting.
                if (iHardLineListener != null && data.length >= 17) {
                    byte[] firstValueBytes = new byte[4];
                    System.arraycopy(data, 4, firstValueBytes, 0, 4);
                    long firstValue = ConvertUtils.BytesToLong(firstValueBytes);
                    byte[] secondValueBytes = new byte[4];
                    System.arraycopy(data, 8, secondValueBytes, 0, 4);
                    long secondValue = ConvertUtils.BytesToLong(secondValueBytes);
                    byte[] timestampBytes = new byte[4];
                    System.arraycopy(data, 12, timestampBytes, 0, 4);
                    long timestamp = ConvertUtils.BytesToLong(timestampBytes);
                    iHardLineListener.getResult(firstValue, secondValue, timestamp,
                            DateUtils.longToString(1000L * timestamp, "yyyy-MM-dd HH:mm"), data[16]);
                }
                break;
            case 0x07:
                // A clear acknowledgement reports success when byte 4 is 0.
                if (iHardLineListener != null && data.length > 4) {
                    iHardLineListener.clear(data[4] == 0);
                }
                break;
            default:
                break;
        }
    }


    public static void handlerKeyDown(byte[] data) {
        // Only frames with command 0x61 at index 2, sub-command 0 at index 3 and a byte at index 4
        // reach the listener; that byte is passed on unchanged.
        if (data.length > 4 && data[2] == (byte) 0x61) {
            if (iKeyDownListener != null) {
                if (data[3] == 0) {
                    iKeyDownListener.ringPushKeyDownResult(data[4]);
                }
            }
        }
    }

    public static void handlerLaoHua(byte[] data) {
        // The 21-byte minimum covers the last field, the four bytes at indices 17 to 20. Frames
        // with any other sub-command at index 3 are ignored.
        if (data.length >= 21 && data[3] == 0x42) {
            if (laoHuaListener != null) {
                byte[] majorVersionBytes = new byte[2];
                System.arraycopy(data, 4, majorVersionBytes, 0, 2); // 提取第 5~6 字节
                // The two-byte and four-byte fields are decoded by different ConvertUtils helpers;
                // the four-byte ones use fourBytesToLongLittleEndian.
                int majorVersion = ConvertUtils.BytesToInt(majorVersionBytes);

                byte[] subVersionBytes = new byte[4];
                System.arraycopy(data, 6, subVersionBytes, 0, 4); // 提取第 7~10 字节
                long subVersion = ConvertUtils.fourBytesToLongLittleEndian(subVersionBytes);

                byte[] buildVersionBytes = new byte[4];
                System.arraycopy(data, 10, buildVersionBytes, 0, 4); // 提取第 11~14 字节
                long buildVersion = ConvertUtils.fourBytesToLongLittleEndian(buildVersionBytes);

                byte resultByte = data[14]; // 提取结果标识符

                byte[] sweepFrequencyBytes = new byte[2];
                System.arraycopy(data, 15, sweepFrequencyBytes, 0, 2); // 提取第 16~17 字节
                int sweepFrequency = ConvertUtils.BytesToInt(sweepFrequencyBytes);

                byte[] crcChecksumBytes = new byte[4];
                System.arraycopy(data, 17, crcChecksumBytes, 0, 4); // 提取第 18~21 字节
                long crcChecksum = ConvertUtils.fourBytesToLongLittleEndian(crcChecksumBytes);

                laoHuaListener.laoHuaResult(majorVersion, subVersion, buildVersion, resultByte, sweepFrequency, crcChecksum);
            }
        }
    }

    public static void handlerSN(byte[] data) {
        // A frame too short to hold a sub-command still gets an answer: the listener receives an
        // empty string, so a caller waiting on getInfo is not left hanging.
        if (data.length < 4) {
            if (isnListener != null) {
                {
                    isnListener.getInfo("");
                }
            }
            return;
        }

        if (data[2] == (byte) 0xF2) {
            if (isnListener != null) {
                // SN/ADDITIONAL_INFORMATION 写入
                if ((data[3] == 0x45 || data[3] == 0x57) && data.length > 4) {
                    isnListener.setInfo(data[4] == 1);
                }
                // SN/ADDITIONAL_INFORMATION 读取
                if (data[3] == 0x46 || data[3] == 0x58) {
                    // Read replies decode every byte after index 3 as US-ASCII, so a four-byte
                    // frame yields an empty string and there is no length field to trim trailing
                    // bytes.
                    int responseDataLength = data.length - 4;
                    String sn = new String(data, 4, responseDataLength, StandardCharsets.US_ASCII); // 解析 ASCII 字符串
                    isnListener.getInfo(sn);
                }
            }
        }
    }

    /**
     * 处理扩展字段
     *
     * @param receivedData 完整的接收数据
     * @param timestampData 时间戳部分
     * @param historyDataBean 历史数据Bean对象
     */
    public static void handlerextendedField(byte[] receivedData, byte[] timestampData, HistoryDataBean historyDataBean) {
        // Extended fields follow a fixed part of the timestamp length plus 29 bytes. With a
        // four-byte timestamp they start at index 33, so a 40-byte frame carries 7 extended bytes.
        // A null timestamp, or a frame no longer than the fixed part, leaves the bean untouched.
        if (timestampData != null) {
            // 固定部分长度：时间戳长度 + 29 字节
            int fixedLength = timestampData.length + 29;

            // 计算扩展数据长度
            int extendedDataLength = receivedData.length - fixedLength;

            if (extendedDataLength > 0) {
                byte[] extendedData = new byte[extendedDataLength];
                System.arraycopy(receivedData, fixedLength, extendedData, 0, extendedDataLength);

                // 使用 BluetoothCommandParser 解析扩展数据
                BluetoothCommandParser parser = new BluetoothCommandParser();
                // The parser can return several commands. They are applied in order, so if the
                // same data type appears twice the later value overwrites the earlier one in the
                // bean.
                List<BluetoothCommand> commands = parser.parseMultiple(extendedData);

                // 处理解析结果
                for (BluetoothCommand command : commands) {
                    handleParsedCommand(command, historyDataBean);
                }
            }
        }
    }

    /**
     * 处理解析后的命令
     *
     * @param command 解析后的命令
     * @param result  解析结果
     */
    private static void handleParsedCommand(BluetoothCommand command, HistoryDataBean result) {
        // Each data type copies the first parsed values into matching bean fields. The int casts
        // need the parser to supply Integer elements, and the cases that read two or three
        // elements rely on the parser producing that many for the type.
        List<Object> parsedData = command.getParsedData();

        switch (command.getDataType()) {
            case 0x01:
                if (!parsedData.isEmpty()) {
                    int measureType = (int) parsedData.get(0);
                    result.setMeasureType(measureType);
                }
                break;
            case 0x02:
                if (!parsedData.isEmpty()) {
                    int stepsPerUnitTime = (int) parsedData.get(0);
                    result.setStepsPerUnitTime(stepsPerUnitTime);
                }
                break;
            case 0x03:
                if (!parsedData.isEmpty()) {
                    int accumulationFlag = (int) parsedData.get(0);
                    result.setAccumulationFlag(accumulationFlag);
                }
                break;
            case 0x04:
                if (!parsedData.isEmpty()) {
                    int batteryLevel = (int) parsedData.get(0);
                    result.setBatteryLevel(batteryLevel);
                }
                break;
            case 0x05:
                if (!parsedData.isEmpty()) {
                    int batteryVoltage = (int) parsedData.get(0);
                    result.setBatteryVoltage(batteryVoltage);
                }
                break;
            case 0x06:
                if (!parsedData.isEmpty()) {
                    int notWornReason = (int) parsedData.get(0);
                    result.setNotWornReason(notWornReason);
                }
                break;
            case 0x07:
                if (!parsedData.isEmpty()) {
                    int recordCalibrationFlag = (int) parsedData.get(0);
                    result.setRecordCalibrationFlag(recordCalibrationFlag);
                }
                break;
            case 0x08:
                if (!parsedData.isEmpty()) {
                    int ambientLightIntensityFactor = (int) parsedData.get(0);
                    result.setAmbientLightIntensityFactor(ambientLightIntensityFactor);
                }
                break;
            case 0x09:
                if (!parsedData.isEmpty()) {
                    // All temperature values are kept, stored as the text of Arrays.toString; for
                    // example, 361 and 362 become "[361, 362]".
                    int[] temperatureData = new int[parsedData.size()];
                    for (int i = 0; i < parsedData.size(); i++) {
                        temperatureData[i] = (int) parsedData.get(i);
                    }
                    result.setTemperatureData(Arrays.toString(temperatureData));
                    Log.d(TAG, "Temperature Data: " + Arrays.toString(temperatureData));
                }
                break;
            case 0x0A:
                if (!parsedData.isEmpty()) {
                    int stepRateMax = (int) parsedData.get(0);
                    int stepRateMin = (int) parsedData.get(1);
                    result.setStepRateMax(stepRateMax);
                    result.setStepRateMin(stepRateMin);
                }
                break;
            case 0x0B:
                if (!parsedData.isEmpty()) {
                    int breathingRate = (int) parsedData.get(0);
                    int breathingRateConfidence = (int) parsedData.get(1);
                    result.setBreathingRate(breathingRate);
                    result.setBreathingRateConfidence(breathingRateConfidence);
                }
                break;
            case 0x0C:
                if (!parsedData.isEmpty()) {
                    int activityStatus = (int) parsedData.get(0);
                    result.setActivityStatus(activityStatus);
                }
                break;
            case 0x0D:
                if (!parsedData.isEmpty()) {
                    int totalCalories = (int) parsedData.get(0);
                    int basalMetabolicCalories = (int) parsedData.get(1);
                    int exerciseCalories = (int) parsedData.get(2);
                    result.setTotalCalories(totalCalories);
                    result.setBasalMetabolicCalories(basalMetabolicCalories);
                    result.setExerciseCalories(exerciseCalories);
                }
                break;
            case 0x0E:
                if (!parsedData.isEmpty()) {
                    int hardAdt = (int) parsedData.get(0);
                    result.setHardAdt(hardAdt);
                }
                break;
            case 0x0F:
                if (!parsedData.isEmpty()) {
                    int lowBloodPressure = (int) parsedData.get(0);
                    int highBloodPressure = (int) parsedData.get(1);
                    result.setLowBloodPressure(lowBloodPressure);
                    result.setHighBloodPressure(highBloodPressure);
                }
                break;
            default:
                Log.d(TAG, "Unknown command type: 0x" + String.format("", command.getDataType()));
                break;
        }
    }


    public static void handlerRealPPG(byte[] data) {
        // Only frames carrying CMD_REAL_PPG at index 2 are handled. The sub-type at index 3 picks
        // the layout, and unrecognised sub-types or a missing listener are ignored.
        if (data.length < 4 || data[2] != (byte) 0x3C) {
            return;
        }
        if (iRealTimePPGListener != null) {
            // time
            if (data[3] == (byte) 0x01) {
                // A time frame holds an eight-byte timestamp at indices 4 to 11 and a time-zone
                // byte at 12, hence 13 bytes.
                if (data.length < 13) {
                    return;
                }
                byte[] tsBytes = new byte[8];
                System.arraycopy(data, 4, tsBytes, 0, 8);
                // ts
                long ts = ConvertUtils.BytesToLong(tsBytes);
                byte timeZone = data[12];

                iRealTimePPGListener.time(ts, timeZone);
            } else if (data[3] == (byte) 0x02) {
                // A waveform frame needs 164 bytes: the frame count at 4, the sampling rate at 5
                // and a fixed 158-byte group from index 6, decoded by
                // LmApiDataUtils.fileContentQingHua.
                if (data.length < 6 + 158) {
                    return;
                }
                // numberOfFrames
                int numberOfFrames = data[4] & 0xFF;
                // ppgSamplingfreq
                int ppgSamplingfreq = data[5] & 0xFF;

                // dataGroup
                byte[] dataGroup = new byte[158];
                System.arraycopy(data, 6, dataGroup, 0, dataGroup.length);
                // 清华算法解析
                iRealTimePPGListener.waveformData(numberOfFrames, ppgSamplingfreq, LmApiDataUtils.fileContentQingHua(dataGroup));
            } else if (data[3] == (byte) 0x03) {
                if (data.length < 5) {
                    return;
                }
                // numberOfRRIPoints
                int numberOfRRIPoints = data[4] & 0xFF;

                // Each RRI point takes four bytes after the count at index 4, so three points need
                // 5 + 12 = 17 bytes. The points are passed on undecoded.
                int pointsDataLength = numberOfRRIPoints * 4;
                if (data.length < 5 + pointsDataLength) {
                    return;
                }
                // rriPointsData
                byte[] rriPointsData = new byte[pointsDataLength];
                System.arraycopy(data, 5, rriPointsData, 0, rriPointsData.length);

                iRealTimePPGListener.RRIData(numberOfRRIPoints, rriPointsData);
            } else if (data[3] == (byte) 0x05) {
                // The result frame needs nine bytes: heart rate, SpO2 and the invalid cause as
                // single signed bytes at 4 to 6, then a two-byte value at 7-8.
                if (data.length < 9) {
                    return;
                }
                byte hR = data[4];
                byte spo2 = data[5];
                byte invalidCause = data[6];

                byte[] SpO2RA = new byte[2];
                System.arraycopy(data, 7, SpO2RA, 0, 2);
                // spo2RA
                int spo2RA = ConvertUtils.BytesToInt(SpO2RA);
                iRealTimePPGListener.result(hR, spo2, invalidCause, spo2RA);
            } else if (data[3] == (byte) 0xFF) {
                // Sub-type 0xFF carries one status byte at index 4, which is passed to progress
                // as-is.
                if (data.length < 5) {
                    return;
                }
                byte leavingStatus = data[4];
                iRealTimePPGListener.progress(leavingStatus);
            }
        }
    }

    /**
     * File operation handling
     */
    public static String handleFileOperations(byte[] data, int cmd) {
        // Returns a status message. Every known sub-command, including those dropped for being too
        // short or having no callback, returns the success text, and only unknown sub-commands
        // return the error text. Cases that pass data on give the callback the whole frame, header
        // bytes included.
        switch (cmd) {
            case 0x10: // File list
                if (fileResponseCallback != null) {
                    fileResponseCallback.onFileListReceived(data);
                } else {
                    Log.w(TAG, "File response callback is null");
                }
                break;
            case 0x11: // Download specified file
                if (fileResponseCallback != null) {
                    fileResponseCallback.onFileDataReceived(data);
                } else {
                    Log.w(TAG, "File response callback is null");
                }

                break;
            case 0x12: // Delete file
                if (data.length < 5) {
                    break;
                }
                if (fileResponseCallback != null) {
                    byte status = data[4];
                    // Status 0x01 at index 4 means success; the raw status is passed along too, so
                    // other codes can be inspected.
                    fileResponseCallback.onFileDelete(status == 0x01, (byte) status);
                } else {
                    Log.w(TAG, "File response callback is null");
                }

                break;
            case 0x13:
                if (data.length < 5) {
                    break;
                }
                if (fileResponseCallback != null) {
                    byte status = data[4];
                    // Sub-command 0x13 is reported through the same onFileDelete callback and with
                    // the same 0x01 success rule as 0x12.
                    fileResponseCallback.onFileDelete(status == 0x01, (byte) status);
                } else {
                    Log.w(TAG, "File response callback is null");
                }

                break;
            case 0x14: // Locally stored file full
                // Total, used and remaining memory are four-byte values at indices 4, 8 and 12, so
                // 16 bytes are needed before anything is read.
                if (data.length < 16) {
                    break;
                }
                byte[] totalMemoryBytes = new byte[4];
                System.arraycopy(data, 4, totalMemoryBytes, 0, 4);
                byte[] usedMemoryBytes = new byte[4];
                System.arraycopy(data, 8, usedMemoryBytes, 0, 4);
                byte[] remainMemoryBytes = new byte[4];
                System.arraycopy(data, 12, remainMemoryBytes, 0, 4);
                if (fileResponseCallback != null) {
                    fileResponseCallback.localMemoryFull(
                            ConvertUtils.BytesToInt(totalMemoryBytes),
                            ConvertUtils.BytesToInt(usedMemoryBytes),
                            ConvertUtils.BytesToInt(remainMemoryBytes));
                } else {
                    Log.w(TAG, "File response callback is null");
                }

                break;
            case 0x17: // File system state indication
                if (data.length < 5) {
                    break;
                }
                if (fileResponseCallback != null) {
                    fileResponseCallback.onFileState(data[4]);
                } else {
                    Log.w(TAG, "File response callback is null");
                }

                break;
            case 0x18: // Resume breakpoint notification
                if (data.length < 5) {
                    break;
                }
                if (fileResponseCallback != null) {
                    byte status = data[4];
                    // Status 0x02 means one file finished and needs no more fields. Any other
                    // status is reported only when indices 5 to 12 hold the two four-byte values,
                    // otherwise it is dropped.
                    if (status == 0x02) {
                        fileResponseCallback.oneFileDownloadSuccess();
                    } else if (data.length >= 13) {
                        fileResponseCallback.onFileResumeBreakpoint(status,
                                ConvertUtils.BytesToInt(new byte[]{data[5], data[6], data[7], data[8]}),
                                ConvertUtils.BytesToInt(new byte[]{data[9], data[10], data[11], data[12]}));
                    }
                } else {
                    Log.w(TAG, "File response callback is null");
                }

                break;

            case 0x19: // Acknowledge file transfer progress
                if (data.length < 5) {
                    break;
                }
                if (fileResponseCallback != null) {
                    // The progress byte at index 4 is passed as-is.
                    fileResponseCallback.onFileResumeBreakpointProgress(data[4]);
                } else {
                    Log.w(TAG, "File response callback is null");
                }

                break;

            case 0x1A:
                if (fileResponseCallback != null) {
                    fileResponseCallback.onDownloadStatusReceived(data);
                } else {
                    Log.w(TAG, "File response callback is null");
                }
                break;
            case 0x1B:
                if (fileResponseCallback != null) {
                    fileResponseCallback.onFileInfoReceived(data);
                } else {
                    Log.w(TAG, "File response callback is null");
                }
                break;
            case 0x1C:
                if (fileResponseCallback != null) {
                    fileResponseCallback.onDownloadAllFileProgress(data);
                } else {
                    Log.w(TAG, "File response callback is null");
                }
                break;
            case 0x1D:
                if (fileResponseCallback != null) {
                    fileResponseCallback.onFileDownloadEndReceived(data);
                } else {
                    Log.w(TAG, "File response callback is null");
                }

                break;

            case 0x1E:
                if (fileResponseCallback != null) {
                    fileResponseCallback.onFilePushFileName(data);
                } else {
                    Log.w(TAG, "File response callback is null");
                }

                break;
            case 0x1F:
                if (fileResponseCallback != null) {
                    fileResponseCallback.onFilePushFileData(data);
                } else {
                    Log.w(TAG, "File response callback is null");
                }

                break;

            default:
                String unknownFileMsg = "Unknown file operation subcmd: 0x" + String.format("", cmd);
                Log.w(TAG, unknownFileMsg);
                return unknownFileMsg;
        }
        return "File operation handled successfully";
    }

    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("", b));
        }
        return sb.toString().trim();
    }

    /**
     * 统一处理方法：0x00 + 随机序号 + 指令 + 数据
     */
    public static byte[] convertToBytes(int cmd, byte[] datas) {
        // Frame layout is a 0x00 byte, a random sequence byte, the command byte and then the
        // payload; for example, command 0x37 with {0x28} gives 00 seq 37 28. nextInt(0xFE) draws
        // from 0 to 253, so the sequence byte is never 0xFE or 0xFF. Only the low eight bits of
        // cmd are kept, and an empty payload gives a three-byte frame.
        byte[] intToBytes = new byte[3 + datas.length];
        intToBytes[0] = 0x00;
        Random random = new Random();
        int i = random.nextInt(0xFE);
        intToBytes[1] = (byte) i;
        byte b = (byte) cmd;
        intToBytes[2] = b;
        System.arraycopy(datas, 0, intToBytes, 3, datas.length);
        return intToBytes;
    }

    public static void GET_CURRENT_STEP_FROM_SERVER(final boolean isLmApi, final String mac, final IWebStepResult webStepResult) {
        // A one-element array is used so the anonymous listeners can flip the shared flag.
        // Whichever of error, noNewDataAvailable, serviceError or updateHistoryFinish fires first
        // triggers the step request, and the flag stops later callbacks from requesting again;
        // progress and success never trigger it.
        final boolean[] isGetStep = {false};
        if (isLmApi) {
            LmAPI.READ_HISTORY_UPDATE_TO_SERVER((byte) 0, 0L, mac, new IHistoryListener() {
                @Override
                public void error(int code) {
                    if (!isGetStep[0]) {
                        requestSteps(webStepResult);
                        isGetStep[0] = true;
                    }
                }

                @Override
                public void progress(double progress, HistoryDataBean stepData) {

                }

                @Override
                public void success() {

                }


                @Override
                public void noNewDataAvailable() {
                    if (!isGetStep[0]) {
                        requestSteps(webStepResult);
                        isGetStep[0] = true;
                    }
                }


            }, new IWebHistoryResult() {
                @Override
                public void serviceError(String msg) {
                    if (!isGetStep[0]) {
                        requestSteps(webStepResult);
                        isGetStep[0] = true;
                    }
                }

                @Override
                public void updateHistoryFinish() {
                    if (!isGetStep[0]) {
                        requestSteps(webStepResult);
                        isGetStep[0] = true;
                    }
                }
            });
        } else {
            // Same flow as the LmAPI branch, done through LmAPILite and its lite listener.
            // clearHistory, like progress and success, does not trigger the step request.
            LmAPILite.READ_HISTORY_UPDATE_TO_SERVER((byte) 0, 0L, mac, new IHistoryListenerLite() {
                @Override
                public void error(int code) {
                    if (!isGetStep[0]) {
                        requestSteps(webStepResult);
                        isGetStep[0] = true;
                    }
                }

                @Override
                public void progress(double progress, HistoryDataBean stepData) {

                }

                @Override
                public void success() {

                }

                @Override
                public void noNewDataAvailable() {
                    if (!isGetStep[0]) {
                        requestSteps(webStepResult);
                        isGetStep[0] = true;
                    }
                }

                @Override
                public void clearHistory() {

                }


            }, new IWebHistoryResult() {
                @Override
                public void serviceError(String msg) {
                    if (!isGetStep[0]) {
                        requestSteps(webStepResult);
                        isGetStep[0] = true;
                    }
                }

                @Override
                public void updateHistoryFinish() {
                    if (!isGetStep[0]) {
                        requestSteps(webStepResult);
                        isGetStep[0] = true;
                    }
                }
            });
        }
    }

    public static void requestSteps(IWebStepResult webStepResult2) {
        // Public entry point that goes through getSteps to LogicalApi.getCurrentSteps, so steps
        // can be fetched without the history upload.
        getSteps(webStepResult2);
    }

    private static void getSteps(final IWebStepResult webStepResult) {
        LogicalApi.getCurrentSteps(webStepResult);
    }


    /**
     * Used for the GoMore sleep scores. It rounds the float's decimal text half-up to two places,
     * so 87.456f prints as "87.456" and becomes 87.46; the result is then stored as the nearest
     * float to 87.46.
     */
    private static float roundTo2Decimals(float value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

}
