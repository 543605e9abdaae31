package com.lm.sdk;

import broadcast.BroadcastManager;

import android.app.Application;
import android.util.Log;
import com.lm.sdk.library.LmLibrary;
import com.lm.sdk.lmApiInter.ITempListenerLite;
import com.lm.sdk.utils.ByteKit;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LmAPILite extends BaseLmAPi{

    private static Application application;
    private static BroadcastManager localBroadcastManager;
    private static ITempListenerLite iTempListener;

    private static void handlerTemp(byte[] value) {
        // Byte 4 is an unsigned status. Status 0 reports an in-progress reading and 1 reports the
        // final reading, both taken from 2 bytes at offset 5. Statuses 2 to 5 are passed on as an
        // error code, and any other status is ignored. The array needs at least 7 bytes and the
        // listener must be set.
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

    /**
     * Same status handling as handlerTemp, but the reading comes from offset 6, so byte 5 is
     * skipped and the array needs at least 8 bytes.
     */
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

    public static byte[] hexStringToByteArray(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Each pair of hex digits gives one byte, high nibble first, so "1A" becomes 26. The
            // string length must be even, because an odd length throws at charAt(i + 1).
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    private static String hrhrv(byte[] messageData) {
        String str = "";
        // Records are 10 bytes each: a little-endian int for green PPG, then the X, Y and Z
        // shorts. Any trailing bytes after the last full record are ignored, so 25 bytes give 2
        // lines.
        for (int i = 0; i < messageData.length / 10; i++) {

            ByteBuffer buffer = ByteBuffer.wrap(messageData, i * 10, 10);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            int ppg = buffer.getInt();
            short ax = buffer.getShort();
            short ay = buffer.getShort();
            short az = buffer.getShort();

            str = str
                    + "green:" + ppg + ";accX:" + ax + ";accY:" + ay + ";accZ:" + az + "\r\n";
        }
        return str;
    }

    public static List<String[]> hrhrvDataList(byte[] messageData) {
        List<String[]> stringList = new ArrayList<>();
        // Uses the same 10-byte record layout as hrhrv; each record becomes {ppg, accX, accY,
        // accZ}.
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

    public static void init(Application c) {
        // application is set first because isInit checks only this field. The same Application is
        // then handed to each sub-initializer in turn.
        application = c;
        mApplication = application;
        localBroadcastManager = BroadcastManager.getInstance(c);
        OtaApi.init(c);
        DataApi.instance.init(c);
        LmLibrary.init(c);
    }

    public static boolean isInit(){
        return !(application == null);
    }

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
            // Unparsable input, including null (which Long.parseLong rejects with this exception),
            // is treated as invalid.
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
        if (statusList == null || statusList.isEmpty()) {
            return;
        }
        
        // Keys are target channel numbers and values are copied in list order; every loop is
        // capped by Math.min with the list size, so a short list fills only the leading keys and
        // entries past a layout's end are ignored. Existing keys are overwritten, and an unknown
        // type leaves the map unchanged.
        switch (measurementType) {
            case 0:
                for (int i = 0; i < Math.min(statusList.size(), 4); i++) {
                    channelMap.put(23 + i, statusList.get(i));
                }
                for (int i = 4; i < Math.min(statusList.size(), 8); i++) {
                    channelMap.put(23 + i, statusList.get(i));
                }
                break;
                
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
                    // Example: index 16 maps to key 15 and index 17 to key 16; cases 18-23 then
                    // fill keys 21-22 and 17-20.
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

            // Indices 0-1 map to 7-8, 2-3 to 13-14, 4-7 to 9-12, 8-9 to 23-24, 10-11 to 29-30, and
            // 12-15 to 25-28. Case 6 repeats this and adds indices 16-23.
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

            // Indices 0-7 map to keys 23-30 and indices 8-15 map to keys 7-14.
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

            case 3:
                for (int i = 0; i < Math.min(statusList.size(), 4); i++) {
                    channelMap.put(7 + i, statusList.get(i));
                }
                break;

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

            // Uses the same keys as the first eight indices of case 7 (7-8, 13-14, 23-24, 29-30).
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

            case 9:
                // This i is scoped to the whole switch block, so cases 10 and 11 below reuse it;
                // moving or removing this declaration breaks those cases.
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
                // Single positions are checked one by one against the size, so the keys 17, 19, 25
                // and 27 are only set when the list reaches them.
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
        List<String> statusList = new ArrayList<>();
        
        if (data == null || data.length < 1) {
            return statusList;
        }
        
        // 第一个字节是数据个数
        int length = data[0] & 0xFF;
        // When the declared count does not fit, it is clamped to the number of whole 6-byte
        // samples present. Example: 14 bytes declaring 5 samples gives (14-1)/6 = 2, which means 6
        // strings.
        if (data.length < 1 + length * 6) { // 每个加速度数据6字节(3个short)
            length = (data.length - 1) / 6;
        }
        
        // Each sample adds X, Y and Z in that order, so the list size is always a multiple of 3.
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
        String str = "";
        // Each 4-byte little-endian int becomes one line. A trailing remainder under 4 bytes is
        // ignored, and data must be non-null.
        for (int i = 0; i < data.length / 4; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 4, 4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            str = str + "ir:" + buffer.getInt() + "\r\n";
        }
        return str;
    }

    /**
     * 解析温度数据字节（不含命令前缀）
     */
    private static List<String> parseTemperatureDataNoPrefix(byte[] data) {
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
            // Unsigned 16-bit little-endian, range 0 to 65535. Example: bytes 10 27 give 0x2710 =
            // 10000.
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
        List<String> statusList = new ArrayList<>();
        
        if (data == null || data.length < 1) {
            return statusList;
        }
        
        // 第一个字节是数据个数
        int ppgCount = data[0] & 0xFF;
        // When the declared count does not fit, it is clamped to the number of whole 3-byte
        // samples present. Example: 8 bytes declaring 5 samples gives (8-1)/3 = 2.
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

        // Triplets start at bytes 1, 4, 7 and so on. Each triplet must end within byte
        // channelCount. Example: a count of 9 yields 3 channels, and a count of 7 yields 2 with
        // the last byte ignored.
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

            // The channel number passed is 1-based and counts parsed triplets, not byte offsets.
            double currentValue = convertCurrent(currentRaw, channel);
            double integrationValue = convertIntegrationTime(dacRaw);
            // One raw step equals 4 units, so raw 25 gives 100.0.
            double offsetValue = offsetRaw  * 4.0; // 补偿电流

            // String.format uses the default locale, so the decimal separator in this text can
            // differ between devices.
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
        List<String> statusList = new ArrayList<>();
        
        // Needs at least 24 bytes for the six 4-byte fields. Any extra bytes are ignored, and
        // shorter input gives an empty list.
        if (data == null || data.length < 24) {
            return statusList;
        }
        
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        
        // Masking keeps each field unsigned, so FF FF FF FF reads as 4294967295 rather than -1.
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
                // Builds a 48-bit unsigned value, low byte first. A trailing partial group shorter
                // than 6 bytes is dropped.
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
        
        // Uses the same triplet walk as the V1 parser: a count of 9 gives channels 1 to 3, and a
        // leftover byte that cannot complete a triplet is ignored.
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
}
