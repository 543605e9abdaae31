package com.lm.sdk;

import P0.c_2;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.lm.sdk.inter.IWebHistoryResult;
import com.lm.sdk.inter.IWriteHistoryDataListener;
import com.lm.sdk.lmApiInter.IBloodPressureListenerLite;
import com.lm.sdk.lmApiInter.IHistoryListenerLite;
import com.lm.sdk.lmApiInter.IResponseListenerLite;
import com.lm.sdk.lmApiInter.ISystemControlListenerLite;
import com.lm.sdk.lmApiInter.ITouchControlListenerLite;
import com.lm.sdk.mode.GestureSupport;
import com.lm.sdk.mode.GreenAndIrBean;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.utils.ByteKit;
import com.lm.sdk.utils.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 蓝牙SDK API lite版本
 */
public class LmAPILite extends BaseLmAPi {
    private static c_2 localBroadcastManager;
    private static Map<Context, BroadcastReceiver> broadcastReceiverMap_cmd = new HashMap<>();//创建一个BroadcastReceiver，用来接收命令执行后，蓝牙返回的数据
    private static Map<Context, BroadcastReceiver> broadcastReceiverMap_bleStare = new HashMap<>();//创建一个接收器，用来接收蓝牙连接状态变更的广播

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static List<HistoryDataBean> uploadHistoryData = new ArrayList<>();


    private static ITouchControlListenerLite iTouchControlListenerLite;
    private static ISystemControlListenerLite iSystemControlListenerLite;
    private static IBloodPressureListenerLite iBloodPressureListener;
    private static IHistoryListenerLite iHistoryListener;
    private static IWebHistoryResult iWebHistoryResult;


    /**
     * 设置蓝牙名称
     */
    public static void Set_BlueTooth_Name(String bleName, ISystemControlListenerLite iSystemControlListenerLite) {
        // Listeners are static, so each call replaces the one set by the previous call.
        LmAPILite.iSystemControlListenerLite = iSystemControlListenerLite;
        byte[] bleArray = bleName.getBytes();
        // Layout is 0x03, length, then the name bytes. "Ring" gives {0x03, 0x04, 'R', 'i', 'n',
        // 'g'}. The length byte keeps only the low 8 bits of the byte count.
        byte[] cmd = new byte[bleArray.length + 2];
        for (int i = 0; i < cmd.length; i++) {
            if (i == 0)
                cmd[0] = (byte) 0x03;
            else if (i == 1)
                cmd[1] = (byte) bleArray.length;
            else
                cmd[i] = bleArray[i - 2];

        }
        byte[] bytes = convertToBytes(55, cmd);
        SEND_CMD(bytes);
    }

    /**
     * APP向蓝牙发送数据
     */
    public static void TURN_DFU() {
        // This single byte is sent as is, without the convertToBytes wrapping used by the other
        // commands.
        byte[] bytes = new byte[]{(byte) 0x01};
        SEND_CMD(bytes);
    }

    /**
     * 唤醒触摸
     */
    public static void WAKEUP_TOUCH(ITouchControlListenerLite iTouchControlListenerLite) {
        LmAPILite.iTouchControlListenerLite = iTouchControlListenerLite;
        byte[] bytes = convertToBytes(132, new byte[]{(byte) 0x08});
        SEND_CMD(bytes);
    }


    private static IWriteHistoryDataListener iWriteHistoryDataListener;

    /**
     * 写入历史数据
     */
    public static void WRITE_HISTORY_DATA(byte[] data, IWriteHistoryDataListener iWriteHistoryDataListener) {
        LmAPILite.iWriteHistoryDataListener = iWriteHistoryDataListener;
        byte[] bytes;
        // Null or empty data still sends the 0x2D prefix on its own; otherwise the data follows
        // the prefix.
        if (data == null || data.length == 0)
            bytes = new byte[]{(byte) 0x2D};
        else {
            bytes = new byte[data.length + 1];
            bytes[0] = (byte) 0x2D;
            System.arraycopy(data, 0, bytes, 1, data.length);
        }
        SEND_CMD(convertToBytes(54, bytes));
    }


    /**
     * 添加命令监听
     */
    public static void addWLSCmdListener(Context context, IResponseListenerLite ibleResponse) {
        Logger.show("#############", "addWLSCmdListener" + context.getClass().getSimpleName());
        BroadcastReceiver broadcastReceiver_cmd = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    Logger.show("#############", "action=" + action);
                    // A time-out without a CMD_ERROR extra reports "" instead of null.
                    if ("com.nokelock.y.ble_data_time_out".equalsIgnoreCase(action)) {
                        String cmd = intent.getStringExtra("CMD_ERROR");
                        if (cmd != null) {
                            ibleResponse.timeOut(cmd);
                            return;
                        }
                        ibleResponse.timeOut("");
                        return;
                    }
                    // Every other action on this filter is treated as data and passed on as the
                    // byte-array extra.
                    setResponseListener(intent.getByteArrayExtra("com.nokelock.y.ble_data_byte"), ibleResponse);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.nokelock.y.ble_data");
        intentFilter.addAction("com.nokelock.y.ble_data_time_out");
        localBroadcastManager.b(broadcastReceiver_cmd, intentFilter);
        // Both maps are filled under the same context key, and clearWLSCmdListener relies on that
        // pairing.
        broadcastReceiverMap_cmd.put(context, broadcastReceiver_cmd);

        BroadcastReceiver broadcastReceiver_bleStare = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // A missing state extra reads as 0, which matches no case and produces no
                    // callback.
                    int ble_connect_state = intent.getIntExtra("com.nokelock.y.ble_connect_state", 0);
                    switch (ble_connect_state) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            ibleResponse.lmBleConnecting(ble_connect_state);
                            break;
                        case 7:
                            ibleResponse.lmBleConnectionSucceeded(ble_connect_state);
                            break;
                        case 8:
                            ibleResponse.lmBleConnectionFailed(ble_connect_state);
                            // 状态8继续执行下面的失败回调
                        case 9:
                        case 10:
                        case 11:
                            ibleResponse.lmBleConnectionFailed(ble_connect_state);
                            break;
                    }
                }
            }
        };
        //注册蓝牙连接状态变更的广播接收器
        localBroadcastManager.b(broadcastReceiver_bleStare, new IntentFilter("com.nokelock.y.ble_connect_state_change"));
        broadcastReceiverMap_bleStare.put(context, broadcastReceiver_bleStare);
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * 血压数据的解析
     */
    private static void bloodPressure(byte[] bytes) {
        // bytes[3] selects the sub-type and bytes[4] is read as unsigned (0..255); any other
        // sub-type is ignored without a callback.
        switch (bytes[3]) {
            case (byte) 0xFF: {
                int code = bytes[4] & 0xff;
                iBloodPressureListener.progress(code);
                break;
            }
            case 0x02: {//血压测量数据请求
                int ps = bytes[4] & 0xff;
                byte groupCount = bytes[5];
                // Each sample group is 22 bytes, copied from offset 6, so the frame must hold at
                // least 6 + groupCount * 22 bytes.
                byte[] bold = new byte[groupCount * 22];
                System.arraycopy(bytes, 6, bold, 0, bold.length);
                String data = bloodPressureResult(bold);
                iBloodPressureListener.waveformData(ps, groupCount, data);
                break;
            }
            case 0x01: {
                int code = bytes[4] & 0xff;
                // Codes 1 and anything above 6 produce no callback.
                if (code == 0) {
                    iBloodPressureListener.error(code, "\u672a\u4f69\u6234");
                } else if (code == 2) {
                    iBloodPressureListener.error(code, "\u5145\u7535\u4e0d\u5141\u8bb8\u91c7\u96c6");
                } else if (code == 4) {
                    iBloodPressureListener.error(code, "\u7e41\u5fd9\uff0c\u4e0d\u6267\u884c");
                } else if (code == 5) {
                    iBloodPressureListener.error(code, "\u6570\u636e\u91c7\u96c6\u8d85\u65f6");
                } else if (code == 6) {
                    iBloodPressureListener.error(code, "\u52a8\u4f5c\u5e45\u5ea6\u8fc7\u5927");
                } else if (code == 3) {
                    // Code 3 reads up to index 116, so the frame must be at least 117 bytes long.
                    // It holds four 28-byte blocks starting at 5, 33, 61 and 89, each laid out as
                    // a 2-byte flag, three 2-byte ints, one 4-byte value, two 2-byte ints and
                    // three 4-byte values (2+6+4+4+12 = 28).
                    GreenAndIrBean greenAndIrBean = new GreenAndIrBean();
                    byte a1 = bytes[5];
                    byte a2 = bytes[6];
                    // The flag is true when either of its two bytes is non-zero.
                    greenAndIrBean.setGreen1_A(a1 != 0 || a2 != 0);
                    greenAndIrBean.setGreen1_B(ByteKit.getInstance().parseIntFromBytes(bytes, 7, 2));
                    greenAndIrBean.setGreen1_C(ByteKit.getInstance().parseIntFromBytes(bytes, 9, 2));
                    greenAndIrBean.setGreen1_D(ByteKit.getInstance().parseIntFromBytes(bytes, 11, 2));
                    greenAndIrBean.setGreen1_E(ByteKit.getInstance().parseLongFromBytes(bytes, 13, 4));
                    greenAndIrBean.setGreen1_F(ByteKit.getInstance().parseIntFromBytes(bytes, 17, 2));
                    greenAndIrBean.setGreen1_G(ByteKit.getInstance().parseIntFromBytes(bytes, 19, 2));
                    greenAndIrBean.setGreen1_H(ByteKit.getInstance().parseLongFromBytes(bytes, 21, 4));
                    greenAndIrBean.setGreen1_I(ByteKit.getInstance().parseLongFromBytes(bytes, 25, 4));
                    greenAndIrBean.setGreen1_J(ByteKit.getInstance().parseLongFromBytes(bytes, 29, 4));

                    a1 = bytes[33];
                    a2 = bytes[34];
                    greenAndIrBean.setGreen2_A(a1 != 0 || a2 != 0);
                    greenAndIrBean.setGreen2_B(ByteKit.getInstance().parseIntFromBytes(bytes, 35, 2));
                    greenAndIrBean.setGreen2_C(ByteKit.getInstance().parseIntFromBytes(bytes, 37, 2));
                    greenAndIrBean.setGreen2_D(ByteKit.getInstance().parseIntFromBytes(bytes, 39, 2));
                    greenAndIrBean.setGreen2_E(ByteKit.getInstance().parseLongFromBytes(bytes, 41, 4));
                    greenAndIrBean.setGreen2_F(ByteKit.getInstance().parseIntFromBytes(bytes, 45, 2));
                    greenAndIrBean.setGreen2_G(ByteKit.getInstance().parseIntFromBytes(bytes, 47, 2));
                    greenAndIrBean.setGreen2_H(ByteKit.getInstance().parseLongFromBytes(bytes, 49, 4));
                    greenAndIrBean.setGreen2_I(ByteKit.getInstance().parseLongFromBytes(bytes, 53, 4));
                    greenAndIrBean.setGreen2_J(ByteKit.getInstance().parseLongFromBytes(bytes, 57, 4));


                    a1 = bytes[61];
                    a2 = bytes[62];
                    greenAndIrBean.setIr1_A(a1 != 0 || a2 != 0);
                    greenAndIrBean.setIr1_B(ByteKit.getInstance().parseIntFromBytes(bytes, 63, 2));
                    greenAndIrBean.setIr1_C(ByteKit.getInstance().parseIntFromBytes(bytes, 65, 2));
                    greenAndIrBean.setIr1_D(ByteKit.getInstance().parseIntFromBytes(bytes, 67, 2));
                    greenAndIrBean.setIr1_E(ByteKit.getInstance().parseLongFromBytes(bytes, 69, 4));
                    greenAndIrBean.setIr1_F(ByteKit.getInstance().parseIntFromBytes(bytes, 73, 2));
                    greenAndIrBean.setIr1_G(ByteKit.getInstance().parseIntFromBytes(bytes, 75, 2));
                    greenAndIrBean.setIr1_H(ByteKit.getInstance().parseLongFromBytes(bytes, 77, 4));
                    greenAndIrBean.setIr1_I(ByteKit.getInstance().parseLongFromBytes(bytes, 81, 4));
                    greenAndIrBean.setIr1_J(ByteKit.getInstance().parseLongFromBytes(bytes, 85, 4));


                    a1 = bytes[89];
                    a2 = bytes[90];
                    greenAndIrBean.setIr2_A(a1 != 0 || a2 != 0);
                    greenAndIrBean.setIr2_B(ByteKit.getInstance().parseIntFromBytes(bytes, 91, 2));
                    greenAndIrBean.setIr2_C(ByteKit.getInstance().parseIntFromBytes(bytes, 93, 2));
                    greenAndIrBean.setIr2_D(ByteKit.getInstance().parseIntFromBytes(bytes, 95, 2));
                    greenAndIrBean.setIr2_E(ByteKit.getInstance().parseLongFromBytes(bytes, 97, 4));
                    greenAndIrBean.setIr2_F(ByteKit.getInstance().parseIntFromBytes(bytes, 101, 2));
                    greenAndIrBean.setIr2_G(ByteKit.getInstance().parseIntFromBytes(bytes, 103, 2));
                    greenAndIrBean.setIr2_H(ByteKit.getInstance().parseLongFromBytes(bytes, 105, 4));
                    greenAndIrBean.setIr2_I(ByteKit.getInstance().parseLongFromBytes(bytes, 109, 4));
                    greenAndIrBean.setIr2_J(ByteKit.getInstance().parseLongFromBytes(bytes, 113, 4));
                    iBloodPressureListener.bpResultData(greenAndIrBean);
                }
            }
            break;
            default:
                break;
        }
    }

    private static String bloodPressureResult(byte[] bytes) {
        String resultString = "";
        // A group is four little-endian ints (16 bytes) plus three shorts (6 bytes) = 22 bytes.
        // Trailing bytes that do not fill a whole group are dropped; 50 bytes give 2 lines.
        int groupCount = bytes.length / 22;
        for (int i = 0; i < groupCount; i++) {
            int position = i * 22;
            // wrap() with an offset starts reading at that offset, so each group is read from its
            // own 22-byte slice.
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, position, 22);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

            int green1 = byteBuffer.getInt();
            int green2 = byteBuffer.getInt();
            int ir1 = byteBuffer.getInt();
            int ir2 = byteBuffer.getInt();
            short accX = byteBuffer.getShort();
            short accY = byteBuffer.getShort();
            short accZ = byteBuffer.getShort();

            resultString += "green1:" + green1 + ";green2:" + green2 + ";ir1:" + ir1 + ";ir2:" + ir2 + ";accX:" + accX + ";accY:" + accY + ";accZ:" + accZ + "\r\n";
        }
        return resultString;
    }


    /**
     * 血氧波形模式数据解析
     */
    private static String bloodWave(byte[] bytes, byte type) {
        String resultString = "";
        // Type 0 has one 4-byte value per sample; types 1 and 2 have two. For any other type,
        // samples are read as 4 bytes but nothing is appended, so the result is "".
        int len = 4;
        if (type == (byte) 0x01 || type == (byte) 0x02) {
            len = 8;
        }
        // Leftover bytes shorter than one sample are ignored; 16 bytes of type 1 give 2 lines.
        int groupCount = bytes.length / len;
        for (int i = 0; i < groupCount; i++) {
            int position = i * len;
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, position, len);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            int green = byteBuffer.getInt();
            if (type == (byte) 0x00) {
                resultString += "green:" + green + "\r\n";
            }
            if (type == (byte) 0x01) {
                int infrared = byteBuffer.getInt();
                resultString += "green:" + green + ";infrared:" + infrared + "\r\n";
            }
            if (type == (byte) 0x02) {
                int infrared = byteBuffer.getInt();
                // For type 2 the first int is labelled red, not green.
                resultString += "red:" + green + ";infrared:" + infrared + "\r\n";
            }
        }
        return resultString;
    }


    /**
     * 将byte和bit对应起来
     */
    public static String byteToBitString(byte b) {
        // The byte is sign-extended, and OR with 256 forces at least 9 binary digits, so the last
        // 8 always keep leading zeros. For example, 5 becomes 261, "100000101", then "00000101";
        // -1 becomes "11111111".
        int z = b;
        z |= 256;
        String str = Integer.toBinaryString(z);
        int len = str.length();
        return str.substring(len - 8, len);
    }

    public static IHistoryListenerLite getHistoryListener() {
        return iHistoryListener;
    }

    public static void clearWLSCmdListener() {
        // Only keys from the cmd map are walked; the bleStare receiver is looked up with the same
        // key.
        Set<Context> contexts = broadcastReceiverMap_cmd.keySet();
        for (Context context : contexts) {
            localBroadcastManager.d(broadcastReceiverMap_cmd.get(context));
            localBroadcastManager.d(broadcastReceiverMap_bleStare.get(context));
        }
        // Both maps are emptied after the loop so the key set is not changed while it is being
        // iterated.
        broadcastReceiverMap_cmd.clear();
        broadcastReceiverMap_bleStare.clear();
    }

    private static double convertIntegrationTimeV2(int originalValue) {
        // The 3-bit field (0..7) maps to a time value; anything else logs a warning and returns 0
        // instead of throwing.
        switch (originalValue) {
            case 0:
                return 14.6; // 0b000
            case 1:
                return 29.5; // 0b001
            case 2:
                return 41.8; // 0b010
            case 3:
                return 59.1; // 0b011
            case 4:
                return 72.3; // 0b100
            case 5:
                return 83.6; // 0b101
            case 6:
                return 102.3;// 0b110
            case 7:
                return 118.2;// 0b111
            default:
                Log.w("LmAPILite", "\u79ef\u5206\u65f6\u95f4V2\u539f\u59cb\u503c\u8d85\u51fa\u8303\u56f4: " + originalValue);
                return 0;
        }
    }

    private static double convertIntegrationTime(int originalValue) {
        // The 2-bit field (0..3) maps to a time value. Out-of-range input logs and returns 0, so
        // callers cannot tell it apart from an unset value.
        switch (originalValue) {
            case 0:
                return 14.6; // 0b00
            case 1:
                return 29.2; // 0b01
            case 2:
                return 58.6; // 0b10
            case 3:
                return 117; // 0b11
            default:
                Log.w("LmAPILite", "\u79ef\u5206\u65f6\u95f4\u539f\u59cb\u503c\u8d85\u51fa\u8303\u56f4: " + originalValue);
                return 0;
        }
    }

    private static String convertToRR(byte[] bytes) {
        String resultString = "";
        // Each RR value is a signed little-endian short. {0x20, 0x03} gives 800; an odd trailing
        // byte is dropped.
        int groupCount = bytes.length / 2;
        for (int i = 0; i < groupCount; i++) {
            int position = i * 2;
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, position, 2);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            short rri = byteBuffer.getShort();
            resultString += "rri:" + rri + "\r\n";
        }
        return resultString;
    }


    public static IWebHistoryResult getWebHistoryResult() {
        return iWebHistoryResult;
    }

    private static String mac;

    public static String getMac() {
        return mac;
    }

    /**
     * The live static list is returned, so changes made by the caller are seen by every other
     * user.
     */
    public static List getUploadHistoryData() {
        return uploadHistoryData;
    }

    private static Runnable runnable;

    public static void clearRunnable() {
        // This only drops the reference; anything already posted to the handler is not removed.
        runnable = null;
    }

    private static String getChannelName(int channelNumber) {
        // Channels 1..20 map to a fixed name; any other number gives "unknown".
        switch (channelNumber) {
            case 1:
                return "green1-PD1";
            case 2:
                return "green1-PD2";
            case 3:
                return "green2-PD3";
            case 4:
                return "green2-PD4";
            case 5:
                return "ir1-PD1";
            case 6:
                return "ir1-PD2";
            case 7:
                return "ir2-PD3";
            case 8:
                return "ir2-PD4";
            case 9:
                return "ir1-PD3";
            case 10:
                return "ir1-PD4";
            case 11:
                return "ir2-PD1";
            case 12:
                return "ir2-PD2";
            case 13:
                return "red1-PD1";
            case 14:
                return "red1-PD2";
            case 15:
                return "red2-PD3";
            case 16:
                return "red2-PD4";
            case 17:
                return "red1-PD3";
            case 18:
                return "red1-PD4";
            case 19:
                return "red2-PD1";
            case 20:
                return "red2-PD2";
            default:
                return "unknown";
        }
    }

    private static String getChannelNameV2(int channelNumber) {
        // This mapping differs from getChannelName for the same numbers, so callers must pick the
        // table that matches the frame version.
        switch (channelNumber) {
            case 1:
                return "GREEN1-PD1";
            case 2:
                return "GREEN1-PD2";
            case 3:
                return "GREEN2-PD2";
            case 4:
                return "GREEN2-PD3";
            case 5:
                return "RED1-PD1";
            case 6:
                return "RED1-PD2";
            case 7:
                return "RED2-PD2";
            case 8:
                return "RED2-PD3";
            case 9:
                return "RED1-PD3";
            case 10:
                return "RED2-PD1";
            case 11:
                return "IR1-PD3";
            case 12:
                return "IR2-PD1";
            case 13:
                return "IR1-PD1";
            case 14:
                return "IR1-PD2";
            case 15:
                return "IR2-PD2";
            case 16:
                return "IR2-PD3";
            case 17:
                return "red1-PD3";
            case 18:
                return "red1-PD4";
            case 19:
                return "red2-PD1";
            case 20:
                return "red2-PD2";
            default:
                return "unknown";
        }
    }

    public static List<byte[]> getDataList() {
        // 1. 定义数据
        String[] dataList = {
                "00743605001CDDAA6A58ECAA6A41000600000030000B003000D81C370A0000A21536071100000024000C00370142EC5A3E290B84420000C8422560C642B5412041000080BF000080BFFF0000000015FFF241",
                "00743605011CDDAA6A58ECAA6A0100410000000000000202020202020202020202020202020202020202020202020202030303030303030303030303020202020202020202020000000000000000000000",
                "0074360500000000F8170310000000000000000000000000A417031000000000BC170310F81703102000000004000000F817031079CF02000000000099AA0400F81703106DAA040080090010000000002000",
                "0003360503"
        };


        // The returned list comes from Arrays.asList, so it is fixed in size and add or remove
        // throws.
        byte[][] byteArrays = {
                hexStringToByteArray(dataList[0]),
                hexStringToByteArray(dataList[1]),
                hexStringToByteArray(dataList[2]),
                hexStringToByteArray(dataList[3])
        };

        return Arrays.asList(byteArrays);
    }


    private static GestureSupport getGestureSupport(char[] chars, byte buffer) {
        GestureSupport gestureSupport = new GestureSupport();
        // Gesture mode is reported as supported only when the whole byte is zero.
        gestureSupport.setGestureModeSupport("00000000".equals(byteToBitString(buffer)));
        // Flags are read from the end of chars, so chars needs at least 5 elements; the
        // fourth-from-last position is not read.
        gestureSupport.setPhotograph(chars[chars.length - 1] == '1');
        gestureSupport.setShortVideo(chars[chars.length - 2] == '1');
        gestureSupport.setMusic(chars[chars.length - 3] == '1');
        gestureSupport.setSnapFingers(chars[chars.length - 5] == '1');
        return gestureSupport;
    }

}
