package com.lm.sdk;

import app.dispatch.LogPathJoiner;

import broadcast.LocalBroadcaster;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import com.lm.sdk.library.utils.DateUtils;
import com.lm.sdk.lmApiInter.IRealTimePPGBpListenerLite;
import com.lm.sdk.utils.ImageSaverUtil;
import com.lm.sdk.utils.LmApiDataUtils;
import com.lm.sdk.utils.Logger;
import com.umeng.commonsdk.a_2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static entry point. It parses device messages and PPG waveform payloads into string rows and
 * routes local broadcasts. All state is static and shared across callers.
 */
public class LmAPILite extends BaseLmAPi {
    private static Application application;
    private static LocalBroadcaster localBroadcastManager;
    /**
     * Receivers are keyed by the Context that registered them, one command receiver and one state
     * receiver per context.
     */
    private static Map<Context, BroadcastReceiver> broadcastReceiverMap_cmd = new HashMap<>();
    private static Map<Context, BroadcastReceiver> broadcastReceiverMap_bleStare = new HashMap<>();
    private static IRealTimePPGBpListenerLite iRealTimePPGBpListener;
    public static boolean isShowLog;

    private static void realtimeBP(byte[] cmdMsg) {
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
                // Byte 5 counts 4-byte samples. For example a count of 3 takes 12 bytes from
                // offset 6 and needs a message of at least 18 bytes, otherwise nothing is
                // reported.
                int waveLen = (cmdMsg[5] & 0xFF) * 4;
                if (waveLen > cmdMsg.length - 6) {
                    break;
                }
                byte[] data = new byte[waveLen];
                System.arraycopy(cmdMsg, 6, data, 0, waveLen);

                String bpData = parseBPData(data);
                iRealTimePPGBpListener.resultData(bpData);
                break;
            // bpStatus is a signed byte, so a status byte of 0xFF arrives here as -1. Status
            // values other than 1, 2 and 0xFF are ignored.
            case -1:
                iRealTimePPGBpListener.progress(value);
        }

    }

    private static List<String[]> ppgWave(byte[] data, byte type) {

        // The type is masked so values above 0x7F match as unsigned. Types 0 and 4 share one
        // layout and types 6 to 8 share another. Any other type gives an empty list.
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
            // A single trailing byte cannot hold a length and identifier pair, so it is ignored.
            if (i + 1 >= extendedField.length) {
                break;
            }

            int dataSegmentLen = extendedField[i] & 0xFF;
            int identifier = extendedField[i + 1] & 0xFF;
            i += 2;

            // Each segment is one length byte, one identifier byte, then length - 1 payload bytes,
            // so the length counts the identifier. For example 05 04 a b c d is a PPG segment with
            // 4 payload bytes, and the next segment starts 6 bytes later. A zero length or a
            // segment running past the end stops parsing, and segments already read are kept.
            if (dataSegmentLen == 0 || i - 1 + dataSegmentLen > extendedField.length) {
                break;
            }

            byte[] segmentData = new byte[dataSegmentLen - 1];
            System.arraycopy(extendedField, i, segmentData, 0, dataSegmentLen - 1);

            switch (identifier) {
                // Timestamp, temperature and measure type segments replace earlier ones of the
                // same kind. Accelerometer and PPG segments accumulate across the field.
                case 0x01:
                    List<String> timestampList = parseTimestampDataNoPrefix(segmentData);
                    if (!timestampList.isEmpty()) {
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
                    // Fewer than 6 statistic values means nothing is logged or written.
                    if (statsList.size() >= 6) {
                        String statsStr = "统计数据 - totalSent: " + statsList.get(0) +
                                ", success: " + statsList.get(1) +
                                ", overflowDrop: " + statsList.get(2) +
                                ", timeoutDrop: " + statsList.get(3) +
                                ", mtuExceeded: " + statsList.get(4) +
                                ", otherDrop: " + statsList.get(5) + "\n";
                        Log.d(LmAPILite.class.getSimpleName(), statsStr);
                        ImageSaverUtil.saveImageToInternalStorage(mApplication, a_2.f(" ", statsStr), "ppg采集", DateUtils.getCurrentDay() + "_ppg.txt", true);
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

        // Without a 0x05 segment the measure type stays -1. A type with no channel count returns
        // an empty list even when other segments held data.
        int channelsPerMeasureType = getChannelsPerMeasureType(measureType);
        if (channelsPerMeasureType <= 0) {
            return new ArrayList<String[]>();
        }

        int totalDataPoints = ppgValues.size();
        int ppgRowsNeeded = totalDataPoints / channelsPerMeasureType;

        int accelRows = accelerationValues.size();
        // The row count is the largest of the PPG rows, the accelerometer rows and preReadLength.
        // For example 10 PPG values over 3 channels gives 3 rows and drops the tenth value. A
        // larger preReadLength adds rows that hold only the timestamp.
        int maxRows = Math.max(Math.max(ppgRowsNeeded, accelRows), preReadLength);

        List<String[]> result = new ArrayList<String[]>();

        for (int row = 0; row < maxRows; row++) {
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
                // Because row < ppgRowsNeeded, every segment holds exactly channelsPerMeasureType
                // values, so endIdx always equals startIdx + channelsPerMeasureType.
                int startIdx = row * channelsPerMeasureType;
                int endIdx = Math.min(startIdx + channelsPerMeasureType, totalDataPoints);
                List<String> ppgSegment = ppgValues.subList(startIdx, endIdx);

                Map<Integer, String> ppgValuesMap = new HashMap<>();
                // Columns 0 to 6 hold the timestamp, temperatures and acceleration. The keys
                // filled here must stay below 35 or the row write throws.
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

    public static List<String[]> ppgWave1(byte[] chast) {
        ArrayList<String[]> arrayList = new ArrayList<>();
        // Each little-endian 4-byte value becomes a one-column row, and 1 to 3 trailing bytes are
        // dropped.
        for (int i = 0; i < chast.length / 4; i++) {
            String[] ql = new String[1];
            ByteBuffer buffer = ByteBuffer.wrap(chast, i * 4, 4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            ql[0] = LogPathJoiner.For(buffer.getInt(), "");
            arrayList.add(ql);
        }
        return arrayList;
    }

    public static List<String[]> ppgWave2(byte[] chast) {
        ArrayList<String[]> arrayList = new ArrayList<>();
        // Each 8-byte group gives two little-endian int32 columns.
        for (int i = 0; i < chast.length / 8; i++) {
            String[] ql = new String[2];
            ByteBuffer b0 = ByteBuffer.wrap(chast, i * 8, 8);
            b0.order(ByteOrder.LITTLE_ENDIAN);
            ql[0] = LogPathJoiner.For(b0.getInt(), "");
            // The row is added before ql[1] is set. The list keeps a reference to the same array,
            // so the later write still shows in the result.
            arrayList.add(ql);
            ql[1] = LogPathJoiner.For(b0.getInt(), "");
        }
        return arrayList;
    }

    public static List<String[]> ppgWave3(byte[] chast) {
        // The first 8 bytes are a timestamp, formatted in the default time zone and shown in
        // column 0 of every row.
        byte[] data = new byte[8];
        System.arraycopy(chast, 0, data, 0, 8);
        Date time = LmApiDataUtils.bytesToTimestampSmall(data);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formatTime = format.format(time);

        // 8个字节时间戳之后，每组24字节：3个int + 6个short
        byte[] realData = new byte[chast.length - 8];
        System.arraycopy(chast, 8, realData, 0, realData.length);
        ArrayList<String[]> arrayList = new ArrayList<>();
        // Bytes past the last whole 24-byte group are dropped.
        for (int i = 0; i < realData.length / 24; i++) {
            String[] ql = new String[10];
            ql[0] = formatTime;
            ByteBuffer b0 = ByteBuffer.wrap(realData, i * 24, 24);
            b0.order(ByteOrder.LITTLE_ENDIAN);

            String g = LogPathJoiner.For(b0.getInt(), "");
            String a = LogPathJoiner.For(b0.getInt(), "");
            String b = LogPathJoiner.For(b0.getInt(), "");
            String c = LogPathJoiner.For(b0.getShort(), "");
            String d = LogPathJoiner.For(b0.getShort(), "");
            String e = LogPathJoiner.For(b0.getShort(), "");
            String f = LogPathJoiner.For(b0.getShort(), "");
            String h = LogPathJoiner.For(b0.getShort(), "");
            String j = LogPathJoiner.For(b0.getShort(), "");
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

    public static List<String[]> ppgWave5(byte[] data) {
        ArrayList<String[]> arrayList = new ArrayList<>();

        if (data == null || data.length < 10) {
            return arrayList;
        }

        ByteBuffer buffer = ByteBuffer.wrap(data, 0, 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Header is a 4-byte unsigned timestamp and three unsigned 16-bit parameters, 10 bytes in
        // all, repeated in every row.
        long timestamp = buffer.getInt() & 0xFFFFFFFFL;

        buffer = ByteBuffer.wrap(data, 4, 6);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        int param1 = buffer.getShort() & 0xFFFF;
        int param2 = buffer.getShort() & 0xFFFF;
        int param3 = buffer.getShort() & 0xFFFF;

        byte[] ppgData = new byte[data.length - 10];
        System.arraycopy(data, 10, ppgData, 0, ppgData.length);

        // Each group is three int32 and three int16. For example 10 + 40 bytes gives 2 rows, and
        // the 4 leftover bytes are dropped.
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

        // Each group is one unsigned 32-bit value followed by three signed 16-bit values.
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

        // 54 bytes per group are twelve int32 followed by three int16.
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

    public static List<String[]> ppgWaveD(byte[] data) {
        ArrayList<String[]> arrayList = new ArrayList<>();

        if (data == null || data.length < 14) {
            return arrayList;
        }

        // This layout has no header, and bytes past the last whole 14-byte group are dropped.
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

    public static List<String[]> ppgWave11(byte[] data) {
        ArrayList<String[]> arrayList = new ArrayList<>();

        if (data == null || data.length < 36) {
            return arrayList;
        }

        // 36 bytes per group are six int32, four int16 and one uint32.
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

    public static List<String[]> ppgWave12(byte[] data) {
        ArrayList<String[]> arrayList = new ArrayList<>();

        if (data == null || data.length < 23) {
            return arrayList;
        }
        // The header is a 64-bit timestamp, read signed, and a one-byte message counter. The
        // minimum of 23 bytes is this 9-byte header plus one 14-byte group.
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
        Logger.show("#############", "removeWLSCmdListener".concat(mContext.getClass().getSimpleName()));
        // Both receivers for this context are unregistered and then forgotten. A context must be
        // removed with the same key it was registered with.
        localBroadcastManager.unregisterReceiver(broadcastReceiverMap_cmd.get(mContext));
        localBroadcastManager.unregisterReceiver(broadcastReceiverMap_bleStare.get(mContext));
        broadcastReceiverMap_cmd.remove(mContext);
        broadcastReceiverMap_bleStare.remove(mContext);
    }

    public static void sendBroadcast(Intent intent) {
        // Broadcasts sent before the application and broadcaster are set are silently dropped.
        if (application != null && localBroadcastManager != null) {
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Sets isShowLog, which other code reads to decide on logging.
     */
    public static void setDebug(boolean isDebug) {
        isShowLog = isDebug;
    }

}
