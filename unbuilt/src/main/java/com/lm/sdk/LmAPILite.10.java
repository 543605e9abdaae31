package com.lm.sdk;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lm.sdk.inter.ICMDLogListener;
import com.lm.sdk.library.LmLibrary;
import com.lm.sdk.library.utils.DateUtils;
import com.lm.sdk.lmApiInter.IBindConnectRefreshListenerLite;
import com.lm.sdk.lmApiInter.ISyncTimeListenerLite;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.ByteKit;
import com.lm.sdk.utils.CMDUtils;
import com.lm.sdk.utils.ConvertUtils;
import com.lm.sdk.utils.ImageSaverUtil;
import com.lm.sdk.utils.StringUtils;
import com.lm.sdk.utils.TimeUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class LmAPILite extends BaseLmAPi {
    private static List<HistoryDataBean> uploadHistoryData = new ArrayList<>();
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable runnable;
    public static Deque<byte[]> dataDeque = new ArrayDeque<>();
    private static LocalBroadcastManager localBroadcastManager;
    private static Application application;
    private static String mac;
    private static IBindConnectRefreshListenerLite iBindConnectRefreshListenerLite;
    private static ISyncTimeListenerLite iSyncTimeListenerLite;

    private static String spo2hr(byte[] parsedData) {
        String ppgCount = "";
        // Records are 14 little-endian bytes: int red, int ir, then three shorts. A trailing part
        // shorter than 14 is ignored, so 30 bytes give 2 records.
        for (int i = 0; i < parsedData.length / 14; i++) {
            ByteBuffer bb = ByteBuffer.wrap(parsedData, i * 14, 14);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            int red = bb.getInt();

            int ir = bb.getInt();

            short ax = bb.getShort();
            short ay = bb.getShort();
            short az = bb.getShort();
            ppgCount = ppgCount + "red:" + red + ";ied:" + ir + ";accX:" + ax + ";accY:" + ay + ";accZ:" + az + "\r\n";

        }


        return ppgCount;
    }

    /**
     * Each array holds red, ir, x, y and z in that order, using the same 14-byte layout as above.
     */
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


    public static void startRepeatingTask() {

        // Only one runnable exists at a time, so calling this while it is set posts nothing new.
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
                    // Each tick drains at most 200 records and then reposts itself 2000 ms later.
                    // A later tick that finds the deque empty stops the task.
                    for (int i = 0; i < 200; i++) {

                        if (dataDeque.isEmpty()) {
                            clearRunnable();
                            break;
                        }
                        byte[] datas = dataDeque.removeFirst();
                        HistoryDataBean bean = new HistoryDataBean();
                        bean.setMac(BLEUtils.mac);
                        // Fixed record layout: the total is at offset 4, the index at 8 and the
                        // time at 12, each 4 bytes. The one- or two-byte fields follow from offset
                        // 16, the RR count is at 28 and the RR bytes start at 29. Bytes 0 to 3 are
                        // not read here.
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
                            // RR bytes are copied only when the record holds at least 29 +
                            // rrCount*2 bytes; rrCount 3 needs 35 bytes. A shorter record leaves
                            // the bean's RR bytes unset.
                            if (datas.length > 29 && datas.length - 29 >= totalRRDataLength) {
                                System.arraycopy(datas, 29, rrData, 0, totalRRDataLength);
                                bean.setRrBytes(rrData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The RR bytes passed here may be null when the copy above was skipped.
                        handlerextendedField(datas, bean.getRrBytes(), bean);

                        bean.setTimeZone(TimeUtils.getTimeZone());
                        // Integer division, so a heart rate of 72 and one of 75 both give "18".
                        bean.setRespiratoryRate(bean.getHeartRate() / 4 + "");
                        // Progress is a percentage, so index 50 of total 200 gives 25.0. Because
                        // the division is in double, a total of zero yields Infinity or NaN rather
                        // than throwing.
                        double progress = (bean.getIndexNumber() / (double) bean.getTotalNumber()) * 100;
                        getHistoryListener().progress(progress, bean);
                        // The record whose index reaches the total fires success and, if a result
                        // listener is set, uploads the collected records. The loop still drains
                        // the rest of this batch.
                        if (bean.getIndexNumber() >= bean.getTotalNumber()) {
                            getHistoryListener().success();


                            if (getWebHistoryResult() != null) {
                                LogicalApi.updateHistoryDataToServer(getMac(), getUploadHistoryData(), getWebHistoryResult());
                            }
                            clearRunnable();
                        }
                        // Records with a time below this value still drive the progress callback,
                        // but they are neither stored nor queued for upload.
                        if (bean.getTime() >= 1514736000) {
                            beanList.add(bean);
                            if (!StringUtils.isEmpty(getMac())) {
                                getUploadHistoryData().add(bean);
                            }
                        }
                    }
                    DataApi.instance.insertBatch(beanList);
                    getHandler().postDelayed(this, 2000);
                }
            };

            handler.post(runnable);
        }
    }


    public static void stopRepeatingTask() {
        // This removes pending posts but keeps the runnable reference.
        if (runnable != null)
            handler.removeCallbacks(runnable);
    }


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
        for (byte[] data : getDataList()) {
            handleGoMoreSleepOperations(data);
        }
    }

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

    public static void writeHistoryLogToTxt(List<HistoryDataBean> datas) {
        StringBuilder stringBuilder = new StringBuilder();
        if (datas == null)
            return;
        for (HistoryDataBean hr : datas) {
            byte[] data = hr.getRrBytes();
            // Records without RR bytes are left out of the log entirely.
            if (data == null) continue;
            StringBuilder rr_array = new StringBuilder();
            if (data.length != 0) {
                rr_array.append("[");
                // Each byte is widened as a signed value, so 0xC8 is written as -56.
                for (float rr : data) {
                    rr_array.append((int) rr).append(":");
                }
                // This drops the trailing ':'. It is reached only when the array is non-empty.
                rr_array.deleteCharAt(rr_array.length() - 1);
                rr_array.append("]");
            }

            long res = 0;
            long res1 = 0;

            if (hr.getReserve() != 0) {
                // Splits the value into bytes, so 0x1234 gives res 52 (0x34) and res1 18 (0x12).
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
        // This uses the application set by init, so init must run before this method.
        ImageSaverUtil.saveImageToInternalStorage(application, stringBuilder.toString(), "LM", "LocalHistoryLog.txt", false);

    }


    public static void APP_BIND(long deviceID, byte userGender, IBindConnectRefreshListenerLite iBindConnectRefreshListener) {
        iBindConnectRefreshListenerLite = iBindConnectRefreshListener;
        byte[] testLong8Bytes = ConvertUtils.longTo8Bytes(deviceID);
        // Records collected before this session are cleared so they are not uploaded with it.
        uploadHistoryData.clear();
        // The 11-byte payload is sub-command 0x00, the 8 bytes of deviceID, the gender, then 0x00.
        SEND_CMD(convertToBytes(0xA0, new byte[]{0x00, testLong8Bytes[0], testLong8Bytes[1], testLong8Bytes[2], testLong8Bytes[3], testLong8Bytes[4], testLong8Bytes[5], testLong8Bytes[6], testLong8Bytes[7], userGender, 0x00}));

    }

    public static void APP_CONNECT(long deviceID, long time, byte userGender, IBindConnectRefreshListenerLite iBindConnectRefreshListener) {
        iBindConnectRefreshListenerLite = iBindConnectRefreshListener;
        byte[] testLong8Bytes = ConvertUtils.longTo8Bytes(time);
        byte[] testLong4Bytes = ConvertUtils.longTo4Bytes(deviceID);
        // The 15-byte payload is sub-command 0x01, 8 bytes of time, the gender, 0x00, then 4 bytes
        // of deviceID.
        byte[] sendData2 = new byte[15];
        sendData2[0] = 0x01;
        System.arraycopy(testLong8Bytes, 0, sendData2, 1, testLong8Bytes.length);
        sendData2[9] = userGender;
        sendData2[10] = 0x00;
        System.arraycopy(testLong4Bytes, 0, sendData2, 11, testLong4Bytes.length);
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(0xA0, sendData2));

    }

    public static void APP_REFRESH(long deviceID, long time, byte userGender, IBindConnectRefreshListenerLite iBindConnectRefreshListener) {
        iBindConnectRefreshListenerLite = iBindConnectRefreshListener;
        byte[] testLong8Bytes = ConvertUtils.longTo8Bytes(time);
        byte[] testLong4Bytes = ConvertUtils.longTo4Bytes(deviceID);
        // Same layout as APP_CONNECT, but with sub-command 0x02.
        byte[] sendData2 = new byte[15];
        sendData2[0] = 0x02;
        System.arraycopy(testLong8Bytes, 0, sendData2, 1, testLong8Bytes.length);
        sendData2[9] = userGender;
        sendData2[10] = 0x00;
        System.arraycopy(testLong4Bytes, 0, sendData2, 11, testLong4Bytes.length);
        uploadHistoryData.clear();

        SEND_CMD(convertToBytes(0xA0, sendData2));

    }

    public static void SYNC_TIME(long time, byte userGender, ISyncTimeListenerLite iSyncTimeListener) {
        iSyncTimeListenerLite = iSyncTimeListener;
        byte[] testLong8Bytes = ConvertUtils.longTo8Bytes(time);
        // The 10-byte payload is 0x00, 8 bytes of time, then the gender, sent under command 0x10.
        byte[] sendData2 = new byte[10];
        sendData2[0] = 0x00;
        System.arraycopy(testLong8Bytes, 0, sendData2, 1, testLong8Bytes.length);
        sendData2[9] = userGender;

        SEND_CMD(convertToBytes(0x10, sendData2));
    }




    /**
     * This must run before the history task or the log writer, since both depend on the
     * Application and DataApi set up here.
     */
    public static void init(Application activity, ICMDLogListener mICMDLogListener) {
        application = activity;
        mApplication = activity;
        localBroadcastManager = LocalBroadcastManager.getInstance(application);
        DataApi.instance.init(application);
        OtaApi.init(application);
        LmLibrary.init(application, mICMDLogListener);
    }

    /**
     * Measure types not listed return 0 channels.
     */
    private static int getChannelsPerMeasureType(int measureType) {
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
        double factor = 1.0 / 8.0; // 0.125
        // Channels outside 1 to 20 keep the initial 0.125 factor. Raw 40 on channel 10 gives 15.0.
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
        double factor = 0;
        // Channels outside 1 to 16 use 0.5. Raw 40 on channel 12 gives 20.0.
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
