/*
 * Builds command frames for a Bluetooth wearable and parses the frames it sends back, handing each
 * reply to a callback. Request methods fill a small payload array, often storing a listener in a
 * static field first, and pass it through convertToBytes to SEND_CMD. Replies arrive as local
 * broadcasts registered by addWLSCmdListener and flow through onDataReceived into
 * setIBLEResponseListener. That method switches on byte 2 of the frame (the command) and byte 3
 * (the sub-type), then calls either the IResponseListener given with the frame or whichever static
 * listener the last matching request stored. History frames are queued in dataDeque and drained on
 * the main thread every two seconds by startRepeatingTask, which saves them, updates a per-day
 * summary and uploads them when a mac was supplied. init must run first, since it creates the
 * LocalBroadcastManager that registering and broadcasting rely on.
 */
package com.lm.sdk;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lm.sdk.greenDao.DayLastBeanDao;
import com.lm.sdk.inter.I6axisListener;
import com.lm.sdk.inter.IBloodPressureAPPListener;
import com.lm.sdk.inter.IBloodPressureListener;
import com.lm.sdk.inter.ICustomizeCmdListener;
import com.lm.sdk.inter.IECGListener;
import com.lm.sdk.inter.IFDListener;
import com.lm.sdk.inter.IFileListListener;
import com.lm.sdk.inter.IHIDListener;
import com.lm.sdk.inter.IHeartListener;
import com.lm.sdk.inter.IHistoryListener;
import com.lm.sdk.inter.IPWTTListener;
import com.lm.sdk.inter.IQ2Listener;
import com.lm.sdk.inter.IRealTimePPGBpListener;
import com.lm.sdk.inter.IResponseListener;
import com.lm.sdk.inter.IShiMiListener;
import com.lm.sdk.inter.ITempListener;
import com.lm.sdk.inter.IWebHistoryResult;
import com.lm.sdk.library.LmLibrary;
import com.lm.sdk.lmApiInter.IAlarmClockListenerLite;
import com.lm.sdk.lmApiInter.IAudioListenerLite;
import com.lm.sdk.lmApiInter.IJMAutoCollectionListenerLite;
import com.lm.sdk.lmApiInter.IOneTestListenerLite;
import com.lm.sdk.lmApiInter.IRateTestListenerLite;
import com.lm.sdk.mode.AlarmClockBean;
import com.lm.sdk.mode.DayLastBean;
import com.lm.sdk.mode.GreenAndIrBean;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.HolidayResult;
import com.lm.sdk.mode.SystemControlBean;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.BitOperator;
import com.lm.sdk.utils.ByteKit;
import com.lm.sdk.utils.CMDUtils;
import com.lm.sdk.utils.ConvertUtils;
import com.lm.sdk.utils.DataCovertUtils;
import com.lm.sdk.utils.ImageSaverUtil;
import com.lm.sdk.utils.LmApiDataUtils;
import com.lm.sdk.utils.Logger;
import com.lm.sdk.utils.StringUtils;
import com.lm.sdk.utils.TimeUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LmAPI extends BaseLmAPi {

    /**
     * Kept as a signed byte so it compares equal to the command byte 0x87 in replies.
     * ALARM_CLOCK_SETTING, HOLIDAY_SETTING and GET_HOLIDAY_SETTING pass the int 0x87 for the same
     * command, and all their replies are parsed in this constant's case.
     */
    private static final byte ALARM_CLOCK=-121;//0x87
    /**
     * 0xA0 as a signed byte. The bind, connect and refresh requests all send it, and their replies
     * are told apart by sub-types 0, 1 and 2. SYSTEM_CONTROL also sends this value as its first
     * payload byte, and the system-control reply sub-type -96 is the same number.
     */
    private static final byte CMD_APP=-96;//0xA0
    private static final byte CMD_STEP_COUNTING=0x35;
    private static final byte CMD_TEMP_RESULT=0x34;
    /**
     * Shared by history reading, history clearing, the file list request and the file content
     * request (the last two pass the int 0x36). Their replies are separated only by the sub-type
     * byte in the CMD_GET_UN_HISTORY case.
     */
    private static final byte CMD_GET_UN_HISTORY=0x36;

    private static final byte CMD_PPG_SHOUSHI=0x3d;

    private static final byte CMD_SETTING_NUMBER=0x19;
    private static final byte CMD_VOICE_ERROR=-1;//0XFF
    private static final byte PWTT=0x33;
    private static final byte CMD_GET_HEART_ROTA=0x31;
    private static final byte CMD_GET_HEART_Q2=0x32;
    private static final byte CMD_SYNC_TIME=0x10;
    private static final byte CMD_GET_BATTERY=0x12;
    private static final byte CMD_SOFT_VERSION=0x11;
    private static final byte CMD_SYSTEM_CONTROL=0x37;
    private static final byte CMD_REALTIME_BP=0x3A;
    /**
     * -14 is 0xF2 as a signed byte. Replies whose command byte is 0xF2 are therefore parsed in
     * this constant's case. That case holds the loopback-rate, key-check, MCU id, self-test,
     * calibration and waveform branches for requests sent with the int 0xF2.
     */
    private static final byte CMD_BLOOD_PRESSURE=-14;
    private static final byte CMD_BLOOD_PRESSURE_M=0x3b;
    private static final byte CMD_BLOOD_PRESSURE_APP=0x3e;
    private static final byte CMD_BREATH_LIGHT=-111;
    //新的光环指令
    private static final byte CMD_LIGHT_STATUS_NEW=0x1F;
    private static final byte CMD_RGB_RESULT=0x27;
    private static final byte CMD_LIGHT_ERROR_ALERT=0x2e;
    private static final byte CMD_SPORT_TYPE=0x38;

    private static final byte CMD_UPDATE_START=0x14;
    private static final byte CMD_UPDATE_NEXT=0x16;


    private static final byte SHIMI=67;
    private static final byte SENSORS_6AXIS=64;
    public static final byte CMD_AUDIO=113;
    public static final byte CMD_HID=-123;
    public static final byte STAR_ECG=0X04;


    public static boolean isShowLog = false;

    /**
     * Set only by the two ..._UPDATE_TO_SERVER methods. While it is non-empty, the history task
     * adds each kept record to uploadHistoryData and uploads the list when the last record index
     * arrives.
     */
    private static String mac;

    /**
     * Stored by init. isInit and sendBroadcast test it. CMD_APP, history and self-test replies
     * also use it as the Context when writing their raw hex to command.txt.
     */
    private static Application application;


    /**
     * Each listener field holds a single callback. A new request replaces the earlier one, and
     * replies go to whichever was stored last. None of these static listeners is set back to null
     * in this class.
     */
    private static IRateTestListenerLite iRateTestListenerLite; // 速率测试
    private static IAlarmClockListenerLite iAlarmClockListenerLite; // 闹钟、节假日
    private static IOneTestListenerLite iOneTestListenerLite; // 一键自检

    private static IPWTTListener ipwttListener;//pwtt测试监听

    private static I6axisListener i6axisListener;//6轴监听

    private static IBloodPressureListener iBloodPressureListener;//血压测试监听

    private static IBloodPressureAPPListener iBloodPressureAPPListener;//血压测试监听

    private static IRealTimePPGBpListener iRealTimePPGBpListener;//实时测试监听

    private static ITempListener iTempListener;//体温测试监听

    private static IHeartListener iHeartListener;//心率测试监听
    private static IQ2Listener iq2Listener;//心率q2测试监听
    private static IECGListener iecgListener;//心电监听

    /**
     * Once KEY_VERIFICATION_FD or MCU_ID_FD stores it, it stays non-null. While it is non-null,
     * the 0xF2 reply case acts only on the key-check and MCU id sub-types and skips its other
     * branches.
     */
    private static IFDListener ifdListener;//mcu_id

    private static IHistoryListener iHistoryListener;//历史数据监听
    /**广播*/
    private static LocalBroadcastManager localBroadcastManager;

    /**
     * Data and timeout receivers, keyed by the Context that registered them so
     * removeWLSCmdListener can find them again. The map holds the Context keys strongly until they
     * are removed.
     */
    private static Map<Context,BroadcastReceiver> broadcastReceiverMap_cmd=new HashMap<>();

    /**
     * Connection-state receivers under the same Context keys. addWLSCmdListener always fills both
     * maps in the same call, and remove and clear empty them together.
     */
    private static Map<Context,BroadcastReceiver> broadcastReceiverMap_bleStare=new HashMap<>();


    private static IShiMiListener iShiMiListener;


    public static String needHardconnection = "NeedHardconnection";

    /**
     * FIFO of raw history frames. handlerHistory appends with addLast and the repeating task takes
     * frames with removeFirst, so records are decoded and saved in arrival order.
     */
    public static Deque<byte[]> dataDeque = new ArrayDeque<>();

    /**
     * Format key set by GET_FILE_CONTENT. File-content replies treat "8" and "9" as audio and pass
     * any other value to LmApiDataUtils.fileContentType. The initial empty value takes the
     * non-audio path.
     */
    private static String fileType = "";

    /**
     * Bound to the main Looper, so the history task's first run and every two-second repost
     * execute on the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The single history-drain task. startRepeatingTask builds one only while this is null, so
     * repeated calls while it is set do not start a parallel drain.
     */
    private static Runnable runnable;

    private static IWebHistoryResult iWebHistoryResult;//历史记录联网存储监听

    /**
     * Records collected for upload. Every bind, connect and refresh request clears it, as do the
     * two upload-enabling history methods. The history task fills it only while mac is non-empty.
     */
    private static List<HistoryDataBean> uploadHistoryData = new ArrayList<>();//上传服务器的历史数据

    private static IFileListListener iFileListListener; //文件列表监听

    private static IHIDListener ihidListener;

    /**
     * 初始化库
     * @param application 不可为空
     */
    public static void init(Application application){
        // localBroadcastManager must exist before addWLSCmdListener or sendBroadcast runs, because
        // both use it without setting it up. All three helper libraries below receive the same
        // Application.
        LmAPI.application = application;
        // Also stores the Application in mApplication, so LmAPI and the inherited field refer to
        // the same object.
        mApplication = application;
        localBroadcastManager= LocalBroadcastManager.getInstance(application);
        OtaApi.init(application);
        DataApi.instance.init(application);
        LmLibrary.init(application);
    }

    /**
     * True once init has stored an Application; nothing in this class sets it back to null.
     */
    public static boolean isInit() {
        return application != null;
    }

    public static void setDebug(boolean isShowLog) {
        LmAPI.isShowLog = isShowLog;
    }

    /**
     *
     *发送蓝牙连接成功，时间戳
     * 和时区
     */
    public static void APP_CONNECT(long id) {

        // Builds a 15-byte payload. Byte 0 = 1 marks a connect, bytes 1..8 hold the zone-adjusted
        // timestamp, byte 9 the time zone, byte 10 a device type fixed at 0 here, and bytes 11..14
        // the id. The device's reply with sub-type 1 goes to listener.appConnect.
        byte[] timeStamp = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        // Only four bytes of the id fit in the frame, so a long id wider than 32 bits cannot be
        // sent whole.
        byte[] bytesmac = ConvertUtils.longTo4Bytes(id);

        byte[] cmdHeard = new byte[15];
        cmdHeard[0]=1;
        //时间戳
        System.arraycopy(timeStamp, 0, cmdHeard, 1, timeStamp.length);//1~8
        //时区
        cmdHeard[9] = (byte) TimeUtils.getTimeZone();
        // Device type 0. APP_CONNECT_DEVICE sends the same frame with this byte taken from the
        // caller.
        cmdHeard[10] = 0;
        //设备终端id(mac)
        System.arraycopy(bytesmac, 0, cmdHeard, 11, bytesmac.length);//11~14

        // Clears records collected for upload before this request, so a new session starts with an
        // empty upload list.
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, cmdHeard));
    }
    /**
     *
     *发送蓝牙连接成功，时间戳
     * 和时区
     */
    public static void APP_CONNECT_DEVICE(int deviceType,long id) {

        byte[] timeStamp = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        byte[] bytesmac = ConvertUtils.longTo4Bytes(id);

        byte[] cmdHeard = new byte[15];
        cmdHeard[0]=1;
        //时间戳
        System.arraycopy(timeStamp, 0, cmdHeard, 1, timeStamp.length);//1~8
        //时区
        cmdHeard[9] = (byte) TimeUtils.getTimeZone();
        // The cast keeps only the low 8 bits; for example, deviceType 258 is sent as 2.
        cmdHeard[10] = (byte) deviceType;
        //设备终端id(mac)
        System.arraycopy(bytesmac, 0, cmdHeard, 11, bytesmac.length);//11~14

        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, cmdHeard));
    }


    /**
     *app连接上设置参数
     * 设备终端id(mac)
     *
     * 时间戳(时间戳)
     *时区
     */
    public static void APP_REFRESH(long id) {
        byte[] timeStamp = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        byte[] bytesmac = ConvertUtils.longTo4Bytes(id);

        byte[] cmdHeard = new byte[15];
        // Byte 0 = 2 makes this a refresh, and the reply with sub-type 2 goes to
        // listener.appRefresh. Otherwise the frame layout matches APP_CONNECT, including the
        // 4-byte id at 11..14.
        cmdHeard[0]=2;
        //时间戳
        System.arraycopy(timeStamp, 0, cmdHeard, 1, timeStamp.length);//1~8
        //时区
        cmdHeard[9] = (byte) TimeUtils.getTimeZone();
        cmdHeard[10] = 0;
        //设备终端id(mac)
        System.arraycopy(bytesmac, 0, cmdHeard, 11, bytesmac.length);//11~14

        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, cmdHeard));
    }
    /**
     *app连接上设置参数
     * 设备终端id(mac)
     *
     * 时间戳(时间戳)
     *时区
     */
    public static void APP_REFRESH_DEVICE(int deviceType,long id) {
        byte[] timeStamp = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        byte[] bytesmac = ConvertUtils.longTo4Bytes(id);

        byte[] cmdHeard = new byte[15];
        cmdHeard[0]=2;
        //时间戳
        System.arraycopy(timeStamp, 0, cmdHeard, 1, timeStamp.length);//1~8
        //时区
        cmdHeard[9] = (byte) TimeUtils.getTimeZone();
        cmdHeard[10] = (byte) deviceType;
        //设备终端id(mac)
        System.arraycopy(bytesmac, 0, cmdHeard, 11, bytesmac.length);//11~14

        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, cmdHeard));
    }
    /**
     *绑定设备
     * 编号、时间戳、时区、设备类型
     */
    public static void APP_BIND() {
        byte[] timeStamp = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());

        // The bind frame is 11 bytes and has no id field, unlike connect and refresh. Byte 0 is 0,
        // the same sub-type the bind reply carries when it reaches listener.appBind.
        byte[] cmdHeard = new byte[11];
        //编号
        cmdHeard[0] = 0x00;
        //时间戳
        System.arraycopy(timeStamp, 0, cmdHeard, 1, timeStamp.length);
        //时区
        cmdHeard[9] = (byte) TimeUtils.getTimeZone();
        //设备类型
        cmdHeard[10] = 0x00;
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, cmdHeard));
    }

    /**
     *绑定设备
     * 编号、时间戳、时区、设备类型
     */
    public static void APP_BIND_DEVICE(int deviceType) {
        byte[] timeStamp = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());

        byte[] cmdHeard = new byte[11];
        //编号
        cmdHeard[0] = 0x00;
        //时间戳
        System.arraycopy(timeStamp, 0, cmdHeard, 1, timeStamp.length);
        //时区
        cmdHeard[9] = (byte) TimeUtils.getTimeZone();
        //设备类型
        cmdHeard[10] = (byte) (deviceType & 0xff);
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, cmdHeard));
    }


    /**
     * 同步时间
     * 单位编号(1)--0
     * 时间戳(8)
     * 时区(1)
     */
    public static void SYNC_TIME() {
        //获取时间戳
        byte[] timestamp = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        // 10 bytes: unit number 0, then the 8-byte zone-adjusted timestamp, then one time-zone
        // byte. SYNC_TIME_ZONE differs only in where that last byte comes from.
        byte[] date = new byte[10];
        date[0] = 0x00;
        System.arraycopy(timestamp, 0, date, 1, timestamp.length);
        //时区
        date[9] = (byte) TimeUtils.getTimeZone();
        SEND_CMD(convertToBytes(CMD_SYNC_TIME, date));
    }
    /**
     * 同步时间（指定时区）
     * 单位编号(1)--0
     * 时间戳(8)
     * 时区(1)
     */
    public static void SYNC_TIME_ZONE(byte timeZone) {
        //获取时间戳
        byte[] timestamp = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        byte[] date = new byte[10];
        date[0] = 0x00;
        System.arraycopy(timestamp, 0, date, 1, timestamp.length);
        //时区
        date[9] = timeZone;
        SEND_CMD(convertToBytes(CMD_SYNC_TIME, date));
    }

    /**
     * 读取手环时间
     */
    public static void READ_TIME() {
        // An empty payload under the sync-time command asks for the time. A reply with sub-type 1
        // passes 9 bytes from byte 4 to listener.syncTime; any other sub-type passes an empty
        // array.
        SEND_CMD(convertToBytes(CMD_SYNC_TIME, new byte[]{}));
    }


    /**
     * 复位
     */
    public static void RESET() {
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{}));
    }

    /**
     * 清除记录
     */
    public static void CLEAN_HISTORY(){
        SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, new byte[]{}));
    }


    /**
     * 获取语音设置
     */
    public static void GET_CONTROL_AUDIO_ADPCM() {
        SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{}));
    }


    /**
     * 语音控制
     *
     * @param number 控制参数
     */
    public static void CONTROL_AUDIO_ADPCM_AUDIO(byte number) {
        // Sub-type 2 followed by the caller's byte; SET_AUDIO sends the same command with sub-type
        // 1.
        SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{2, number}));
    }


    /**
     * 设置系统语音
     *
     * @param number 设置参数
     */
    public static void SET_AUDIO(byte number) {
        SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{1, number}));
    }



    /**
     * 获取固件版本
     *
     * @param NUMBER 编号
     */
    public static void GET_VERSION(byte NUMBER) {
        // The reply's 10 bytes after the sub-type become the string passed to listener.VERSION,
        // along with that sub-type.
        SEND_CMD(convertToBytes(CMD_SOFT_VERSION, new byte[]{NUMBER}));
    }


    /**
     * 获取运动距离时间
     */
    public static void HIS_SPORT() {
        SEND_CMD(convertToBytes(CMD_SPORT_TYPE, new byte[]{}));
    }

    /**
     * 开始运动
     */
    public static void START_SPORT() {
        SEND_CMD(convertToBytes(CMD_SPORT_TYPE, new byte[]{}));
    }

    /**
     * 停止运动
     */
    public static void STOP_SPORT() {
        SEND_CMD(convertToBytes(CMD_SPORT_TYPE, new byte[]{}));
    }

    /**
     * 读取步数
     */
    public static void STEP_COUNTING() {
        SEND_CMD(convertToBytes(CMD_STEP_COUNTING, new byte[]{}));
    }

    /**
     * 清除运动计数
     */
    public static void CLEAR_COUNTING() {
        SEND_CMD(convertToBytes(CMD_STEP_COUNTING, new byte[]{}));
    }

    //设置震动
    public static void SET_MOTOR(int hz1, int level1){
        // 6 bytes: sub-type 3, hz1 as four bytes from longTo4Bytes, then the low byte of level1.
        // The command is given as the int 0x83.
        byte[] data = new byte[6];
        data[0] = 0x03;
        System.arraycopy(ConvertUtils.longTo4Bytes(hz1), 0, data, 1, 4);
        data[5] = (byte)(level1&0xff);
        SEND_CMD(convertToBytes(0x83, data));
    }

    //设置震动参数
    public static void SET_MOTOR_PARAM(int motor, int mode, int level, int time){
        // 7 bytes: sub-type 0x31, motor, mode as two bytes from intToTwoByteArray, level, then
        // time as two bytes. The payload goes out under the int 0xF2.
        byte[] data = new byte[7];
        data[0] = 0x31;
        data[1] = (byte) motor;
        System.arraycopy(ConvertUtils.intToTwoByteArray(mode), 0, data, 2, 2);
        data[4] = (byte) level;
        byte[] timeBytes = new byte[2];
        // Time is written low byte first by hand. For example, 300 (0x012C) becomes 0x2C then
        // 0x01; values above 65535 lose their upper bits.
        timeBytes[1] = (byte)(time >> 8 & 0xFF);
        timeBytes[0] = (byte)(time & 0xFF);
        System.arraycopy(timeBytes, 0, data, 5, 2);
        SEND_CMD(convertToBytes(0xF2, data));
    }

    /**
     * 获取体温
     *
     * @param iTempListener
     */
    public static void READ_TEMP(ITempListener iTempListener) {
        // The listener is stored before sending because handlerTemp calls it directly, without a
        // null check, when the reply arrives.
        LmAPI.iTempListener = iTempListener;
        SEND_CMD(convertToBytes(CMD_TEMP_RESULT, new byte[]{}));
    }

    /**
     * 手动获取pwtt血压
     *
     * @param i1
     * @param i2
     * @param i3
     * @param ipwttListener
     */
    public static void GET_PWTT(byte i1, byte i2, byte i3, IPWTTListener ipwttListener) {
        LmAPI.ipwttListener = ipwttListener;
        // Payload is 0x00 followed by the three caller bytes. Replies are parsed by handlerPWTT,
        // and a reply with sub-type 6 calls ipwttListener.stop instead.
        SEND_CMD(convertToBytes(PWTT, new byte[]{0x00,i1, i2, i3}));
    }

    public static void GET_PWTT_STOP(IPWTTListener ipwttListener) {
        LmAPI.ipwttListener = ipwttListener;
        SEND_CMD(convertToBytes(PWTT, new byte[]{}));
    }

    /**
     * 手动获取心率
     *
     * @param user
     * @param time
     * @param iHeartListener
     */
    public static void GET_HEART_ROTA(byte user, byte time, IHeartListener iHeartListener) {
        LmAPI.iHeartListener = iHeartListener;
        // Six bytes: 0x00, time, a fixed 0x19, user, then two fixed 0x01 bytes. Replies go to
        // handlerHeart, except sub-type 4, which calls iHeartListener.stop.
        SEND_CMD(convertToBytes(CMD_GET_HEART_ROTA, new byte[]{0x00, time, 0x19, user,0x01, 0x01}));
    }

    /**
     * Shares iHeartListener with GET_HEART_ROTA, so starting one measurement replaces the other's
     * listener. Replies are parsed by handlerHeartSHOUSHI, and sub-type 6 calls stop.
     */
    public static void GET_PPG_SHOUSHI(byte Number, byte i1, byte i2, byte i3, IHeartListener iHeartListener) {

        LmAPI.iHeartListener = iHeartListener;
        SEND_CMD(convertToBytes(CMD_PPG_SHOUSHI, new byte[]{0x00, Number, i1, i2, i3}));
    }

    public static void STOP_PPG_SHOUSHI(IHeartListener iHeartListener) {

        LmAPI.iHeartListener = iHeartListener;
        SEND_CMD(convertToBytes(CMD_PPG_SHOUSHI, new byte[]{}));
    }

    /**
     * 停止获取心率
     */
    public static void STOP_HEART() {
        SEND_CMD(convertToBytes(CMD_GET_HEART_ROTA, new byte[]{}));
    }

    /**
     * Replies go to handlerQ2. Sub-type 6 is reported through the response listener's stopQ2, not
     * through iq2Listener.
     */
    public static void GET_HEART_Q2(byte user, IQ2Listener iq2Listener) {
        LmAPI.iq2Listener = iq2Listener;
        SEND_CMD(convertToBytes(CMD_GET_HEART_Q2, new byte[]{}));
    }

    /**
     * 停止心率
     */
    public static void STOP_Q2() {
        SEND_CMD(convertToBytes(CMD_GET_HEART_Q2, new byte[]{}));

    }

    public static void GET_HEART_Q2_WITH_TIME(byte user, byte time, IQ2Listener iq2Listener) {
        LmAPI.iq2Listener = iq2Listener;
        // Same layout as GET_HEART_ROTA without its last byte: 0x00, time, 0x19, user, 0x01.
        SEND_CMD(convertToBytes(CMD_GET_HEART_Q2, new byte[]{0x00, time, 0x19, user, 0x01}));
    }


    /**
     * 获取电池电量
     *
     * @param number 读取类型
     */
    public static void GET_BATTERY(byte number) {
        // A reply with sub-type 2 is reported through battery_push and any other through battery,
        // both with byte 4 as the value.
        SEND_CMD(convertToBytes(CMD_GET_BATTERY, new byte[]{number}));
    }

    /**
     * 设置序列号
     *
     * @param version 序列号数据
     */
    public static void SET_SERIAL(byte[] version) {
        // 16 bytes: sub-type 9 followed by the serial, zero-padded up to 15 bytes; a longer array
        // makes arraycopy throw. A reply with sub-type 9 goes to setSerialNum, and sub-type 8
        // returns 15 serial bytes to getSerialNum.
        byte[] fiversion = new byte[16];
        fiversion[0] = 9;
        System.arraycopy(version, 0, fiversion, 1, version.length);
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, fiversion));
    }

    /**
     * 获取序列号
     */
    public static void GET_SERIAL() {
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{}));
    }

    /**
     * 设备重启
     */
    public static void SET_DEVICE_RESTART() {
        SEND_CMD(convertToBytes(0xF2, new byte[]{}));
    }

    /**
     * 进入船运模式
     */
    public static void SET_SHIPMODE() {
        SEND_CMD(convertToBytes(0xF2, new byte[]{}));
    }

    /**
     * 设置采集间隔
     *
     * @param state 采集间隔
     */
    public static void SET_COLLECTION(int state) {
        // Sub-type 0, then the four bytes from integerTo4Bytes in reverse order. The reply with
        // sub-type 0 goes to setCollection, and sub-type 1 returns four interval bytes to
        // getCollection.
        byte[] fiversion = new byte[5];
        fiversion[0] = 0x00;
        byte[] bytes = ConvertUtils.integerTo4Bytes(state);
        fiversion[1] = bytes[3];
        fiversion[2] = bytes[2];
        fiversion[3] = bytes[1];
        fiversion[4] = bytes[0];
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, fiversion));
    }

    /**
     * 获取采集间隔
     */
    public static void GET_COLLECTION() {
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{}));
    }

    /**
     * 设置用户信息
     *
     * @param version  第1字节
     * @param version2 第2字节
     * @param height   身高
     * @param weight   体重
     */
    public static void SET_USER_INFO(int version, int version2, int height, int weight) {
        // Sub-type 0x10 (16) is also the reply sub-type that listener.setUserInfo receives.
        // Sub-type 17 returns the stored values, with height read from reply bytes 6..7 and weight
        // from 8..9.
        byte[] fiversion = new byte[6];
        fiversion[0] = 0x10;
        fiversion[1] = (byte) version;
        fiversion[2] = (byte) version2;
        byte[] bytesA = ConvertUtils.intToTwoByteArray(height);
        System.arraycopy(bytesA, 0, fiversion, 3, bytesA.length);
        byte[] bytesB = ConvertUtils.intToTwoByteArray(weight);
        System.arraycopy(bytesB, 0, fiversion, 5, bytesB.length);
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, fiversion));
    }

    /**
     * 设置闹钟
     * 每个闹钟：时间戳(4) 重复类型(1) 震动效果(1) 开关(1) 星期(1)
     */
    public static void ALARM_CLOCK_SETTING(List<AlarmClockBean> setAlarmClockList) {

        // Each alarm becomes one 8-byte record: a 4-byte time, repeat type, vibration effect,
        // on/off flag and weekday mask. ConvertUtils.valueListConvertToBytes joins the records
        // under command 0x87, and the device answers with sub-type 3.
        List<byte[]> list = new ArrayList<>();
        for (AlarmClockBean alarmClockBean : setAlarmClockList) {
            byte[] array = new byte[8];
            byte[] byteArray = ConvertUtils.longTo4Bytes(alarmClockBean.getTime());
            System.arraycopy(byteArray, 0, array, 0, byteArray.length);

            //重复类型
            array[4] = alarmClockBean.getRepetitiveType();

            //震动效果
            array[5] = alarmClockBean.getVibrationEffect();

            //闹钟开关
            array[6] = alarmClockBean.getOnOrOff();

            // Without weekdays, byte 7 stays 0, meaning no day bits are set.
            if (alarmClockBean.getWeekday()!=null) {
                int[] weekdays = alarmClockBean.getWeekday();
                byte weekdayByte = 0;
                for (int i = 0; i < weekdays.length; i++) {
                    // Entry i sets bit i when it is 1, so {1,0,1} gives 0b101 = 5. The compound
                    // assignment casts back to byte, which drops bits from entries past index 7.
                    // The reply parser reads the same 8 bits back into an 8-entry array.
                    weekdayByte |= (weekdays[i] << i);
                }
                array[7] = weekdayByte;
            }

            list.add(array);
        }
        SEND_CMD(ConvertUtils.valueListConvertToBytes(0x87, list));

    }

    /**
     * 获取闹钟时间
     */
    public static void GET_ALARM_CLOCK(IAlarmClockListenerLite iAlarmClockListenerLite) {
        // Both the alarm-list reply (sub-type 1) and the set result (sub-type 3) use this field.
        // ALARM_CLOCK_SETTING does not store a listener, so its result reaches whichever one was
        // stored here last.
        LmAPI.iAlarmClockListenerLite = iAlarmClockListenerLite;
        SEND_CMD(convertToBytes(ALARM_CLOCK, new byte[]{}));
    }

    /**
     * 设置节假日
     *
     * @param holidayResult 格式：年份(2个字节)+
     *             非周末节假日数组长度+
     *             非周末节假日数组+
     *             周末工作日数组长度+
     *             周末工作日数组
     */
    public static void HOLIDAY_SETTING(HolidayResult holidayResult, IAlarmClockListenerLite iAlarmClockListenerLite) {
        LmAPI.iAlarmClockListenerLite = iAlarmClockListenerLite;

        // Size is 1 sub-type byte, 2 year bytes, a count, two bytes per holiday, a second count
        // and two bytes per weekend workday. With 3 holidays and 2 workdays that is 5 + 6 + 4 = 15
        // bytes: holidays at 4..9, the second count at 10 and workdays at 11..14.
        int i = 5+holidayResult.getNonWeekendHolidayCount()*2+holidayResult.getWorkingDaysOnWeekends()*2;
        byte[] array = new byte[i];
        array[0] = 4;

        // getYear is a String parsed here, so a non-numeric year throws NumberFormatException back
        // to the caller before anything is sent.
        byte[] byteArrayA = ConvertUtils.intToTwoByteArray(Integer.parseInt(holidayResult.getYear()));
        System.arraycopy(byteArrayA, 0, array, 1, byteArrayA.length);//年份

        // Each count is cast to one byte. The list arrays must agree with the counts used to size
        // the frame: a longer list makes arraycopy throw, and a shorter one leaves zero bytes in
        // its slots.
        array[3] = (byte) holidayResult.getNonWeekendHolidayCount();//非周末节假日数组长度
        byte[] byteArrayB = DataCovertUtils.convertListToByteArray(holidayResult.getNonWeekendHolidayIndexList());
        System.arraycopy(byteArrayB, 0, array, 4, byteArrayB.length);//非周末节假日数组

        array[4+holidayResult.getNonWeekendHolidayCount()*2] = (byte) holidayResult.getWorkingDaysOnWeekends();//周末工作日数组长度
        byte[] byteArrayC = DataCovertUtils.convertListToByteArray(holidayResult.getWorkingDaysOnWeekendsList());
        System.arraycopy(byteArrayC, 0, array, 5+holidayResult.getNonWeekendHolidayCount()*2, byteArrayC.length);//周末工作日数组

        SEND_CMD(convertToBytes(0x87, array));
    }


    /**
     * 获取假日设置
     */
    public static void GET_HOLIDAY_SETTING(int year, IAlarmClockListenerLite iAlarmClockListenerLite) {
        // Sub-type 5 followed by the year as two bytes. The sub-type 5 reply is parsed into a
        // HolidayResult, and a 0 in reply byte 4 is reported as null.
        LmAPI.iAlarmClockListenerLite = iAlarmClockListenerLite;
        byte[] array = new byte[3];
        array[0] = 5;
        byte[] valueBytes = ConvertUtils.intToTwoByteArray(year);
        System.arraycopy(valueBytes, 0, array, 1, valueBytes.length);
        SEND_CMD(convertToBytes(0x87, array));
    }




    /**
     * 打开呼吸灯
     *
     * @param mode 灯效参数
     */
    public static void BREATH_LIGHT(byte mode) {
        // Sub-type 0 then the mode; the reply's byte 4 is passed to listener.breathLight.
        byte[] array = new byte[2];
        array[0] = 0;
        array[1] = mode;
        SEND_CMD(convertToBytes(CMD_BREATH_LIGHT, array));
    }

    public static void GET_REAL_TIME_BP(byte type, byte time, byte age, IRealTimePPGBpListener iRealTimePPGBpListener){
        LmAPI.iRealTimePPGBpListener = iRealTimePPGBpListener;
        // A non-positive type becomes 30. Because byte is signed, 0 and any value written as
        // 128..255 all become 30.
        type = (type <=0)?(byte)30:type;
        SEND_CMD(convertToBytes(CMD_REALTIME_BP, new byte[]{0x00,type,time,age}));
    }

    public static void STOP_REAL_TIME_BP(){
        SEND_CMD(convertToBytes(CMD_REALTIME_BP, new byte[]{}));
    }


    public static void GET_BPwaveData(byte type,byte len,byte age, byte saveType) {
        // Sub-type 0x29 (41) under 0xF2, with a fixed 100 as the third byte. While no FD listener
        // is stored, the reply with that sub-type reaches the last branch of the 0xF2 case. That
        // branch decodes 22-byte samples through BPdata.
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE, new byte[]{0x29, type, 100, len, age, saveType}));
    }



    /**
     * 获取血压测量结果
     */
    public static void GET_BLOOD_PRESSURE_M(byte i1, byte i2, byte i3,byte i4, byte i5, byte i6,IBloodPressureListener iBloodPressureListener) {
        LmAPI.iBloodPressureListener = iBloodPressureListener;
        // i4 is capped at 50. The comparison is on a signed byte, so negative values pass through
        // unchanged.
        i4 = (i4 > 50)?(byte)50:i4;
        // Eight bytes: 0x00, i1, a fixed 100, then i2 through i6, with i4 already capped.
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE_M, new byte[]{0x00,i1,(byte) 100,i2,i3,i4,i5,i6}));
    }
    public static void STOP_BLOOD_PRESSURE_M() {
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE_M, new byte[]{}));
    }

    /**
     * Payload is 0, stop, age, modelen. Replies are parsed by handlerBloodPressure, and sub-type 6
     * calls iBloodPressureAPPListener.stop.
     */
    public static void BLOOD_PRESSURE_APP(byte stop,byte age,byte modelen,IBloodPressureAPPListener iBloodPressureAPPListener){
        LmAPI.iBloodPressureAPPListener = iBloodPressureAPPListener;
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE_APP, new byte[]{0,stop,age,modelen}));
    }

    public static void STOP_BLOOD_PRESSURE_APP(){
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE_APP, new byte[]{}));
    }

    /**
     * 获取用户信息
     */
    public static void GET_USER_INFO() {
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{}));
    }


    /**
     * 获取设备名称
     */
    public static void Get_BlueTooth_Name() {
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{}));
    }

    /**
     * 修改蓝牙名称
     * 类型(1) 名称长度(1) 名称
     */
    public static void Set_BlueTooth_Name(String name) {
        // getBytes uses the platform default charset, which on Android is UTF-8. The sub-type 4
        // reply decodes the name as UTF-8.
        byte[] value = name.getBytes();
        int valueLen = value.length;
        byte[] data = new byte[2 + valueLen];
        // Builds [3, length, name bytes...]; for example, "Ring" gives 3, 4, 'R', 'i', 'n', 'g'.
        // The length slot keeps only the low 8 bits of the byte count.
        for (int i = 0; i < data.length; i++) {
            if (i == 0)
                data[i] = 3;
            else if (i == 1)
                data[i] = (byte) value.length;
            else
                data[i] = value[i - 2];

        }

        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, data));
    }

    /**
     * 获取系统控制信息（附带当前时间戳）
     */
    public static void SYSTEM_CONTROL() {
        // Uses the raw System.currentTimeMillis, not the zone-adjusted time the connect requests
        // send. The 11-byte payload is CMD_APP as the sub-type, the 8 timestamp bytes, then 8 and
        // 0. The reply with sub-type -96 is decoded by getSystemControl.
        byte[] timeStamp = ConvertUtils.longTo8Bytes(System.currentTimeMillis());
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{CMD_APP, timeStamp[0], timeStamp[1], timeStamp[2],
                timeStamp[3], timeStamp[4], timeStamp[5], timeStamp[6], timeStamp[7], 8, 0}));
    }

    /**
     * 获取HID
     */
    public static void GET_HID() {
        SEND_CMD(convertToBytes(CMD_HID, new byte[]{}));
    }

    /**
     * Sub-type 3 plus the code. A HID reply whose sub-type is not 1, 2, 4, 5 or 6, which includes
     * sub-type 3, is read as 17 code bytes.
     */
    public static void GET_HID_CODE(byte code) {
        SEND_CMD(convertToBytes(CMD_HID, new byte[]{3, code}));
    }

    public static void GET_HID_FENDA(IHIDListener ihidListener) {
        LmAPI.ihidListener = ihidListener;
        SEND_CMD(convertToBytes(CMD_HID, new byte[]{}));
    }

    /**
     * Sub-type 4 with four bytes. The reply with sub-type 4 calls ihidListener.setHIDSetting with
     * true when its byte 4 is 1.
     */
    public static void SET_HID_FENDA(byte p1, byte p2, byte p3, byte p4, IHIDListener ihidListener) {
        LmAPI.ihidListener = ihidListener;
        SEND_CMD(convertToBytes(CMD_HID, new byte[]{4, p1, p2, p3, p4}));
    }

    /**
     * 设置HID
     * 类型(1) HID数据 手机型号(20) 屏幕高(2) 屏幕宽(2)
     */
    public static void SET_HID(byte[] hidData, Context context) {
        // The 28-byte payload is sub-type 1, hidData, a 20-byte model name, then screen height and
        // width as two bytes each, low byte first. The sizes add up to 28 only when hidData is 3
        // bytes; with more, the later copies run past the end and throw.
        String model = Build.MODEL;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        byte[] data = new byte[28];
        data[0] = 1;
        System.arraycopy(hidData, 0, data, 1, hidData.length);
        byte[] modelBytes = model.getBytes();
        byte[] nameBytes = new byte[20];
        // The model name is cut to, or zero-padded to, 20 bytes, so the height and width that
        // follow keep fixed offsets.
        System.arraycopy(modelBytes, 0, nameBytes, 0, Math.min(modelBytes.length, 20));
        System.arraycopy(nameBytes, 0, data, hidData.length + 1, 20);
        byte[] heightBytes = new byte[2];
        // Height 2400 (0x0960) is written as 0x60 then 0x09. The same scheme applies to width, and
        // pixel counts above 65535 lose their upper bits.
        heightBytes[1] = (byte) (heightPixels >> 8 & 0xff);
        heightBytes[0] = (byte) (heightPixels & 0xff);
        System.arraycopy(heightBytes, 0, data, hidData.length + 21, 2);
        byte[] widthBytes = new byte[2];
        widthBytes[1] = (byte) (widthPixels >> 8 & 0xff);
        widthBytes[0] = (byte) (widthPixels & 0xff);
        System.arraycopy(widthBytes, 0, data, hidData.length + 23, 2);
        SEND_CMD(convertToBytes(CMD_HID, data));
    }

    /**
     * 0x36 is CMD_GET_UN_HISTORY. Each file entry comes back as a sub-type 16 reply, and an empty
     * listing comes back with byte 4 set to 0.
     */
    public static void GET_FILE_LIST(IFileListListener iFileListListener){
        LmAPI.iFileListListener = iFileListListener;
        SEND_CMD(convertToBytes(0x36, new byte[]{}));
    }

    public static void GET_FILE_CONTENT(String fileType, byte[] bytes,IFileListListener iFileListListener){
        // fileType stays set until the next GET_FILE_CONTENT call. Every sub-type 17 reply uses it
        // to choose audio or text decoding.
        LmAPI.fileType = fileType;
        LmAPI.iFileListListener = iFileListListener;

        byte[] array = new byte[1+bytes.length];
        // Sub-type 17 (0x11), followed by the caller's bytes that select the file.
        array[0] = 17;
        System.arraycopy(bytes, 0, array, 1, bytes.length);
        SEND_CMD(convertToBytes(0x36, array));
    }

    /**
     * 速率测试
     *
     */
    public static void COMMUNICATION_LOOPBACK_RATE(int packetSize, int rateTestNumber, IRateTestListenerLite iRateTestListenerLite) {
        // Sub-type 0x3A (58) is what the 0xF2 reply case checks before handing the result to
        // iRateTestListenerLite. The payload length follows whatever array intToByteArray returns.
        LmAPI.iRateTestListenerLite = iRateTestListenerLite;
        byte[] valueBytes = ConvertUtils.intToByteArray(rateTestNumber);
        byte[] array = new byte[2+valueBytes.length];
        array[0] = 0x3A;
        array[1] = (byte) packetSize;
        System.arraycopy(valueBytes, 0, array, 2, valueBytes.length);
        SEND_CMD(convertToBytes(0xF2, array));
    }

    /**
     * Same frame as the int overload, but the count is encoded with longToBytesLittleEndian. The
     * payload length again follows the returned array.
     */
    public static void COMMUNICATION_LOOPBACK_RATE(int packetSize, long rateTestNumber, IRateTestListenerLite iRateTestListenerLite) {
        LmAPI.iRateTestListenerLite = iRateTestListenerLite;
        byte[] valueBytes = ConvertUtils.longToBytesLittleEndian(rateTestNumber);
        byte[] array = new byte[2+valueBytes.length];
        array[0] = 0x3A;
        array[1] = (byte) packetSize;
        System.arraycopy(valueBytes, 0, array, 2, valueBytes.length);
        SEND_CMD(convertToBytes(0xF2, array));
    }

    /**
     * 上传速率测试
     *
     */
    public static void COMMUNICATION_UPLOAD_SPEED(int index, int  rateTestNumber, IRateTestListenerLite iRateTestListenerLite) {
        LmAPI.iRateTestListenerLite = iRateTestListenerLite;
        // Three bytes: sub-type 0x3B, then index and count, each cut to one byte, so a count above
        // 255 wraps.
        SEND_CMD(convertToBytes(0xF2, new byte[]{0x3B,(byte)index,(byte)rateTestNumber}));
    }

    /**
     * 启动OTA升级
     */
    public static void TURN_DFU() {
        // Sends a single raw byte without convertToBytes framing.
        SEND_CMD(new byte[]{1});
    }

    public static void KEY_VERIFICATION_FD(long key1, long key2, long key3,long key4, long key5, long key6,long key7, long key8, IFDListener ifdListener) {
        LmAPI.ifdListener = ifdListener;

        // 33 bytes: sub-type 0x49 (73), then eight 4-byte keys. With four-byte arrays the offset
        // sums come to 1, 5, 9, 13, 17, 21, 25 and 29, so each key follows the previous one with
        // no gap and the frame ends exactly at byte 32. The reply with sub-type 73 reaches
        // ifdListener.key_verification.
        byte[] array = new byte[33];
        array[0] = (byte) 0x49;
        byte[] valueBytes1 = ConvertUtils.longTo4Bytes(key1);
        System.arraycopy(valueBytes1, 0, array, 1, valueBytes1.length);
        byte[] valueBytes2 = ConvertUtils.longTo4Bytes(key2);
        System.arraycopy(valueBytes2, 0, array, valueBytes2.length + 1, valueBytes2.length);
        byte[] valueBytes3 = ConvertUtils.longTo4Bytes(key3);
        System.arraycopy(valueBytes3, 0, array, valueBytes2.length + 1+ valueBytes3.length, valueBytes3.length);
        byte[] valueBytes4 = ConvertUtils.longTo4Bytes(key4);
        System.arraycopy(valueBytes4, 0, array, valueBytes2.length + 1+ valueBytes3.length+valueBytes4.length, valueBytes4.length);
        byte[] valueBytes5 = ConvertUtils.longTo4Bytes(key5);
        System.arraycopy(valueBytes5, 0, array, valueBytes2.length + 1+ valueBytes3.length+valueBytes4.length+valueBytes5.length, valueBytes5.length);
        byte[] valueBytes6 = ConvertUtils.longTo4Bytes(key6);
        System.arraycopy(valueBytes6, 0, array, valueBytes2.length + 1+ valueBytes3.length+valueBytes4.length+valueBytes5.length+valueBytes6.length, valueBytes6.length);
        byte[] valueBytes7 = ConvertUtils.longTo4Bytes(key7);
        System.arraycopy(valueBytes7, 0, array, valueBytes2.length + 1+ valueBytes3.length+valueBytes4.length+valueBytes5.length+ valueBytes6.length+valueBytes7.length, valueBytes7.length);
        byte[] valueBytes8 = ConvertUtils.longTo4Bytes(key8);
        System.arraycopy(valueBytes8, 0, array, valueBytes2.length + 1+ valueBytes3.length+valueBytes4.length+valueBytes5.length+ valueBytes6.length+ valueBytes7.length+valueBytes8.length, valueBytes8.length);

        SEND_CMD(convertToBytes(0xf2, array));
    }

    /**
     * 获取MCU_ID
     */
    public static void MCU_ID_FD(IFDListener ifdListener) {
        // The reply with sub-type 22 carries 8 id bytes from byte 4 to ifdListener.mcu_id_fd.
        LmAPI.ifdListener = ifdListener;
        SEND_CMD(convertToBytes(0xf2, new byte[]{}));
    }

    /**
     * 一键自检
     */
    public static void ONE_KEY_TEST(IOneTestListenerLite iOneTestListenerLite) {
        // Without a token from BLEUtils the request is dropped silently. The listener is not
        // stored in that case, so any earlier one stays in place.
        if (!BLEUtils.isGetToken()) {
            return;
        }
        LmAPI.iOneTestListenerLite = iOneTestListenerLite;
        Logger.show("BLEService", "===\u4e00\u952e\u81ea\u68c0===ONE_KEY_TEST");
        SEND_CMD(convertToBytes(0xF2, new byte[]{}));
    }

    /**
     * 校准六轴
     */
    public static void MOTION_CALIBRATION(byte calibration) {
        // Sub-type 0x1D (29) is the one the 0xF2 reply case passes to listener.motionCalibration,
        // as long as no FD listener is stored.
        SEND_CMD(convertToBytes(0xf2, new byte[]{0x1D,calibration}));
    }

    /**
     * 自定义指令
     */
    public static void CUSTOMIZE_CMD(byte[] data ,ICustomizeCmdListener iCustomizeCmdListener) {
        // The listener is one-shot. setIBLEResponseListener gives it the next non-empty reply of
        // any command as hex, clears it, and skips normal parsing of that frame. The data array is
        // sent exactly as given.
        BaseLmAPi.iCustomizeCmdListener = iCustomizeCmdListener;
        SEND_CMD(data);
    }

    public static void ACCELERATION_SHIMI(IShiMiListener iShiMiListener) {
        // All four SHIMI requests store the same listener. Replies are split by sub-type: 0
        // carries nine axis values, 1 carries three, 2 is the stop result and 3 the acceleration
        // result.
        LmAPI.iShiMiListener = iShiMiListener;
        SEND_CMD(convertToBytes(SHIMI, new byte[]{}));
    }

    public static void READ_3_AXIS_SENSORS_SHIMI(IShiMiListener iShiMiListener) {
        LmAPI.iShiMiListener = iShiMiListener;
        SEND_CMD(convertToBytes(SHIMI, new byte[]{}));
    }

    public static void READ_6_AXIS_SENSORS_SHIMI(IShiMiListener iShiMiListener) {
        LmAPI.iShiMiListener = iShiMiListener;
        SEND_CMD(convertToBytes(SHIMI, new byte[]{}));
    }

    public static void STOP_PLAY_SHIMMI(IShiMiListener iShiMiListener) {
        LmAPI.iShiMiListener = iShiMiListener;
        SEND_CMD(convertToBytes(SHIMI, new byte[]{}));
    }

    public static void READ_6_AXIS_ACCELERATION(I6axisListener i6axisListener) {
        // Replies under SENSORS_6AXIS reach i6axisListener by sub-type: 0 turnOff, 1 or 4 a single
        // three-value sample, and 6 a list of 12-byte samples. The listener is called without a
        // null check.
        LmAPI.i6axisListener = i6axisListener;
        SEND_CMD(convertToBytes(SENSORS_6AXIS, new byte[]{}));
    }

    public static void READ_6_AXIS_SENSORS(I6axisListener i6axisListener) {
        LmAPI.i6axisListener = i6axisListener;
        SEND_CMD(convertToBytes(SENSORS_6AXIS, new byte[]{}));
    }

    public static void TURN_OFF_6_AXIS_SENSORS(I6axisListener i6axisListener) {
        LmAPI.i6axisListener = i6axisListener;
        SEND_CMD(convertToBytes(SENSORS_6AXIS, new byte[]{}));
    }

    /**
     * 读取数据（历史数据）
     *
     * @param commandType
     * @param serialNumber
     * @param iHistoryListener
     */
    public static void READ_HISTORY(byte commandType, long serialNumber, IHistoryListener iHistoryListener) {
        // The listener must be stored before the request, because handlerHistory and the drain
        // task call it directly.
        LmAPI.iHistoryListener = iHistoryListener;
        // A serial number of 0 is sent as four zero bytes; otherwise the four bytes from
        // longTo4Bytes follow the command type. Either way the payload is 5 bytes.
        if (serialNumber != 0) {
            byte[] valueBytes = ConvertUtils.longTo4Bytes(serialNumber);
            byte[] array = new byte[5];
            array[0] = commandType;
            System.arraycopy(valueBytes, 0, array, 1, valueBytes.length);
            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, array));
        } else {
            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, new byte[]{commandType,0x00,0x00,0x00,0x00}));
        }
    }

    /**
     * 读取数据（历史数据）并上传服务器
     *
     * @param commandType
     * @param serialNumber
     * @param iHistoryListener
     * @param mac
     * @param iWebHistoryResult
     */
    public static void READ_HISTORY_UPDATE_TO_SERVER(byte commandType, long serialNumber, String mac, IHistoryListener iHistoryListener, IWebHistoryResult iWebHistoryResult) {
        // Setting mac turns upload on. While it is non-empty, the drain task adds each kept record
        // to uploadHistoryData and sends the list through LogicalApi.updateHistoryDataToServer
        // when the last index arrives.
        LmAPI.iHistoryListener = iHistoryListener;
        LmAPI.iWebHistoryResult = iWebHistoryResult;
        LmAPI.mac = mac;
        // Cleared so the upload list holds only records decoded after this call.
        uploadHistoryData.clear();
        if (serialNumber != 0) {
            byte[] valueBytes = ConvertUtils.longTo4Bytes(serialNumber);
            byte[] array = new byte[5];
            array[0] = commandType;
            System.arraycopy(valueBytes, 0, array, 1, valueBytes.length);
            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, array));
        } else {
            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, new byte[]{commandType,0x00,0x00,0x00,0x00}));
        }
    }

    /**
     * 设置自动上报的历史数据监听
     *
     * @param iHistoryListener
     */
    public static void READ_HISTORY_AUTO(IHistoryListener iHistoryListener) {
        // Sends nothing; it only sets the listener that frames pushed by the device will reach.
        // mac is left as it was, so a mac set by an earlier upload call keeps upload on for pushed
        // records.
        LmAPI.iHistoryListener = iHistoryListener;
    }

    /**
     * 设置自动上报的历史数据监听，并上传服务器
     *
     * @param mac
     * @param iHistoryListener
     * @param iWebHistoryResult
     */
    public static void READ_HISTORY_AUTO_UPDATE_TO_SERVER(String mac, IHistoryListener iHistoryListener, IWebHistoryResult iWebHistoryResult) {
        // Same as READ_HISTORY_AUTO, but also turns upload on for pushed records and empties the
        // upload list.
        LmAPI.iHistoryListener = iHistoryListener;
        LmAPI.iWebHistoryResult = iWebHistoryResult;
        LmAPI.mac = mac;
        uploadHistoryData.clear();
    }


    /**
     * 心跳
     */
    public static void HELLO() {
        // An empty array is passed straight to SEND_CMD without convertToBytes.
        SEND_CMD(new byte[]{});
    }

    public static void STAR_ELEC(IECGListener i) {
        LmAPI.iecgListener = i;
        // Sent as raw bytes without convertToBytes framing. ECG frames, with command STAR_ECG, are
        // passed whole both to the response listener's GET_ECG and to this listener.
        SEND_CMD(new byte[]{-62,00});
    }

    /**
     * 停止心电
     */
    public static void STOP_ELECTROCARDIOGRAM() {
        SEND_CMD(new byte[]{-61,00});
    }

    /**
     * Sends the same bytes as STAR_ELEC but leaves the current iecgListener unchanged.
     */
    public static void STAR_ELECTROCARDIOGRAM() {
        SEND_CMD(new byte[]{-62,00});
    }

    /**
     * 注册指令数据和连接状态的广播监听
     */
    public static void addWLSCmdListener(Context context, IResponseListener ibleResponse) {
        Logger.show("#############", "addWLSCmdListener".concat(context.getClass().getSimpleName()));
        // On a timeout action it calls ibleResponse.timeOut. Otherwise it passes the frame bytes
        // extra to onDataReceived with this context's ibleResponse. Every registered context
        // therefore parses every frame: with two contexts, static listeners such as iHeartListener
        // are called twice per frame.
        BroadcastReceiver dataReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    Logger.show("#############", "action=" + action);
                    if ("com.nokelock.y.ble_data_time_out".equalsIgnoreCase(action)) {
                        ibleResponse.timeOut();
                        return;
                    }
                    LmAPI.onDataReceived(intent.getByteArrayExtra("com.nokelock.y.ble_data_byte"), ibleResponse);
                }
            }
        };
        // One receiver serves both the data action and the timeout action.
        IntentFilter filter = new IntentFilter("com.nokelock.y.ble_data");
        filter.addAction("com.nokelock.y.ble_data_time_out");
        localBroadcastManager.registerReceiver(dataReceiver, filter);
        // Registering the same Context again replaces its entry. The earlier receivers then stay
        // registered but can no longer be reached through the map.
        broadcastReceiverMap_cmd.put(context, dataReceiver);
        BroadcastReceiver stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                if (intent != null) {
                    // A missing state extra reads as 0 and falls to default, so nothing is
                    // reported. States 1..6 are reported as connecting, 7 as success and 8..11 as
                    // failure, each with the state number.
                    int state = intent.getIntExtra("com.nokelock.y.ble_connect_state", 0);
                    switch (state) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            ibleResponse.lmBleConnecting(state);
                            return;
                        case 7:
                            ibleResponse.lmBleConnectionSucceeded(state);
                            return;
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            ibleResponse.lmBleConnectionFailed(state);
                            return;
                        default:
                            return;
                    }
                }
            }
        };
        localBroadcastManager.registerReceiver(stateReceiver, new IntentFilter("com.nokelock.y.ble_connect_state_change"));
        broadcastReceiverMap_bleStare.put(context, stateReceiver);
    }

    /**
     * Unregisters and forgets both receivers that addWLSCmdListener stored for this context. The
     * context is expected to have been registered first.
     */
    public static void removeWLSCmdListener(Context context) {
        Logger.show("#############", "removeWLSCmdListener".concat(context.getClass().getSimpleName()));
        localBroadcastManager.unregisterReceiver(broadcastReceiverMap_cmd.get(context));
        localBroadcastManager.unregisterReceiver(broadcastReceiverMap_bleStare.get(context));
        broadcastReceiverMap_cmd.remove(context);
        broadcastReceiverMap_bleStare.remove(context);
    }

    /**
     * Iterates the data map's keys and uses them for the state map as well. This works because
     * addWLSCmdListener always adds both entries together.
     */
    public static void clearWLSCmdListener() {
        for (Context context : broadcastReceiverMap_cmd.keySet()) {
            localBroadcastManager.unregisterReceiver(broadcastReceiverMap_cmd.get(context));
            localBroadcastManager.unregisterReceiver(broadcastReceiverMap_bleStare.get(context));
        }
        broadcastReceiverMap_cmd.clear();
        broadcastReceiverMap_bleStare.clear();
    }

    /**
     * Drops the intent silently when init has not run yet.
     */
    public static void sendBroadcast(Intent intent) {
        if (application != null) {
            LocalBroadcastManager manager = LmAPI.localBroadcastManager;
            if (manager != null) {
                manager.sendBroadcast(intent);
            }
        }
    }

    public static Handler getHandler() {
        return handler;
    }

    public static IHistoryListener getHistoryListener() {
        return iHistoryListener;
    }

    public static IWebHistoryResult getWebHistoryResult() {
        return iWebHistoryResult;
    }

    public static String getMac() {
        return mac;
    }

    /**
     * Returns the live list, not a copy; the drain task adds records through this getter.
     */
    public static List getUploadHistoryData() {
        return uploadHistoryData;
    }

    /**
     * Only forgets the task. A run already posted to the handler is not removed; stopRepeatingTask
     * does that.
     */
    public static void clearRunnable() {
        runnable = null;
    }

    /**
     * Public entry for raw reply frames; the data receiver registered in addWLSCmdListener calls
     * it with its context's listener.
     */
    public static void onDataReceived(byte[] data, IResponseListener listener) {
        setIBLEResponseListener(data, listener);
    }

    /**
     * 解析设备返回的数据并分发给对应监听
     */
    private static void setIBLEResponseListener(byte[] data, IResponseListener listener) {
        // Any exception is caught at the bottom and printed. That covers a short frame indexed
        // past its end and a listener field still null. A bad frame therefore stops only its own
        // processing.
        try {
            String hex = CMDUtils.toHexString(data);
            Logger.show("BLEService", "" + hex);
            // When the hex form is empty, nothing is logged to the listener or dispatched.
            if (TextUtils.isEmpty(hex)) {
                return;
            }
            // Every non-empty frame goes to saveData before any other handling, including frames
            // the custom listener consumes.
            listener.saveData(hex);
            ICustomizeCmdListener customizeCmdListener = BaseLmAPi.iCustomizeCmdListener;
            // A pending custom command takes this frame whatever its command byte, and is then
            // cleared. The next frame is parsed normally.
            if (customizeCmdListener != null) {
                customizeCmdListener.cmdData(hex);
                BaseLmAPi.iCustomizeCmdListener = null;
                return;
            }
            // These two hooks see every frame that reaches this point, before the command
            // dispatch.
            BaseLmAPi.handlerRealPPG(data);
            BaseLmAPi.handlerKeyDown(data);
            // In every branch below, byte 2 is the command, byte 3 the sub-type and the payload
            // starts at byte 4.
            byte cmd = data[2];
            // The four measurement commands are checked before the switch. For each, one sub-type
            // signals that the measurement stopped: 3 for real-time and M blood pressure, 6 for
            // PPG and app blood pressure. Every other sub-type goes to the matching handler.
            if (cmd == CMD_REALTIME_BP) {
                if (data[3] == 3) {
                    listener.stopRealTimeBP((byte) 1);
                    return;
                }
                realtimeBP(data);
                return;
            }
            if (cmd == CMD_BLOOD_PRESSURE_M) {
                if (data[3] == 3) {
                    listener.stopBloodPressure((byte) 1);
                    return;
                }
                bloodPressure(data);
                return;
            }
            if (cmd == CMD_PPG_SHOUSHI) {
                if (data[3] == 6) {
                    // iHeartListener is whichever of GET_PPG_SHOUSHI or GET_HEART_ROTA ran last.
                    iHeartListener.stop();
                    return;
                }
                handlerHeartSHOUSHI(data);
                return;
            }
            if (cmd == CMD_BLOOD_PRESSURE_APP) {
                if (data[3] == 6) {
                    iBloodPressureAPPListener.stop();
                    return;
                }
                handlerBloodPressure(data);
                return;
            }
            switch (cmd) {
                // -127 (0x81) frames go to a key handler together with their sub-type.
                case -127:
                    BaseLmAPi.handleGoMoreKey(data, data[3]);
                    return;
                case CMD_HID: {
                    // Sub-type 1 reports a set result, 2 returns three HID bytes, and 4, 5 and 6
                    // go to ihidListener with 1, 4 and 5 bytes respectively.
                    byte type = data[3];
                    if (type == 1) {
                        listener.SET_HID(data[4]);
                        return;
                    }
                    if (type == 2) {
                        listener.GET_HID(data[4], data[5], data[6]);
                        return;
                    }
                    if (type == 4) {
                        ihidListener.setHIDSetting(data[4] == 1);
                        return;
                    }
                    if (type == 5) {
                        ihidListener.getHIDSetting(data[4], data[5], data[6], data[7]);
                        return;
                    }
                    if (type == 6) {
                        ihidListener.pushHIDSetting(data[4], data[5], data[6], data[7], data[8]);
                        return;
                    }
                    // Any other sub-type is read as 17 code bytes from byte 4; a shorter frame
                    // throws and is caught below.
                    byte[] hidCode = new byte[17];
                    System.arraycopy(data, 4, hidCode, 0, 17);
                    listener.GET_HID_CODE(hidCode);
                    return;
                }
                case ALARM_CLOCK:
                    // The four sub-type checks run in sequence, not as else-ifs. Each tests a
                    // different value, so at most one matches a frame.
                    if (data[3] == 1) {
                        IAlarmClockListenerLite alarmListener = LmAPI.iAlarmClockListenerLite;
                        if (alarmListener != null) {
                            // A 0 in byte 4 means no alarms and is reported as null.
                            if (data[4] == 0) {
                                alarmListener.result(null);
                                return;
                            }
                            ArrayList<AlarmClockBean> list = new ArrayList<>();
                            byte[] alarmBytes = new byte[40];
                            // 40 bytes after the sub-type are split by ConvertUtils.splitBytes,
                            // and each item is read as an 8-byte record in the layout
                            // ALARM_CLOCK_SETTING writes. The fields are a 4-byte little-endian
                            // time, repeat type, vibration, on/off and weekday mask.
                            System.arraycopy(data, 4, alarmBytes, 0, 40);
                            for (byte[] item : ConvertUtils.splitBytes(alarmBytes)) {
                                byte[] timeBytes = new byte[4];
                                System.arraycopy(item, 0, timeBytes, 0, 4);
                                AlarmClockBean bean = new AlarmClockBean();
                                bean.setTime(ConvertUtils.fourBytesToLongLittleEndian(timeBytes));
                                bean.setRepetitiveType(item[4]);
                                bean.setVibrationEffect(item[5]);
                                bean.setOnOrOff(item[6]);
                                int[] weekday = new int[8];
                                // Bit i of the mask becomes weekday[i], so mask 5 gives
                                // {1,0,1,0,0,0,0,0}. The array always has 8 entries.
                                for (int i = 0; i < 8; i++) {
                                    weekday[i] = item[7] >> i & 1;
                                }
                                bean.setWeekday(weekday);
                                list.add(bean);
                            }
                            LmAPI.iAlarmClockListenerLite.result(list);
                        }
                    }
                    if (data[3] == 5) {
                        IAlarmClockListenerLite alarmListener = LmAPI.iAlarmClockListenerLite;
                        if (alarmListener != null) {
                            if (data[4] == 0) {
                                alarmListener.holidayResult(null);
                                return;
                            }
                            HolidayResult result = new HolidayResult();
                            byte[] yearBytes = new byte[2];
                            // Fields come in the order HOLIDAY_SETTING sends them: year at 4..5,
                            // holiday count n at 6, two bytes per holiday from 7, workday count at
                            // 7+2n, workdays from 8+2n. With n = 2, holidays span 7..10, the count
                            // is at 11 and workdays start at 12.
                            System.arraycopy(data, 4, yearBytes, 0, 2);
                            result.setYear("" + DataCovertUtils.byteArray2LittleInt(yearBytes));
                            result.setNonWeekendHolidayCount(data[6]);
                            int holidayLength = result.getNonWeekendHolidayCount() * 2;
                            byte[] holidayBytes = new byte[holidayLength];
                            System.arraycopy(data, 7, holidayBytes, 0, holidayLength);
                            result.setNonWeekendHolidayIndexList(DataCovertUtils.byteArrayToIntList(holidayBytes));
                            result.setWorkingDaysOnWeekends(data[data[6] * 2 + 7]);
                            int workingStart = data[6] * 2 + 8;
                            int workingLength = result.getWorkingDaysOnWeekends() * 2;
                            byte[] workingBytes = new byte[workingLength];
                            System.arraycopy(data, workingStart, workingBytes, 0, workingLength);
                            result.setWorkingDaysOnWeekendsList(DataCovertUtils.byteArrayToIntList(workingBytes));
                            LmAPI.iAlarmClockListenerLite.holidayResult(result);
                        }
                    }
                    if (data[3] == 4) {
                        IAlarmClockListenerLite alarmListener = LmAPI.iAlarmClockListenerLite;
                        if (alarmListener != null) {
                            // Reports true when byte 4 is 1. This sub-type answers
                            // HOLIDAY_SETTING.
                            alarmListener.setHolidayResult(data[4] == 1);
                        }
                    }
                    if (data[3] == 3) {
                        IAlarmClockListenerLite alarmListener = LmAPI.iAlarmClockListenerLite;
                        if (alarmListener != null) {
                            // Reports true when byte 4 is 1. Sub-type 3 answers
                            // ALARM_CLOCK_SETTING.
                            alarmListener.setAlarmResult(data[4] == 1);
                            return;
                        }
                    }
                    return;
                case CMD_BREATH_LIGHT:
                    listener.breathLight(data[4]);
                    return;
                case CMD_APP: {
                    // Before parsing, the hex of every CMD_APP reply is written to command.txt in
                    // internal storage through ImageSaverUtil, with its last argument true.
                    ImageSaverUtil.saveImageToInternalStorage(application, "" + hex,
                            "", "command.txt", true);
                    byte type = data[3];
                    // Sub-types 0, 1 and 2 match byte 0 of the bind, connect and refresh requests.
                    // All three are decoded by getSystemControl; other sub-types are ignored.
                    if (type == 0) {
                        listener.appBind(getSystemControl(data));
                        return;
                    }
                    if (type == 1) {
                        listener.appConnect(getSystemControl(data));
                        return;
                    }
                    if (type == 2) {
                        listener.appRefresh(getSystemControl(data));
                        return;
                    }
                    return;
                }
                case -79:
                    // -79 (0xB1) frames go to a WiFi handler together with their sub-type.
                    BaseLmAPi.handleWifiperations(data, data[3]);
                    return;
                case STAR_ECG: {
                    // The whole frame, header included, goes to the response listener and, when
                    // one is set, to the ECG listener.
                    listener.GET_ECG(data);
                    IECGListener ecgListener = LmAPI.iecgListener;
                    if (ecgListener != null) {
                        ecgListener.resultData(data);
                        return;
                    }
                    return;
                }
                case SENSORS_6AXIS: {
                    // The collection hook sees the frame before the sub-type dispatch below.
                    BaseLmAPi.handleCollection40Operations(data, data[3]);
                    byte type = data[3];
                    if (type == 0) {
                        i6axisListener.turnOff();
                        return;
                    }
                    if (type == 1 || type == 4) {
                        // In sub-types 1, 4 and 6, a 1 in byte 4 means the device is busy;
                        // otherwise samples start at byte 5.
                        if (data[4] == 1) {
                            i6axisListener.deviceBusy();
                            return;
                        }
                        // sensors reads only the first 6 bytes, while sensors12 reads as many
                        // whole 12-byte samples as fit. For example, 30 sample bytes give 2 lines.
                        int length = data.length - 5;
                        byte[] sensorBytes = new byte[length];
                        System.arraycopy(data, 5, sensorBytes, 0, length);
                        i6axisListener.sensorsData(sensors(sensorBytes));
                        return;
                    }
                    if (type == 6) {
                        if (data[4] == 1) {
                            i6axisListener.deviceBusy();
                            return;
                        }
                        int length = data.length - 5;
                        byte[] sensorBytes = new byte[length];
                        System.arraycopy(data, 5, sensorBytes, 0, length);
                        i6axisListener.sensorsData(sensors12(sensorBytes));
                        return;
                    }
                    return;
                }
                case SHIMI:
                    // Sub-type 0 carries a one-byte flag and nine signed two-byte values at
                    // offsets 5, 7 and so on to 21, so the frame must be at least 23 bytes.
                    // Sub-type 1 carries the flag and three values ending at byte 10.
                    if (data[3] == 0 && LmAPI.iShiMiListener != null) {
                        int flag = ByteKit.getInstance().parseSignedIntFromBytes(data, 4, 1, false);
                        int axis1 = ByteKit.getInstance().parseSignedIntFromBytes(data, 5, 2, false);
                        int axis2 = ByteKit.getInstance().parseSignedIntFromBytes(data, 7, 2, false);
                        int axis3 = ByteKit.getInstance().parseSignedIntFromBytes(data, 9, 2, false);
                        int axis4 = ByteKit.getInstance().parseSignedIntFromBytes(data, 11, 2, false);
                        int axis5 = ByteKit.getInstance().parseSignedIntFromBytes(data, 13, 2, false);
                        int axis6 = ByteKit.getInstance().parseSignedIntFromBytes(data, 15, 2, false);
                        int axis7 = ByteKit.getInstance().parseSignedIntFromBytes(data, 17, 2, false);
                        int axis8 = ByteKit.getInstance().parseSignedIntFromBytes(data, 19, 2, false);
                        int axis9 = ByteKit.getInstance().parseSignedIntFromBytes(data, 21, 2, false);
                        LmAPI.iShiMiListener.startPlay6Zhou(flag, axis1, axis2, axis3, axis4, axis5, axis6,
                                axis7, axis8, axis9);
                    }
                    if (data[3] == 1 && LmAPI.iShiMiListener != null) {
                        int flag = ByteKit.getInstance().parseSignedIntFromBytes(data, 4, 1, false);
                        int axis1 = ByteKit.getInstance().parseSignedIntFromBytes(data, 5, 2, false);
                        int axis2 = ByteKit.getInstance().parseSignedIntFromBytes(data, 7, 2, false);
                        int axis3 = ByteKit.getInstance().parseSignedIntFromBytes(data, 9, 2, false);
                        LmAPI.iShiMiListener.startPlay3Zhou(flag, axis1, axis2, axis3);
                    }
                    // stopPlay and acceleration receive true when byte 4 is 1.
                    if (data[3] == 2) {
                        IShiMiListener shiMiListener = LmAPI.iShiMiListener;
                        if (shiMiListener != null) {
                            shiMiListener.stopPlay(data[4] == 1);
                        }
                    }
                    if (data[3] == 3) {
                        IShiMiListener shiMiListener = LmAPI.iShiMiListener;
                        if (shiMiListener != null) {
                            shiMiListener.acceleration(data[4] == 1);
                            return;
                        }
                    }
                    return;
                case CMD_AUDIO: {
                    byte type = data[3];
                    // Sub-type 3 goes to GET_CONTROL_AUDIO_ADPCM and 2 to SET_AUDIO_ADPCM_AUDIO,
                    // each with byte 4. Sub-type 4 signals a finished touch recording, and 5 a
                    // recording result.
                    if (type == 3) {
                        listener.GET_CONTROL_AUDIO_ADPCM(data[4]);
                        return;
                    }
                    if (type == 2) {
                        listener.SET_AUDIO_ADPCM_AUDIO(data[4]);
                        return;
                    }
                    if (type == 4) {
                        listener.TOUCH_AUDIO_FINISH_XUN_FEI();
                        return;
                    }
                    if (type == 5) {
                        IAudioListenerLite audioListener = BaseLmAPi.iAudioListenerLite;
                        if (audioListener != null) {
                            audioListener.recordingResult(data[4] == 1);
                            return;
                        }
                        return;
                    }
                    if (type == 6 || type == 7) {
                        BaseLmAPi.handleHardLine(data, type);
                        return;
                    }
                    // Sub-type 1, and any sub-type not handled above, reaches this parse. Bytes
                    // 4..5 give the audio length, 6..9 a 4-byte index, and the audio starts at 10;
                    // for example, length 160 covers bytes 10..169. Only sub-type 1 delivers the
                    // result.
                    int length = ByteKit.getInstance().parseIntFromBytes(data, 4, 2);
                    byte[] indexBytes = new byte[4];
                    System.arraycopy(data, 6, indexBytes, 0, 4);
                    byte[] audioBytes = new byte[length];
                    System.arraycopy(data, 10, audioBytes, 0, length);
                    if (data[3] == 1) {
                        listener.CONTROL_AUDIO(ConvertUtils.BytesToInt(indexBytes), audioBytes);
                        return;
                    }
                    return;
                }
                case CMD_SYNC_TIME: {
                    byte type = data[3];
                    if (type == 1) {
                        // Sub-type 1 carries 9 bytes from byte 4, the size of the timestamp plus
                        // zone byte that SYNC_TIME sends after its unit number. Other sub-types
                        // report an empty array.
                        byte[] timeBytes = new byte[9];
                        System.arraycopy(data, 4, timeBytes, 0, 9);
                        listener.syncTime(data[3], timeBytes);
                        return;
                    }
                    listener.syncTime(type, new byte[0]);
                    return;
                }
                case CMD_SOFT_VERSION: {
                    byte type = data[3];
                    // The 10 bytes are decoded with the platform default charset, and any trailing
                    // zero bytes remain in the string as NUL characters.
                    byte[] versionBytes = new byte[10];
                    System.arraycopy(data, 4, versionBytes, 0, 10);
                    listener.VERSION(type, new String(versionBytes));
                    return;
                }
                case CMD_GET_BATTERY: {
                    byte type = data[3];
                    // Sub-type 2 comes from the device unprompted and is reported separately from
                    // read answers.
                    if (type == 2) {
                        listener.battery_push(type, data[4]);
                        return;
                    }
                    listener.battery(type, data[4]);
                    return;
                }
                case CMD_GET_HEART_ROTA:
                    // Sub-type 4 ends the heart rate measurement; every other sub-type goes to
                    // handlerHeart.
                    if (data[3] == 4) {
                        iHeartListener.stop();
                        return;
                    }
                    handlerHeart(data);
                    return;
                case CMD_GET_HEART_Q2:
                    // Sub-type 6 stops through the response listener, not iq2Listener.
                    if (data[3] == 6) {
                        listener.stopQ2((byte) 1);
                        return;
                    }
                    handlerQ2(data);
                    return;
                case PWTT:
                    if (data[3] == 6) {
                        // Sub-type 6 calls ipwttListener.stop; all others are parsed by
                        // handlerPWTT.
                        ipwttListener.stop();
                        return;
                    }
                    handlerPWTT(data);
                    return;
                case CMD_TEMP_RESULT:
                    // Temperature replies have no stop sub-type; handlerTemp reads only byte 4 and
                    // the value after it.
                    handlerTemp(data);
                    return;
                case CMD_STEP_COUNTING: {
                    byte type = data[3];
                    // Sub-type 1 confirms clearing. Sub-types 0 and 2 carry the step count in
                    // bytes 4..5, and any other sub-type is ignored.
                    if (type == 1) {
                        listener.clearStepCount((byte) 1);
                        return;
                    }
                    if (type != 0 && type != 2) {
                        return;
                    }
                    byte[] stepBytes = new byte[2];
                    System.arraycopy(data, 4, stepBytes, 0, 2);
                    listener.stepCount(stepBytes);
                    return;
                }
                case CMD_GET_UN_HISTORY: {
                    // The file-operation hook sees every frame of this command before the sub-type
                    // checks.
                    BaseLmAPi.handleFileOperations(data, data[3]);
                    byte type = data[3];
                    if (type == 16) {
                        // A listing reply with byte 4 set to 0 means no files. It is reported with
                        // zero counts, an empty name and null name bytes.
                        if (data[4] == 0) {
                            IFileListListener fileListener = LmAPI.iFileListListener;
                            if (fileListener != null) {
                                fileListener.file(0, 0, 0, "", null);
                                return;
                            }
                            return;
                        }
                        // Each entry holds the total file count at 4..7, this entry's index at
                        // 8..11 and the size at 12..15, all read by byteArray2LittleInt, then the
                        // name from 16 to the end.
                        byte[] totalBytes = new byte[4];
                        System.arraycopy(data, 4, totalBytes, 0, 4);
                        int total = DataCovertUtils.byteArray2LittleInt(totalBytes);
                        byte[] indexBytes = new byte[4];
                        System.arraycopy(data, 8, indexBytes, 0, 4);
                        int index = DataCovertUtils.byteArray2LittleInt(indexBytes);
                        byte[] sizeBytes = new byte[4];
                        System.arraycopy(data, 12, sizeBytes, 0, 4);
                        // Size is reported in whole KiB by integer division, so 5000 bytes gives 4
                        // and anything under 1024 gives 0.
                        int fileSize = DataCovertUtils.byteArray2LittleInt(sizeBytes) / 1024;
                        int nameLength = data.length - 16;
                        byte[] nameBytes = new byte[nameLength];
                        System.arraycopy(data, 16, nameBytes, 0, nameLength);
                        String fileName = new String(nameBytes, StandardCharsets.UTF_8);
                        Logger.show("fileSize", "" + fileSize);
                        Logger.show("result", fileName);
                        IFileListListener fileListener = LmAPI.iFileListListener;
                        if (fileListener != null) {
                            fileListener.file(total, index, fileSize, fileName, nameBytes);
                            return;
                        }
                        return;
                    }
                    if (type == 17) {
                        // A content reply with byte 4 set to 0 reports both an empty text and an
                        // empty audio array.
                        if (data[4] == 0) {
                            IFileListListener fileListener = LmAPI.iFileListListener;
                            if (fileListener != null) {
                                fileListener.fileContent("");
                                LmAPI.iFileListListener.AudioFileContent(new byte[0]);
                                return;
                            }
                            return;
                        }
                        if (LmAPI.iFileListListener != null) {
                            // fileType "8" or "9" selects the audio decoder and anything else the
                            // text decoder; both receive the whole frame.
                            if (!fileType.equals("8") && !fileType.equals("9")) {
                                LmAPI.iFileListListener.fileContent(LmApiDataUtils.fileContentType(data, fileType));
                            } else {
                                LmAPI.iFileListListener.AudioFileContent(LmApiDataUtils.fileContentAudioType(data, fileType));
                            }
                            // The chunk index is at 9..12 and the chunk total at 13..16. When they
                            // are equal, getFileContentFinish fires after that chunk has been
                            // delivered. With no listener stored, nothing is decoded.
                            byte[] indexBytes = new byte[4];
                            System.arraycopy(data, 9, indexBytes, 0, 4);
                            int index = DataCovertUtils.byteArray2LittleInt(indexBytes);
                            byte[] totalBytes = new byte[4];
                            System.arraycopy(data, 13, totalBytes, 0, 4);
                            if (index == DataCovertUtils.byteArray2LittleInt(totalBytes)) {
                                LmAPI.iFileListListener.getFileContentFinish();
                                return;
                            }
                        }
                        return;
                    }
                    if (type == 3) {
                        listener.cleanHistory((byte) 1);
                        return;
                    }
                    // Sub-types 0, 1 and -1 are history records or errors: their raw hex is saved
                    // to command.txt and they go to handlerHistory. Sub-type 5 goes to a sleep
                    // handler, and the rest are ignored.
                    if (type != 0 && type != 1 && type != -1) {
                        if (type == 5) {
                            BaseLmAPi.handleGoMoreSleepOperations(data);
                            return;
                        }
                        return;
                    }
                    ImageSaverUtil.saveImageToInternalStorage(application,
                            "" + hex, "", "command.txt", true);
                    handlerHistory(data);
                    return;
                }
                case CMD_SYSTEM_CONTROL: {
                    // Two hooks, one for collection settings and one for user info, see every
                    // system-control frame first.
                    BaseLmAPi.handleCollection37Operations(data, data[3]);
                    BaseLmAPi.handleGoMoreUserInfo(data, data[3]);
                    byte type = data[3];
                    // The chain maps sub-types 2 reset, 3 rename result, 4 name, 8 serial, 9
                    // serial result, -96 status, 16 user-info result, 17 user info, 1 interval and
                    // 0 interval result.
                    if (type == 2) {
                        listener.reset(data);
                    } else if (type == 3) {
                        listener.setBlueToolName(data[4]);
                    } else if (type == 4) {
                        // The name length is a signed byte, and the name that follows is decoded
                        // as UTF-8.
                        byte nameLength = data[4];
                        byte[] nameBytes = new byte[nameLength];
                        System.arraycopy(data, 5, nameBytes, 0, nameLength);
                        listener.readBlueToolName(nameLength, new String(nameBytes, StandardCharsets.UTF_8));
                    } else if (type == 8) {
                        // 15 serial bytes, the most SET_SERIAL can send after its sub-type.
                        byte[] serialBytes = new byte[15];
                        System.arraycopy(data, 4, serialBytes, 0, 15);
                        listener.getSerialNum(serialBytes);
                    } else if (type == 9) {
                        listener.setSerialNum(data[4]);
                    } else if (type == -96) {
                        listener.SystemControl(getSystemControl(data));
                    } else if (type == 16) {
                        listener.setUserInfo(data[4]);
                    } else if (type == 17) {
                        // The reply holds the two caller bytes at 4 and 5, height at 6..7 and
                        // weight at 8..9, each converted by ConvertUtils.BytesToInt.
                        byte[] heightBytes = new byte[2];
                        System.arraycopy(data, 6, heightBytes, 0, 2);
                        byte[] weightBytes = new byte[2];
                        System.arraycopy(data, 8, weightBytes, 0, 2);
                        listener.getUserInfo(data[4], data[5], ConvertUtils.BytesToInt(heightBytes),
                                ConvertUtils.BytesToInt(weightBytes));
                    } else if (type == 1) {
                        byte[] collectionBytes = new byte[4];
                        System.arraycopy(data, 4, collectionBytes, 0, 4);
                        listener.getCollection(collectionBytes);
                    } else if (type == 0) {
                        listener.setCollection(data[4]);
                    }
                    // Sub-types 39 and 40 match nothing in the chain above and reach this check.
                    // It passes bytes 4..6 to the auto-collection listener when one is set. Every
                    // other sub-type returns here.
                    byte collectType = data[3];
                    if (collectType != 39 && collectType != 40) {
                        return;
                    }
                    IJMAutoCollectionListenerLite collectionListener = BaseLmAPi.ijmAutoCollectionListenerLite;
                    if (collectionListener != null) {
                        collectionListener.collectSetResult(data[4], data[5], data[6]);
                        return;
                    }
                    return;
                }
                case CMD_BLOOD_PRESSURE: {
                    // The rate test takes precedence when a rate listener is set and the sub-type
                    // is 58. Byte 4 plus one gives the number of count bytes starting at byte 5;
                    // for example, byte 4 = 3 reads bytes 5..8 into BytesToLong.
                    if (iRateTestListenerLite != null && data[3] == 58) {
                        int length = data[4] + 1;
                        byte[] rateBytes = new byte[length];
                        System.arraycopy(data, 5, rateBytes, 0, length);
                        iRateTestListenerLite.result(data[4], ConvertUtils.BytesToLong(rateBytes));
                    } else {
                        // While ifdListener is non-null, only sub-types 73 and 22 are acted on
                        // here; the other 0xF2 branches below run only while it is null.
                        IFDListener fdListener = LmAPI.ifdListener;
                        if (fdListener != null) {
                            if (data[3] == 73) {
                                fdListener.key_verification(data[4]);
                            }
                            if (data[3] == 22) {
                                byte[] mcuId = new byte[8];
                                System.arraycopy(data, 4, mcuId, 0, 8);
                                LmAPI.ifdListener.mcu_id_fd(mcuId);
                            }
                        } else {
                            byte type = data[3];
                            // Sub-type 29 is the calibration result, and 24 a self-test error code
                            // from two bytes, saved as raw hex first. 65, 25 and 61 are ignored,
                            // 66 and 69 or 70 go to their own handlers. Anything else is a BP
                            // waveform of count 22-byte samples starting at byte 6.
                            if (type == 29) {
                                listener.motionCalibration(data[4]);
                            } else if (type == 24) {
                                ImageSaverUtil.saveImageToInternalStorage(application, "" + hex,
                                        "", "command.txt", true);
                                byte[] errorBytes = new byte[2];
                                System.arraycopy(data, 4, errorBytes, 0, 2);
                                int errorCode = new BitOperator().byteToInteger(errorBytes);
                                IOneTestListenerLite oneTestListener = LmAPI.iOneTestListenerLite;
                                if (oneTestListener != null) {
                                    oneTestListener.oneTestErrorCode(errorCode);
                                }
                            } else if (type == 65 || type == 25) {
                                // 不做处理
                            } else if (type == 66) {
                                BaseLmAPi.handlerLaoHua(data);
                            } else if (type == 69 || type == 70) {
                                BaseLmAPi.handlerSN(data);
                            } else if (type != 61) {
                                byte index = data[4];
                                byte count = data[5];
                                int length = count * 22;
                                byte[] waveBytes = new byte[length];
                                System.arraycopy(data, 6, waveBytes, 0, length);
                                listener.BPwaveformData(index, count, BPdata(waveBytes));
                            }
                        }
                    }
                }
                // 处理完后继续执行运动指令的处理
                case CMD_SPORT_TYPE: {
                    // Sport sub-types 1 and 2 pass the whole frame on, 3 and 4 pass null, and any
                    // other is ignored.
                    BaseLmAPi.handleCollection38Operations(data, data[3]);
                    byte type = data[3];
                    if (type == 1 || type == 2) {
                        listener.onSport(type, data);
                        return;
                    }
                    if (type == 3) {
                        listener.onSport(3, null);
                        return;
                    }
                    if (type == 4) {
                        listener.onSport(4, null);
                        return;
                    }
                    return;
                }
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the fixed part of a status frame. Firmware (4..13) and hardware (14..23) are UTF-8
     * strings. Then come battery 24, charging 25, collection interval 26..29, steps 30..31, key
     * test 32..33, HID code 34..50 and HID mode 51..53, followed by one feature byte each at
     * 54..63. Frames shorter than 64 bytes throw here.
     */
    private static SystemControlBean getSystemControl(byte[] data) {
        SystemControlBean bean = new SystemControlBean();
        byte[] firmwareBytes = new byte[10];
        System.arraycopy(data, 4, firmwareBytes, 0, 10);
        Charset charset = StandardCharsets.UTF_8;
        // Trailing zero bytes in the 10-byte version fields are kept in the strings.
        bean.setFirmwareVersion(new String(firmwareBytes, charset));
        byte[] hardwareBytes = new byte[10];
        System.arraycopy(data, 14, hardwareBytes, 0, 10);
        bean.setHardwareVersion(new String(hardwareBytes, charset));
        bean.setBattery(data[24]);
        bean.setChargingStatus(data[25]);
        byte[] intervalBytes = new byte[4];
        System.arraycopy(data, 26, intervalBytes, 0, 4);
        bean.setCollectionInterval(ConvertUtils.BytesToInt(intervalBytes));
        byte[] stepBytes = new byte[2];
        System.arraycopy(data, 30, stepBytes, 0, 2);
        bean.setStepCounting(new BitOperator().byteToInteger(stepBytes));
        byte[] keyTestBytes = new byte[2];
        System.arraycopy(data, 32, keyTestBytes, 0, 2);
        bean.setKeyTest(new BitOperator().byteToInteger(keyTestBytes));
        byte[] hidCode = new byte[17];
        System.arraycopy(data, 34, hidCode, 0, 17);
        bean.setHID_CODE(hidCode);
        byte[] hidMode = new byte[3];
        System.arraycopy(data, 51, hidMode, 0, 3);
        bean.setHID_MODE(hidMode);
        bean.setHeartRate(data[54]);
        bean.setBlood(data[55]);
        bean.setVariability(data[56]);
        bean.setPressure(data[57]);
        bean.setTemperature(data[58]);
        bean.setWomenHealth(data[59]);
        bean.setVibration(data[60]);
        bean.setElectrocardiogram(data[61]);
        bean.setMicrophone(data[62]);
        bean.setSport(data[63]);
        // Each optional field is read only when the frame is long enough. A 70-byte frame fills
        // fields up to index 69 and leaves the rest at the bean's defaults.
        if (data.length >= 65) {
            bean.setBloodPressure(data[64]);
        }
        if (data.length >= 66) {
            bean.setBloodSugar(data[65]);
        }
        if (data.length >= 67) {
            bean.setFileSystem(data[66]);
        }
        if (data.length >= 68) {
            bean.setGomoreSleep(data[67]);
        }
        if (data.length >= 69) {
            bean.setGomoreAge(data[68]);
        }
        if (data.length >= 70) {
            bean.setGomoreSex(data[69]);
        }
        if (data.length >= 71) {
            // Masking with 0xff reads height and weight as 0..255, so 180 stays 180 instead of
            // becoming -76.
            bean.setGomoreHeight(data[70] & 0xff);
        }
        if (data.length >= 72) {
            bean.setGomoreWeight(data[71] & 0xff);
        }
        if (data.length >= 74) {
            byte[] maxHeartRateBytes = new byte[2];
            System.arraycopy(data, 72, maxHeartRateBytes, 0, 2);
            // Bytes 72..73 are read as a little-endian signed short, so 0xB4, 0x00 gives 180.
            ByteBuffer buffer = ByteBuffer.wrap(maxHeartRateBytes);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            bean.setGomoreMaxHeartRate(buffer.getShort());
        }
        if (data.length >= 75) {
            bean.setGomoreNormalHeartRate(data[74]);
        }
        if (data.length >= 76) {
            bean.setGomoreOxygen(data[75]);
        }
        if (data.length >= 77) {
            bean.setBloodPressureSupport(data[76]);
        }
        if (data.length >= 78) {
            bean.setGomoreAuthorization(data[77]);
        }
        return bean;
    }

    /**
     * Handles CMD_BLOOD_PRESSURE_M replies other than the stop sub-type 3: -1 progress, 1 result
     * or error, 2 waveform. iBloodPressureListener must already have been stored by
     * GET_BLOOD_PRESSURE_M.
     */
    private static void bloodPressure(byte[] data) {
        byte type = data[3];
        if (type == -1) {
            iBloodPressureListener.progress(data[4]);
            return;
        }
        if (type == 1) {
            byte status = data[4];
            // Status 3 carries a result, and 0, 2, 4, 5 and 6 are errors passed on as the status.
            // Other statuses report nothing.
            if (status == 0 || status == 2 || status == 4 || status == 5 || status == 6) {
                iBloodPressureListener.error(status);
                return;
            }
            if (status == 3) {
                // Four 28-byte blocks start at 5, 33, 61 and 89. Each has a 2-byte flag (true when
                // either byte is nonzero), three 2-byte values, one 4-byte value, two 2-byte
                // values and three 4-byte values. The frame must run through byte 116.
                GreenAndIrBean bean = new GreenAndIrBean();
                bean.setGreen1_A(data[5] != 0 || data[6] != 0);
                bean.setGreen1_B(ByteKit.getInstance().parseIntFromBytes(data, 7, 2));
                bean.setGreen1_C(ByteKit.getInstance().parseIntFromBytes(data, 9, 2));
                bean.setGreen1_D(ByteKit.getInstance().parseIntFromBytes(data, 11, 2));
                bean.setGreen1_E(ByteKit.getInstance().parseLongFromBytes(data, 13, 4));
                bean.setGreen1_F(ByteKit.getInstance().parseIntFromBytes(data, 17, 2));
                bean.setGreen1_G(ByteKit.getInstance().parseIntFromBytes(data, 19, 2));
                bean.setGreen1_H(ByteKit.getInstance().parseLongFromBytes(data, 21, 4));
                bean.setGreen1_I(ByteKit.getInstance().parseLongFromBytes(data, 25, 4));
                bean.setGreen1_J(ByteKit.getInstance().parseLongFromBytes(data, 29, 4));
                bean.setGreen2_A(data[33] != 0 || data[34] != 0);
                bean.setGreen2_B(ByteKit.getInstance().parseIntFromBytes(data, 35, 2));
                bean.setGreen2_C(ByteKit.getInstance().parseIntFromBytes(data, 37, 2));
                bean.setGreen2_D(ByteKit.getInstance().parseIntFromBytes(data, 39, 2));
                bean.setGreen2_E(ByteKit.getInstance().parseLongFromBytes(data, 41, 4));
                bean.setGreen2_F(ByteKit.getInstance().parseIntFromBytes(data, 45, 2));
                bean.setGreen2_G(ByteKit.getInstance().parseIntFromBytes(data, 47, 2));
                bean.setGreen2_H(ByteKit.getInstance().parseLongFromBytes(data, 49, 4));
                bean.setGreen2_I(ByteKit.getInstance().parseLongFromBytes(data, 53, 4));
                bean.setGreen2_J(ByteKit.getInstance().parseLongFromBytes(data, 57, 4));
                bean.setIr1_A(data[61] != 0 || data[62] != 0);
                bean.setIr1_B(ByteKit.getInstance().parseIntFromBytes(data, 63, 2));
                bean.setIr1_C(ByteKit.getInstance().parseIntFromBytes(data, 65, 2));
                bean.setIr1_D(ByteKit.getInstance().parseIntFromBytes(data, 67, 2));
                bean.setIr1_E(ByteKit.getInstance().parseLongFromBytes(data, 69, 4));
                bean.setIr1_F(ByteKit.getInstance().parseIntFromBytes(data, 73, 2));
                bean.setIr1_G(ByteKit.getInstance().parseIntFromBytes(data, 75, 2));
                bean.setIr1_H(ByteKit.getInstance().parseLongFromBytes(data, 77, 4));
                bean.setIr1_I(ByteKit.getInstance().parseLongFromBytes(data, 81, 4));
                bean.setIr1_J(ByteKit.getInstance().parseLongFromBytes(data, 85, 4));
                bean.setIr2_A(data[89] != 0 || data[90] != 0);
                bean.setIr2_B(ByteKit.getInstance().parseIntFromBytes(data, 91, 2));
                bean.setIr2_C(ByteKit.getInstance().parseIntFromBytes(data, 93, 2));
                bean.setIr2_D(ByteKit.getInstance().parseIntFromBytes(data, 95, 2));
                bean.setIr2_E(ByteKit.getInstance().parseLongFromBytes(data, 97, 4));
                bean.setIr2_F(ByteKit.getInstance().parseIntFromBytes(data, 101, 2));
                bean.setIr2_G(ByteKit.getInstance().parseIntFromBytes(data, 103, 2));
                bean.setIr2_H(ByteKit.getInstance().parseLongFromBytes(data, 105, 4));
                bean.setIr2_I(ByteKit.getInstance().parseLongFromBytes(data, 109, 4));
                bean.setIr2_J(ByteKit.getInstance().parseLongFromBytes(data, 113, 4));
                iBloodPressureListener.bpResultData(bean);
            }
        } else if (type == 2) {
            byte index = data[4];
            byte count = data[5];
            // count samples of 22 bytes each start at byte 6, so count 3 covers bytes 6..71.
            int length = count * 22;
            byte[] waveBytes = new byte[length];
            System.arraycopy(data, 6, waveBytes, 0, length);
            String wave = bloodPressureResult(waveBytes);
            iBloodPressureListener.waveformData(index, count, wave);
        }
    }

    /**
     * Parses CMD_BLOOD_PRESSURE_APP replies other than stop: -1 progress, 0 result or error, 1
     * waveform.
     */
    private static void handlerBloodPressure(byte[] data) {
        byte type = data[3];
        byte status = data[4];
        if (type == -1) {
            iBloodPressureAPPListener.progress(status);
            // status is a signed byte, so only values 100..127 count as complete. progress
            // receives the byte as it is.
            if (status >= 100) {
                iBloodPressureAPPListener.success();
            }
            return;
        }
        if (type == 0) {
            if (status == 0) {
                iBloodPressureAPPListener.error(0);
                return;
            }
            if (status == 2) {
                iBloodPressureAPPListener.error(2);
                return;
            }
            if (status == 3) {
                // The three result bytes are read unsigned, as 0..255.
                int high = data[5] & 0xff;
                int low = data[6] & 0xff;
                int heartRate = data[7] & 0xff;
                iBloodPressureAPPListener.resultData(high, low, heartRate);
                return;
            }
            if (status == 4) {
                iBloodPressureAPPListener.error(4);
                return;
            }
            if (status == 5) {
                iBloodPressureAPPListener.error(5);
            }
        } else if (type == 1) {
            // Samples begin at byte 7, one byte later than in handlerQ2, and are decoded by spo2hr
            // as 14-byte samples. For example, count 2 reads bytes 7..34.
            byte count = data[5];
            int length = count * 14;
            byte[] waveBytes = new byte[length];
            System.arraycopy(data, 7, waveBytes, 0, length);
            String wave = spo2hr(waveBytes);
            iBloodPressureAPPListener.waveformData(status, count, wave);
        }
    }

    /**
     * Sub-type -1 skips the inner block and only reports progress. Sub-type 0 gives a result or an
     * error, 1 a waveform of 10-byte samples, and 2 RR intervals of two bytes each. Sub-types 0
     * and 1 return before progress, but 2 leaves the block and also reports progress from byte 4.
     */
    private static void handlerHeart(byte[] data) {
        byte type = data[3];
        byte status = data[4];
        if (type != -1) {
            if (type == 0) {
                if (status == 0) {
                    iHeartListener.error(0);
                    return;
                }
                if (status == 2) {
                    iHeartListener.error(2);
                    return;
                }
                if (status == 3) {
                    // Heart rate, variability and stress are read as 0..255, and temperature from
                    // the two bytes at 8..9.
                    int heartRate = data[5] & 0xff;
                    int heartRateVariability = data[6] & 0xff;
                    int stress = data[7] & 0xff;
                    int temperature = ByteKit.getInstance().parseIntFromBytes(data, 8, 2);
                    iHeartListener.resultData(heartRate, heartRateVariability, stress, temperature);
                    return;
                }
                if (status == 4) {
                    iHeartListener.error(4);
                }
                return;
            }
            if (type == 1) {
                byte count = data[5];
                int length = count * 10;
                byte[] waveBytes = new byte[length];
                System.arraycopy(data, 6, waveBytes, 0, length);
                String wave = hrhrv(waveBytes);
                iHeartListener.waveformData(status, count, wave);
                return;
            }
            if (type != 2) {
                return;
            }
            byte count = data[5];
            int length = count * 2;
            byte[] rrBytes = new byte[length];
            System.arraycopy(data, 6, rrBytes, 0, length);
            String rr = convertToRR(rrBytes);
            iHeartListener.rriData(status, count, rr);
        }
        // Progress is masked to 0..255, but the completion test below compares the signed byte, so
        // only 100..127 trigger success.
        iHeartListener.progress(status & 0xff);
        if (status >= 100) {
            iHeartListener.success();
        }
    }

    /**
     * Sub-type -1 reports progress, with success at 100..127. Sub-type 0 reports two result bytes
     * or an error. Sub-type 1 is a waveform whose byte 6 selects the sample format for ppgSHOUSHI,
     * with samples starting at byte 7.
     */
    private static void handlerHeartSHOUSHI(byte[] data) {
        byte type = data[3];
        byte status = data[4];
        if (type == -1) {
            iHeartListener.progress(status);
            if (status >= 100) {
                iHeartListener.success();
            }
            return;
        }
        if (type == 0) {
            if (status == 0) {
                iHeartListener.error(0);
                return;
            }
            if (status == 2) {
                iHeartListener.error(2);
                return;
            }
            if (status == 3) {
                int result1 = data[5] & 0xff;
                int result2 = data[6] & 0xff;
                iHeartListener.resultDataSHOUSHI(result1, result2);
                return;
            }
            if (status == 4) {
                iHeartListener.error(4);
            }
        } else if (type == 1) {
            byte count = data[5];
            int length = count * 4;
            byte[] waveBytes = new byte[length];
            System.arraycopy(data, 7, waveBytes, 0, length);
            String wave = ppgSHOUSHI(waveBytes, data[6]);
            iHeartListener.waveformData(status, count, wave);
        }
    }

    /**
     * Called for history sub-types 0, 1 and -1. Sub-type -1 reports byte 4 as an error. A total of
     * 0 in bytes 4..7 means the device has nothing new and ends the read. Any other frame is
     * queued and the drain task started.
     */
    private static void handlerHistory(byte[] data) {
        byte type = data[3];
        if (type == 3) {
            iHistoryListener.error(3);
            return;
        }
        if (type == -1) {
            iHistoryListener.error(data[4]);
            return;
        }
        if (ByteKit.getInstance().parseLongFromBytes(data, 4, 4).longValue() == 0L) {
            Logger.show("", "\u6ca1\u6709\u5386\u53f2\u6570\u636esuccess");
            iHistoryListener.success();
            iHistoryListener.noNewDataAvailable();
            return;
        }
        // Frames are only queued here; decoding and saving happen later, in batches, on the main
        // handler.
        dataDeque.addLast(data);
        startRepeatingTask();
    }

    /**
     * Sub-type 1 gives a result or an error, 2 a status and value pair for bloodPressure, and 3 a
     * waveform of 10-byte samples starting at byte 6.
     */
    private static void handlerPWTT(byte[] data) {
        byte type = data[3];
        byte status = data[4];
        if (type == 1) {
            if (status == 0) {
                ipwttListener.error(0);
                return;
            }
            if (status == 2) {
                ipwttListener.error(2);
                return;
            }
            if (status == 3) {
                int result1 = data[5] & 0xff;
                int result2 = data[6] & 0xff;
                int result3 = data[7] & 0xff;
                int result4 = data[8] & 0xff;
                ipwttListener.resultData(result1, result2, result3, result4);
                return;
            }
            if (status == 4) {
                ipwttListener.error(4);
                return;
            }
            if (status == 5) {
                ipwttListener.error(5);
            }
        } else if (type == 2) {
            byte value = data[5];
            ipwttListener.bloodPressure(status, value);
        } else if (type == 3) {
            byte count = data[5];
            int length = count * 10;
            byte[] waveBytes = new byte[length];
            System.arraycopy(data, 6, waveBytes, 0, length);
            String wave = pwttResult(waveBytes);
            ipwttListener.waveformData(status, count, wave);
        }
    }

    /**
     * Sub-type -1 reports progress, with success at 100..127. Sub-type 0 gives two bytes plus a
     * two-byte value at 7..8, or an error. Sub-type 1 is a waveform of 14-byte samples starting at
     * byte 6.
     */
    private static void handlerQ2(byte[] data) {
        byte type = data[3];
        byte status = data[4];
        if (type == -1) {
            iq2Listener.progress(status);
            if (status >= 100) {
                iq2Listener.success();
            }
            return;
        }
        if (type == 0) {
            if (status == 0) {
                iq2Listener.error(0);
                return;
            }
            if (status == 2) {
                iq2Listener.error(2);
                return;
            }
            if (status == 3) {
                int result1 = data[5] & 0xff;
                int result2 = data[6] & 0xff;
                int result3 = ByteKit.getInstance().parseIntFromBytes(data, 7, 2);
                iq2Listener.resultData(result1, result2, result3);
                return;
            }
            if (status == 4) {
                iq2Listener.error(4);
            }
        } else if (type == 1) {
            byte count = data[5];
            int length = count * 14;
            byte[] waveBytes = new byte[length];
            System.arraycopy(data, 6, waveBytes, 0, length);
            String wave = spo2hr(waveBytes);
            iq2Listener.waveformData(status, count, wave);
        }
    }

    /**
     * The status in byte 4 decides the call: 0 reports an in-progress value and 1 the final value,
     * both from bytes 5..6. Statuses 2..5 are errors, and any other status is ignored.
     */
    private static void handlerTemp(byte[] data) {
        byte status = data[4];
        if (status == 0) {
            iTempListener.testing(ByteKit.getInstance().parseIntFromBytes(data, 5, 2));
            return;
        }
        if (status == 1) {
            iTempListener.resultData(ByteKit.getInstance().parseIntFromBytes(data, 5, 2));
            return;
        }
        if (status == 2 || status == 3 || status == 4 || status == 5) {
            iTempListener.error(status);
        }
    }

    /**
     * Sub-type -1 reports progress and 1 a result from byte 4. Sub-type 2 is a list of 4-byte
     * values counted by byte 5; count 3 reads bytes 6..17.
     */
    private static void realtimeBP(byte[] data) {
        byte type = data[3];
        byte status = data[4];
        if (type == -1) {
            iRealTimePPGBpListener.progress(status);
            return;
        }
        if (type == 1) {
            iRealTimePPGBpListener.bpResult(status);
            return;
        }
        if (type != 2) {
            return;
        }
        int length = data[5] * 4;
        byte[] bpBytes = new byte[length];
        System.arraycopy(data, 6, bpBytes, 0, length);
        String result = parseBPData(bpBytes);
        iRealTimePPGBpListener.resultData(result);
    }

    /**
     * Splits the buffer into 22-byte little-endian samples, four ints then three shorts, and
     * writes one line per sample ending in CR LF. Leftover bytes short of a full sample are
     * ignored. Only the first two numbers carry labels; the rest follow them directly.
     */
    private static String BPdata(byte[] data) {
        String result = "";
        for (int i = 0; i < data.length / 22; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 22, 22);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int green1 = buffer.getInt();
            int green2 = buffer.getInt();
            int ir1 = buffer.getInt();
            int ir2 = buffer.getInt();
            short accX = buffer.getShort();
            short accY = buffer.getShort();
            short accZ = buffer.getShort();
            result = result + "green1:" + green1 + " green2:" + green2
                    + "" + ir1 + "" + ir2
                    + "" + accX + "" + accY
                    + "" + accZ + "\r\n";
        }
        return result;
    }

    /**
     * Same decoding as BPdata, used for the M blood pressure waveform. The only difference is a
     * semicolon between the first two labels.
     */
    private static String bloodPressureResult(byte[] data) {
        String result = "";
        for (int i = 0; i < data.length / 22; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 22, 22);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int green1 = buffer.getInt();
            int green2 = buffer.getInt();
            int ir1 = buffer.getInt();
            int ir2 = buffer.getInt();
            short accX = buffer.getShort();
            short accY = buffer.getShort();
            short accZ = buffer.getShort();
            result = result + "green1:" + green1 + ";green2:" + green2
                    + "" + ir1 + "" + ir2
                    + "" + accX + "" + accY
                    + "" + accZ + "\r\n";
        }
        return result;
    }

    /**
     * Samples are 8 bytes (two ints) for types 1 and 2 and 4 bytes otherwise. Type 0 prints green,
     * 1 green and infrared, 2 red and infrared. Any other type runs the loop but yields an empty
     * string.
     */
    private static String bloodWave(byte[] data, byte type) {
        int size;
        if (type != 1 && type != 2) {
            size = 4;
        } else {
            size = 8;
        }
        String result = "";
        for (int i = 0; i < data.length / size; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * size, size);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int first = buffer.getInt();
            if (type == 0) {
                result = result + "green:" + first + "\r\n";
            }
            if (type == 1) {
                result = result + "green:" + first + ";infrared:" + buffer.getInt() + "\r\n";
            }
            if (type == 2) {
                result = result + "red:" + first + ";infrared:" + buffer.getInt() + "\r\n";
            }
        }
        return result;
    }

    /**
     * Each 2-byte little-endian signed value becomes one line; bytes 0x20, 0x03 give 800.
     */
    private static String convertToRR(byte[] data) {
        String result = "";
        for (int i = 0; i < data.length / 2; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 2, 2);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            result = result + "" + (int) buffer.getShort() + "\r\n";
        }
        return result;
    }

    /**
     * 10-byte samples: one 4-byte value, then three shorts, all little-endian.
     */
    private static String hrhrv(byte[] data) {
        String result = "";
        for (int i = 0; i < data.length / 10; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 10, 10);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int green = buffer.getInt();
            short accX = buffer.getShort();
            short accY = buffer.getShort();
            short accZ = buffer.getShort();
            result = result + "green:" + green + "" + accX
                    + "" + accY + "" + accZ + "\r\n";
        }
        return result;
    }

    /**
     * 4-byte little-endian signed ints, one per line; 12 bytes give 3 lines.
     */
    private static String parseBPData(byte[] data) {
        String result = "";
        for (int i = 0; i < data.length / 4; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 4, 4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            result = result + "" + buffer.getInt() + "\r\n";
        }
        return result;
    }

    /**
     * Type 1 uses 8-byte samples of two ints and any other type 4-byte samples. Only types 0 and 1
     * produce text.
     */
    private static String ppgSHOUSHI(byte[] data, byte type) {
        String result = "";
        int size = type == 1 ? 8 : 4;
        for (int i = 0; i < data.length / size; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * size, size);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int green = buffer.getInt();
            if (type == 0) {
                result = result + "green:" + green + "\r\n";
            }
            if (type == 1) {
                result = result + "green:" + green + ";red:" + buffer.getInt() + "\r\n";
            }
        }
        return result;
    }

    /**
     * 10-byte samples: two ints, then one short.
     */
    private static String pwttResult(byte[] data) {
        String result = "";
        for (int i = 0; i < data.length / 10; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 10, 10);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int red = buffer.getInt();
            int value2 = buffer.getInt();
            short elec = buffer.getShort();
            result = result + "red:" + red + "" + value2 + ";elec:" + elec + "\r\n";
        }
        return result;
    }

    /**
     * Reads only the first three shorts. The array must hold at least 6 bytes, or wrap throws.
     */
    private static String sensors(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data, 0, 6);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        short x = buffer.getShort();
        short y = buffer.getShort();
        short z = buffer.getShort();
        return "" + x + "" + y + "" + z;
    }

    /**
     * Six little-endian shorts per 12-byte sample; a 30-byte buffer yields 2 lines, and the last 6
     * bytes are ignored.
     */
    private static String sensors12(byte[] data) {
        String result = "";
        for (int i = 0; i < data.length / 12; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 12, 12);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            short short1 = buffer.getShort();
            short short2 = buffer.getShort();
            short short3 = buffer.getShort();
            short short4 = buffer.getShort();
            short short5 = buffer.getShort();
            short short6 = buffer.getShort();
            result = result + "" + short1 + "" + short2
                    + "" + short3 + "" + short4
                    + "" + short5 + "" + short6 + "\r\n";
        }
        return result;
    }

    /**
     * 14-byte samples: two ints, then three shorts, little-endian.
     */
    private static String spo2hr(byte[] data) {
        String result = "";
        for (int i = 0; i < data.length / 14; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 14, 14);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int red = buffer.getInt();
            int ir = buffer.getInt();
            short accX = buffer.getShort();
            short accY = buffer.getShort();
            short accZ = buffer.getShort();
            result = result + "red:" + red + "" + ir
                    + "" + accX + "" + accY
                    + "" + accZ + "\r\n";
        }
        return result;
    }

    /**
     * 按8字节拆分数据
     */
    public static byte[][] splitBytes(byte[] data) {
        // The chunk count rounds up: 20 bytes give (20 + 7) / 8 = 3 chunks of 8, 8 and 4, so the
        // last chunk can be shorter than 8. Null or empty input gives an empty array.
        if (data != null && data.length != 0) {
            int length = data.length;
            int count = (length + 7) / 8;
            byte[][] result = new byte[count][];
            for (int i = 0; i < count; i++) {
                int start = i * 8;
                result[i] = Arrays.copyOfRange(data, start, Math.min(start + 8, length));
            }
            return result;
        }
        return new byte[0][];
    }

    /**
     * 每2秒处理一批（最多200条）历史数据，存库并更新当天的统计
     */
    public static void startRepeatingTask() {
        // A task is built and posted only when none exists. It then reposts itself every 2000 ms
        // until a run finds the queue empty.
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    // An empty queue at the start of a run stops and forgets the task, ending the
                    // drain.
                    if (LmAPI.dataDeque.isEmpty()) {
                        LmAPI.stopRepeatingTask();
                        LmAPI.clearRunnable();
                        return;
                    }
                    ArrayList<HistoryDataBean> list = new ArrayList<>();
                    // At most 200 frames per run. If the queue empties mid-batch, the task is
                    // forgotten, but the frames already taken are still saved and the run still
                    // reposts itself below.
                    for (int count = 0; count < 200; count++) {
                        if (LmAPI.dataDeque.isEmpty()) {
                            LmAPI.clearRunnable();
                            break;
                        }
                        byte[] data = LmAPI.dataDeque.removeFirst();
                        HistoryDataBean bean = new HistoryDataBean();
                        // Record layout: total 4..7, index 8..11, time 12..15, steps 16..17, one
                        // byte each for heart rate, blood oxygen, variability and stress,
                        // temperature 22..23, then one byte each for intensity, sleep type, marker
                        // and reserve. The RR count is at 28, followed by two bytes per interval
                        // from 29.
                        bean.setMac(BLEUtils.mac);
                        bean.setTotalNumber(ByteKit.getInstance().parseLongFromBytes(data, 4, 4));
                        bean.setIndexNumber(ByteKit.getInstance().parseLongFromBytes(data, 8, 4));
                        bean.setTime(ByteKit.getInstance().parseLongFromBytes(data, 12, 4));
                        bean.setStepCount(ByteKit.getInstance().parseIntFromBytes(data, 16, 2));
                        bean.setHeartRate(ByteKit.getInstance().parseIntFromBytes(data, 18, 1));
                        bean.setBloodOxygen(ByteKit.getInstance().parseIntFromBytes(data, 19, 1));
                        bean.setHeartRateVariability(ByteKit.getInstance().parseIntFromBytes(data, 20, 1));
                        bean.setStressIndex(ByteKit.getInstance().parseIntFromBytes(data, 21, 1));
                        bean.setTemperature(ByteKit.getInstance().parseIntFromBytes(data, 22, 2));
                        bean.setExerciseIntensity(ByteKit.getInstance().parseIntFromBytes(data, 24, 1));
                        bean.setSleepType(ByteKit.getInstance().parseIntFromBytes(data, 25, 1));
                        bean.setMeasurementMarker(ByteKit.getInstance().parseIntFromBytes(data, 26, 1));
                        bean.setReserve(ByteKit.getInstance().parseIntFromBytes(data, 27, 1));
                        int rrCount = ByteKit.getInstance().parseIntFromBytes(data, 28, 1);
                        bean.setRrCount(rrCount);
                        int rrLength = rrCount * 2;
                        // If the frame is shorter than its RR count requires, the RR bytes and
                        // extended fields stay unset, but the record is still processed.
                        try {
                            byte[] rrBytes = new byte[rrLength];
                            System.arraycopy(data, 29, rrBytes, 0, rrLength);
                            bean.setRrBytes(rrBytes);
                            BaseLmAPi.handlerextendedField(data, rrBytes, bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Integer division, so heart rate 72 gives "18".
                        bean.setRespiratoryRate(String.valueOf(bean.getHeartRate() / 4));
                        bean.setTimeZone(TimeUtils.getTimeZone());
                        // Progress as a percentage: index 50 of 200 gives 25.0.
                        double progress = (double) bean.getIndexNumber() / bean.getTotalNumber() * 100.0;
                        LmAPI.getHistoryListener().progress(progress, bean);
                        // The record whose index reaches the total ends the read. It reports
                        // success, uploads uploadHistoryData when mac is set, and forgets the
                        // task. Frames still queued continue in this run.
                        if (bean.getIndexNumber() >= bean.getTotalNumber()) {
                            LmAPI.getHistoryListener().success();
                            Logger.show("", "");
                            if (!StringUtils.isEmpty(LmAPI.getMac())) {
                                LogicalApi.updateHistoryDataToServer(LmAPI.getMac(), LmAPI.getUploadHistoryData(), LmAPI.getWebHistoryResult());
                            }
                            LmAPI.clearRunnable();
                        }
                        // Records with a time below this cutoff are reported through progress but
                        // are neither saved nor uploaded.
                        if (bean.getTime() >= 1514736000L) {
                            list.add(bean);
                            if (!StringUtils.isEmpty(LmAPI.getMac())) {
                                LmAPI.getUploadHistoryData().add(bean);
                            }
                        }
                    }
                    // The batch is saved with insertBatch, then today's DayLastBean for
                    // BLEUtils.mac is created or updated.
                    DataApi instance = DataApi.instance;
                    instance.insertBatch(list);
                    try {
                        String date = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
                        List<DayLastBean> dayLastList = instance.getDaoSession().getDayLastBeanDao().queryBuilder()
                                .where(DayLastBeanDao.Properties.Date.eq(date),
                                DayLastBeanDao.Properties.Mac.eq(BLEUtils.mac)).list();
                        // With no row for today, the row is seeded from the first saved record. If
                        // every record in the batch was filtered out, list.get(0) throws and the
                        // catch skips the summary.
                        if (dayLastList.size() == 0) {
                            HistoryDataBean first = list.get(0);
                            DayLastBean dayLastBean = new DayLastBean();
                            dayLastBean.setDate(date);
                            dayLastBean.setMac(BLEUtils.mac);
                            dayLastBean.setHighBloodOxygen(first.getBloodOxygen());
                            dayLastBean.setLowBloodOxygen(first.getBloodOxygen());
                            dayLastBean.setLowHeartRate(first.getHeartRate());
                            dayLastBean.setHighHeartRate(first.getHeartRate());
                            dayLastBean.setStepCount(first.getStepCount());
                            instance.getDaoSession().getDayLastBeanDao().insert(dayLastBean);
                        } else {
                            DayLastBean dayLastBean = dayLastList.get(0);
                            // Each record widens the day's low and high heart rate and blood
                            // oxygen. The step count is replaced by the last positive value in the
                            // batch, not summed.
                            for (int i = 0; i < list.size(); i++) {
                                HistoryDataBean item = list.get(i);
                                int bloodOxygen = item.getBloodOxygen();
                                int heartRate = item.getHeartRate();
                                if (dayLastBean.getLowHeartRate() > heartRate) {
                                    dayLastBean.setLowHeartRate(heartRate);
                                }
                                if (dayLastBean.getHighHeartRate() < heartRate) {
                                    dayLastBean.setHighHeartRate(heartRate);
                                }
                                if (dayLastBean.getLowBloodOxygen() > bloodOxygen) {
                                    dayLastBean.setLowBloodOxygen(bloodOxygen);
                                }
                                if (dayLastBean.getHighBloodOxygen() < bloodOxygen) {
                                    dayLastBean.setHighBloodOxygen(bloodOxygen);
                                }
                                if (item.getStepCount() > 0) {
                                    dayLastBean.setStepCount(item.getStepCount());
                                }
                            }
                            DataApi.instance.getDaoSession().getDayLastBeanDao().update(dayLastBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reposting from inside the run keeps the drain going every 2 seconds on the
                    // main thread.
                    LmAPI.getHandler().postDelayed(this, 2000L);
                }
            };
            // The first run is posted right away rather than after a delay.
            handler.post(runnable);
        }
    }

    /**
     * Removes pending runs of the current task. It does not clear the field, so startRepeatingTask
     * builds no new task until clearRunnable runs.
     */
    public static void stopRepeatingTask() {
        Runnable task = LmAPI.runnable;
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }
}
