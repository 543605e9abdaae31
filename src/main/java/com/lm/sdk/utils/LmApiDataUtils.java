/*
 * Builds the byte frames that start and stop an exercise, and decodes device file packets into
 * text lines, string rows or PCM audio. The packets that fileContentType and fileContentAudioType
 * read begin with a 21-byte header. That header holds the little-endian packet number, sequence
 * and payload length at offsets 9, 13 and 17. fileContentType picks a private decoder by type
 * code, and each decoder cuts the payload into fixed-size little-endian records. The table
 * decoders instead read an 8-byte timestamp at the start of the payload, turn it into a Date and
 * write the formatted date into every row. One static AdPcmTool instance serves every audio
 * decoding call.
 */
package com.lm.sdk.utils;

import android.util.Log;

import com.lm.sdk.AdPcmTool;
import com.lm.sdk.mode.ExerciseConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LmApiDataUtils {
    private final static String TAG = "LmApiDataUtils";
    /**
     * Upper bound of 5 MiB (5,242,880 bytes) that a payload length must not exceed before a buffer
     * of that size is allocated.
     */
    private final static int MAX_DATA_LENGTH = 5 * 1024 * 1024;
    private static final int MIN_DATA_LENGTH = 0;
    /**
     * Static and shared, so every fileContentAudioType call goes through this one decoder object.
     */
    private static AdPcmTool adPcmTool = new AdPcmTool();


    /**
     * 构建开始运动命令
     */
    public static byte[] buildStartExerciseCommand(ExerciseConfig config) {
        // The frame has a fixed 14-byte layout: 3 header bytes, a command byte, a mode byte and a
        // reserved byte, then two 4-byte little-endian durations at offsets 6 and 10.
        byte[] command = new byte[14];

        int totalDuration = config.totalDuration;
        int segmentTime = config.segmentTime;

        // 包头
        command[0] = 0x00;
        command[1] = 0x44;
        command[2] = 0x38;

        // 命令
        command[3] = 0x01;

        // 运动模式
        command[4] = (byte) 1;

        // 预留字节6
        command[5] = 0x00;

        // 总运动时长（小端模式，4字节）
        command[6] = (byte) (totalDuration & 0xFF);
        // Little-endian split, lowest byte first: a totalDuration of 3600 (0x00000E10) becomes
        // 0x10, 0x0E, 0x00, 0x00 at offsets 6 to 9.
        command[7] = (byte) ((totalDuration >> 8) & 0xFF);
        command[8] = (byte) ((totalDuration >> 16) & 0xFF);
        command[9] = (byte) ((totalDuration >> 24) & 0xFF);

        // 每段时长（小端模式，4字节）
        command[10] = (byte) (segmentTime & 0xFF);
        command[11] = (byte) ((segmentTime >> 8) & 0xFF);
        command[12] = (byte) ((segmentTime >> 16) & 0xFF);
        command[13] = (byte) ((segmentTime >> 24) & 0xFF);

        // The logged mode is the literal 1 that is written at offset 4; it is not read from
        // config.
        Log.d(TAG, String.format("构建开始运动命令: 运动模式=%d, 总时长=%ds, 每段时长=%ds",
                1,
                config.totalDuration,
                config.segmentTime));

        return command;
    }

    /**
     * 构建停止运动命令
     */
    public static byte[] buildStopExerciseCommand() {
        // Uses the same 3-byte header as the start frame and differs only in command byte 0x03,
        // with no payload after it.
        byte[] command = new byte[4];

        // 包头
        command[0] = 0x00;
        command[1] = 0x44;
        command[2] = 0x38;

        // 命令
        command[3] = 0x03;

        Log.d(TAG, "构建停止运动命令");
        return command;
    }

    /**
     * Reads the 8 bytes as a little-endian long with byte 0 least significant, then judges the
     * unit from the size of the value; any length other than 8 throws.
     */
    public static Date bytesToTimestamp(byte[] bytes) {
        if (bytes.length != 8) {
            throw new IllegalArgumentException("字节数组长度必须为8");
        }
        long timestamp = ((long) (bytes[7] & 0xFF) << 56) &0xFF00000000000000L |
                         ((long) (bytes[6] & 0xFF) << 48) |
                         ((long) (bytes[5] & 0xFF) << 40) |
                         ((long) (bytes[4] & 0xFF) << 32) |
                         ((long) (bytes[3] & 0xFF) << 24) |
                         ((long) (bytes[2] & 0xFF) << 16) |
                         ((long) (bytes[1] & 0xFF) <<  8) |
                         ((long) (bytes[0] & 0xFF));
        // Values above 2^31 (2147483648) are taken as milliseconds and used as they are. Anything
        // at or below is taken as seconds and multiplied by 1000, so 1700000000 becomes
        // 1700000000000 ms.
        if(timestamp>2147483648L)
        {
            return new Date(timestamp);
        }else{
          return new Date(timestamp * 1000);
        }


    }
    //小端字节序时间戳，秒或毫秒均可
    public static Date bytesToTimestampSmall(byte[] bytes) {
        if (bytes.length != 8) {
            throw new IllegalArgumentException("字节数组长度必须为8");
        }
        // Builds the same little-endian long as bytesToTimestamp; only the threshold that
        // separates seconds from milliseconds is different.
        long timestamp =  (long) (bytes[0] & 0xFF) |
                ((long) (bytes[1] & 0xFF) <<  8) |
                ((long) (bytes[2] & 0xFF) << 16) |
                ((long) (bytes[3] & 0xFF) << 24) |
                ((long) (bytes[4] & 0xFF) << 32) |
                ((long) (bytes[5] & 0xFF) << 40) |
                ((long) (bytes[6] & 0xFF) << 48) |
                ((long) (bytes[7] & 0xFF) << 56);

        // 判断是否已经是毫秒时间戳（小于1000亿视为秒时间戳）
        if (timestamp < 100_000_000_000L) {
            // 秒时间戳转毫秒
            timestamp *= 1000;
        }
        return new Date(timestamp);
    }
    /*
     * 三轴加速度数据
     **/
    private static String fileContent1Type(byte[] fileConent, int packnum, int packseq) {
        String resultLass = "";
        // Each 6-byte record holds three signed 16-bit axes. Leftover bytes that don't fill a
        // whole record are dropped, so a 20-byte payload gives 3 lines.
        for (int k = 0; k < fileConent.length / 6; k++) {
            ByteBuffer wrapped = ByteBuffer.wrap(fileConent, k * 6, 6);
            wrapped.order(ByteOrder.LITTLE_ENDIAN);
            short accx = wrapped.getShort();
            short accy = wrapped.getShort();
            short accz = wrapped.getShort();
            // Every line repeats the packet number and sequence taken from the outer header, and
            // each line ends with CRLF.
            resultLass = resultLass + "packnum:" + packnum + ";packseq:" + packseq + ";accX:" + accx + ";accY:" + accy + ";accZ:" + accz + "\r\n";
        }
        return resultLass;
    }

    /*
     * 六轴运动数据（加速度+陀螺仪）
     **/
    private static String fileContent2Type(byte[] fileConent, int packnum, int packseq) {
        String resultLass = "";
        // 12-byte records: three accelerometer shorts and then three gyroscope shorts, so 25 bytes
        // give 2 lines and the last byte is ignored.
        for (int k = 0; k < fileConent.length / 12; k++) {
            ByteBuffer wrapped = ByteBuffer.wrap(fileConent, k * 12, 12);
            wrapped.order(ByteOrder.LITTLE_ENDIAN);
            short accX = wrapped.getShort();
            short accY = wrapped.getShort();
            short accZ = wrapped.getShort();
            short groX = wrapped.getShort();
            short groY = wrapped.getShort();
            short groZ = wrapped.getShort();
            resultLass = resultLass + "packnum:" + packnum + ";packseq:" + packseq + ";accX:" + accX + ";accY:" + accY + ";accZ:" + accZ + ";groX:" + groX + ";groY:" + groY + ";groZ:" + groZ + "\r\n";
        }
        return resultLass;
    }

    /*心率运动数据
     **/
    private static String fileContent3Type(byte[] fileConent, int packnum, int packseq) {
        String resultLass = "";
        // 14-byte records: two 32-bit ints followed by three 16-bit axes, all little-endian.
        for (int k = 0; k < fileConent.length / 14; k++) {
            ByteBuffer wrapped = ByteBuffer.wrap(fileConent, k * 14, 14);
            wrapped.order(ByteOrder.LITTLE_ENDIAN);
            int ired = wrapped.getInt();
            int red = wrapped.getInt();
            short accX = wrapped.getShort();
            short accY = wrapped.getShort();
            short accZ = wrapped.getShort();
            resultLass = resultLass + "packnum:" + packnum + ";packseq:" + packseq + ";ired:" + ired + ";red:" + red + ";accX:" + accX + ";accY:" + accY + ";accZ:" + accZ + "\r\n";
        }
        return resultLass;
    }

     /*血流波形
     **/
    private static String fileContent4Type(byte[] fileConent, int packnum, int packseq) {
        // The first 8 payload bytes are a timestamp, decoded with the seconds/milliseconds
        // threshold of bytesToTimestampSmall. A payload shorter than 8 bytes makes arraycopy
        // throw.
        byte[] dateByte = new byte[8];
        System.arraycopy(fileConent, 0, dateByte, 0, 8);
        Date dateTemp = bytesToTimestampSmall(dateByte);
        // SimpleDateFormat uses the device's default time zone, and this one formatted date is
        // written on every record line.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formatteDdate = dateFormat.format(dateTemp);
        // The records are copied out after the timestamp so that record offsets start at zero.
        byte[] newArrayData = new byte[fileConent.length - 8];
        System.arraycopy(fileConent, 8, newArrayData, 0, newArrayData.length);
        String resultLass = "";
        // The rest is cut into 10-byte records of one int and three shorts. Unlike the other text
        // decoders, these lines carry the date in place of packnum and packseq.
        for (int k = 0; k < newArrayData.length / 10; k++) {
            ByteBuffer wrapped = ByteBuffer.wrap(newArrayData, k * 10, 10);
            wrapped.order(ByteOrder.LITTLE_ENDIAN);
            int greenData = wrapped.getInt();
            short accX = wrapped.getShort();
            short accY = wrapped.getShort();
            short accZ = wrapped.getShort();
            resultLass = resultLass + "date:" + formatteDdate + ";greenData:" + greenData
                    + ";accX:" + accX + ";accY:" + accY + ";accZ:" + accZ + "\r\n";
        }
        return resultLass;
    }

    /*
     * 心率准备阶段数据
     * */
    private static String fileContent5Type(byte[] fileConent, int packnum, int packseq) {
        String resultLass = "";
        // 4-byte records, each a single little-endian int.
        for (int k = 0; k < fileConent.length / 4; k++) {
            ByteBuffer wrapped = ByteBuffer.wrap(fileConent, k * 4, 4);
            wrapped.order(ByteOrder.LITTLE_ENDIAN);
            int ired = wrapped.getInt();
            resultLass = resultLass + "packnum:" + packnum + ";packseq:" + packseq + ";ired:" + ired + "\r\n";
        }
        return resultLass;
    }
    /*
     * 体温储存数据
     * */
    private static String fileContent6Type(byte[] fileConent, int packnum, int packseq) {
        String resultLass = "";
        // 8-byte records of two ints with the temperature first; the raw int is printed without
        // any scaling.
        for (int k = 0; k < fileConent.length / 8; k++) {
            ByteBuffer wrapped = ByteBuffer.wrap(fileConent, k * 8, 8);
            wrapped.order(ByteOrder.LITTLE_ENDIAN);
            int temp = wrapped.getInt();
            int ired = wrapped.getInt();
            resultLass = resultLass + "packnum:" + packnum + ";packseq:" + packseq + ";temp:" + temp + ";ired:" + ired + "\r\n";
        }
        return resultLass;
    }

    /*
     * 心率采集
     * */
    public static String fileContent7Type(byte[] fileConent, int packnum, int packseq) {
        String resultLass = "";
        // 22-byte records: four ints (16 bytes) and then three shorts (6 bytes).
        for (int k = 0; k < fileConent.length / 22; k++) {
            ByteBuffer wrapped = ByteBuffer.wrap(fileConent, k * 22, 22);
            wrapped.order(ByteOrder.LITTLE_ENDIAN);
            int ired = wrapped.getInt();
            int red = wrapped.getInt();
            int green = wrapped.getInt();
            int temp = wrapped.getInt();
            short accX = wrapped.getShort();
            short accY = wrapped.getShort();
            short accZ = wrapped.getShort();
            resultLass = resultLass + "packnum:" + packnum + ";packseq:" + packseq + ";ired:" + ired + ";red:" + red +
                    ";green:" + green + ";temp:" + temp + ";accX:" + accX + ";accY:" + accY + ";accZ:" + accZ + "\r\n";
        }
        return resultLass;
    }
    //音频数据解码为PCM
    public static byte[] fileContentAudioType(byte[] value, String fileConentType) {

        // Needs more than 21 bytes, that is, a full header and at least one payload byte; null or
        // shorter input gives an empty array.
        if (value == null || value.length <=21) {
            return new byte[0];
        }

        // 提取包长度字段（小端转换）
        byte[] packLengthBytes = new byte[4];
        System.arraycopy(value, 17, packLengthBytes, 0, packLengthBytes.length);
        int packLength =  DataCovertUtils.byteArray2LittleInt(packLengthBytes);
        Logger.show("packLength", packLength+"");
        // 计算实际数据部分的长度
        int adpcmLength = value.length - 21;

        // 添加安全检查，防止异常大的数据
        if (adpcmLength > MAX_DATA_LENGTH) {
            // 返回空数组而不是抛出异常
            Logger.show("fileContentAudioType", "Invalid adpcmLength: " + adpcmLength);
            return new byte[0];  // 空数组
        }

        // The copy skips the header, so the decoder sees only the encoded audio.
        byte[] newArrayData = new byte[adpcmLength];
        System.arraycopy(value, 21, newArrayData, 0, newArrayData.length);

        // Codes 8, F, D and G all go to the same dual-channel ADPCM decoder and E goes to the Opus
        // decoder. Any other code gives an empty array, and a null code throws on equals.
        if (fileConentType.equals("8") || fileConentType.equals("F")) {
            // ADPCM音频
            return adPcmTool.decodeADPCMDualChannel(newArrayData, adpcmLength);

        } else if (fileConentType.equals("D") || fileConentType.equals("G")) {
            // ADPCM音频
            return adPcmTool.decodeADPCMDualChannel(newArrayData, adpcmLength);
        }
        else  if (fileConentType.equals("E")) {
            //Opus音频解压直接返回
            return adPcmTool.decodeOpusToPcm(newArrayData,adpcmLength);
        }
         else {
            // 其他数据类型，返回空数组
            return new byte[0];
        }
    }

    /*
     * 算法指标
     * */
    public static List<String[]> fileContentQingHua(byte[] fileConent) {
        // The payload is an 8-byte timestamp followed by 30-byte records of three ints (12 bytes)
        // and nine shorts (18 bytes); leftover bytes are dropped.
        byte[] dateByte = new byte[8];
        System.arraycopy(fileConent, 0, dateByte, 0, 8);
        Date dateTemp = bytesToTimestampSmall(dateByte);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formatteDdate = dateFormat.format(dateTemp);
        byte[] newArrayData = new byte[fileConent.length - 8];
        System.arraycopy(fileConent, 8, newArrayData, 0, newArrayData.length);

        List<String[]> rows = new ArrayList<>();
        for (int k = 0; k < newArrayData.length / 30; k++) {
            // Column 0 holds the shared formatted date, and columns 1 to 12 hold the twelve
            // decoded values in the order they are read.
            String[] tempStr = new String[13];
            tempStr[0] = formatteDdate;
            ByteBuffer wrapped = ByteBuffer.wrap(newArrayData, k * 30, 30);
            wrapped.order(ByteOrder.LITTLE_ENDIAN);
            // Each value becomes a decimal string at once, so the rows hold text, not numbers.
            String bloodPressuremax = wrapped.getInt() + "";
            String bloodPressuremin = wrapped.getInt() + "";
            String oxygen = wrapped.getInt() + "";
            // These six shorts keep their sign, so a raw 0xFFFF prints as -1.
            String pressure = wrapped.getShort() + "";
            String energy = wrapped.getShort() + "";

            String strainlow = wrapped.getShort() + "";
            String straininmiddle = wrapped.getShort() + "";
            String strainhigh = wrapped.getShort() + "";
            String pressureStressIndex = wrapped.getShort() + "";
            // Masking with 0xFFFF reads the last three fields as unsigned, so a raw 0xFFFF prints
            // as 65535.
            String heartAge = (wrapped.getShort() & 0xFFFF) + "";

            String physicalage = (wrapped.getShort() & 0xFFFF) + "";
            String lastIndicator = (wrapped.getShort() & 0xFFFF) + "";
            tempStr[1] = bloodPressuremax;
            tempStr[2] = bloodPressuremin;
            tempStr[3] = oxygen;
            tempStr[4] = pressure;
            tempStr[5] = energy;

            tempStr[6] = strainlow;
            tempStr[7] = straininmiddle;
            tempStr[8] = strainhigh;
            tempStr[9] = pressureStressIndex;
            tempStr[10] = heartAge;

            tempStr[11] = physicalage;
            tempStr[12] = lastIndicator;
            rows.add(tempStr);
        }
        return rows;
    }

    /**
     * Returns an empty string for short input, an out-of-range length or a type code with no
     * decoder.
     */
    public static String fileContentType(byte[] value, String fileConentType) {
        // 21 bytes is the smallest header; the three little-endian ints that follow are read from
        // offsets 9, 13 and 17.
        if (value == null || value.length < 21) {
            return "";
        }
        byte[] packbyte = new byte[4];
        System.arraycopy(value, 9, packbyte, 0, 4);
        int packnum = DataCovertUtils.byteArray2LittleInt(packbyte);
        byte[] packseqbyte = new byte[4];
        System.arraycopy(value, 13, packseqbyte, 0, 4);
        int packseq = DataCovertUtils.byteArray2LittleInt(packseqbyte);
        byte[] packLengthbyte = new byte[4];
        System.arraycopy(value, 17, packLengthbyte, 0, 4);
        int packlength = DataCovertUtils.byteArray2LittleInt(packLengthbyte);
        // The length must be between 0 and 5 MiB and must fit in the bytes after the header, so a
        // 121-byte packet allows at most 100. Bytes past packlength are ignored.
        if (packlength < MIN_DATA_LENGTH || packlength > MAX_DATA_LENGTH || packlength > value.length - 21) {
            Logger.show("fileContentType", "Invalid packlength: " + packlength);
            return "";
        }
        byte[] newArrayData = new byte[packlength];
        System.arraycopy(value, 21, newArrayData, 0, newArrayData.length);
        String packStr = "";
        // Only codes 1 to 7 pick a decoder; any other code leaves packStr empty, and a null code
        // throws in the string switch.
        switch (fileConentType) {
            case "1":
                //三轴加速度数据
                packStr = fileContent1Type(newArrayData, packnum, packseq);
                break;
            case "2":
                //六轴运动数据
                packStr = fileContent2Type(newArrayData, packnum, packseq);
                break;
            case "3":
                //心率运动数据
                packStr = fileContent3Type(newArrayData, packnum, packseq);
                break;
            case "4":
                //血流波形
                packStr = fileContent4Type(newArrayData, packnum, packseq);
                break;
            case "5":
                //心率准备阶段数据
                packStr = fileContent5Type(newArrayData, packnum, packseq);
                break;
            case "6":
                //体温数据存储
                packStr = fileContent6Type(newArrayData, packnum, packseq);
                break;
            case "7":
                //心率数据采集
                packStr = fileContent7Type(newArrayData, packnum, packseq);
                break;

        }
        return packStr;
    }

    /**
     * Uses bytesToTimestamp, whose 2^31 threshold differs from the 100-billion threshold in
     * fileContentQingHua. The rest is cut into 12-byte records of three ints, and each row holds
     * the date and three values.
     */
    public static List<String[]> fileContentType9(byte[] value) {

        byte[] dateByte = new byte[8];
        System.arraycopy(value, 0, dateByte, 0, 8);
        Date dateTemp = bytesToTimestamp(dateByte);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formatteDdate = dateFormat.format(dateTemp);
        byte[] newArrayData = new byte[value.length - 8];
        System.arraycopy(value, 8, newArrayData, 0, newArrayData.length);

        List<String[]> rows = new ArrayList<>();
        for (int k = 0; k < newArrayData.length / 12; k++) {
            String[] tempStr = new String[4];
            tempStr[0] = formatteDdate;
            ByteBuffer wrapped = ByteBuffer.wrap(newArrayData, k * 12, 12);
            wrapped.order(ByteOrder.LITTLE_ENDIAN);
            String ecg_data1 = wrapped.getInt() + "";
            String ecg_data2 = wrapped.getInt() + "";
            String ecg_data3 = wrapped.getInt() + "";
            tempStr[1] = ecg_data1;
            tempStr[2] = ecg_data2;
            tempStr[3] = ecg_data3;
            rows.add(tempStr);
        }
        return rows;
    }
}
